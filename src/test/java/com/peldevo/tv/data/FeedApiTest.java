/*
 * Tests FeedApi.fetchSectionItems against the served server: the request URL built for each
 * section type, tag and paging argument, how the returned items are parsed, and how an invalid
 * token and an empty result come back. `url` runs a fetch, takes the last logged request and cuts
 * it off before the device parameters, so each expected string holds only the section-specific
 * part. Sections come from Driver.section; `tagged` wraps one in a ComplexSection with a tag id
 * when a tab or topic tag selects the endpoint.
 */
package com.peldevo.tv.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.peldevo.tv.Driver;
import com.peldevo.tv.base.ConfigException;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {
    /**
     * Every logged request begins with the method, the host and the /i/ path prefix.
     */
    private static final String API = "GET api.reader.example /i/";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule public final Driver.Served served = new Driver.Served();

    private static Section tagged(Section section, String tag) {
        // The copy carries the tag id, which picks the endpoint: for the weibo section 1 gives
        // hometimeline, 2 mentions and 3 favorites, and for a topic it is sent as subtag.
        ComplexSection s = new ComplexSection(section);
        s.setTagId(tag);
        return s;
    }

    /** Fetches and returns the request the app sent, without the device parameters. */
    private String url(Section section, String max, String since, Integer count) throws Exception {
        // The returned items are not used here; only the request matters.
        FeedApi.fetchSectionItems(section, max, since, count, context);
        String last = served.server.log.get(served.server.log.size() - 1);
        // The cut keeps everything before the device parameters; if they are missing, indexOf
        // returns -1 and substring throws, which fails the test.
        return last.substring(0, last.indexOf("&isThumb=0&isshowcontent=1"));
    }

    @Test
    public void urlPerSectionTypeAndPaging() throws Exception {
        // max goes out as maxid and count as count; a null since adds no sinceid.
        assertEquals(API + "reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=501&sectiontype=1&maxid=1502&count=5",
                url(Driver.section("501", SectionType.XIANGUORSS), "1502", null, 5));
        // "501$f1" is split into sectionid 501 and folderid f1; a folder is sent with flag=1, a
        // feed with flag=2.
        assertEquals(API + "reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=501&sectiontype=1&folderid=f1&sinceid=1503&count=20&flag=1",
                url(Driver.section("501$f1", SectionType.XIANGUOFOLDER), null, "1503", 20));
        // Google Reader pages by continuation and refreshes by timestamp
        assertEquals(API + "reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=601&sectiontype=2&folderid=gfeed1&continue=1601&count=20&flag=2",
                url(Driver.section("601$gfeed1", SectionType.GOOGLEREADERFEED), "1601", "x", 20));
        // With since given and max null, since goes out as timestamp and a null count adds no
        // count; in the previous call a max was present, so the since value "x" was left out.
        assertEquals(API + "reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=601&sectiontype=2&timestamp=1602",
                url(Driver.section("601", SectionType.GOOGLEREADER), null, "1602", null));
        Section weibo = Driver.section("201", SectionType.SINA);
        assertEquals(API + "status/get.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&sinceid=1203&count=20",
                url(weibo, null, "1203", 20));
        // Tag 1 sends hometimeline.json, and with count null no count parameter is sent.
        assertEquals(API + "status/hometimeline.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&maxid=1202",
                url(tagged(weibo, "1"), "1202", null, null));
        assertEquals(API + "status/mentions.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4", url(tagged(weibo, "2"), null, null, null));
        assertEquals(API + "favorites/getfavorites.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4", url(tagged(weibo, "3"), null, null, null));
        // "201$9002" becomes sectionid 201 and userid 9002, with section type 41.
        assertEquals(API + "status/hometimeline.json?key=YOUR_API_KEY&sectionid=201&userid=9002&sectiontype=41",
                url(Driver.section("201$9002", SectionType.SINA_DEFINED), null, null, null));
        // The hot section sends no section id, only an empty xianguoaccount.
        assertEquals(API + "trends/hotstatus.json?key=YOUR_API_KEY&xianguoaccount=", url(Driver.section("h", SectionType.HOT_SECTION), null, null, null));
        // A topic sends its tag as subtag and no section type.
        assertEquals(API + "trends/get.json?key=YOUR_API_KEY&sectionid=301&subtag=2", url(tagged(Driver.section("301", SectionType.TOPIC), "2"), null, null, null));
        assertEquals(API + "status/get.json?key=YOUR_API_KEY&sectionid=401&sectiontype=100&xianguoaccount=", url(Driver.section("401", SectionType.GROUP), null, null, null));
    }

    @Test
    public void parsesStatusesWithRetweetsAndImages() throws Exception {
        // A count of 4 returns four items in server order.
        List items = FeedApi.fetchSectionItems(Driver.section("201", SectionType.SINA), null, null, 4, context);
        assertEquals(4, items.size());
        Item text = (Item) items.get(0);
        assertEquals(ItemType.TWEET_TEXT, text.getItemType());
        assertEquals("欢迎使用PeldeVo，好内容一起看！", text.getContent());
        // The cursor of a status is its id.
        assertEquals("1201", text.getCursorId());
        Item image = (Item) items.get(1);
        // The image goes through a proxy: its address is percent-encoded into the u parameter,
        // with h=600.
        assertEquals("http://proxy.example/proxyImg.php?u=http%3A%2F%2Ffeedhub.example%2Fstatic%2Fpic2.png&h=600", image.getImagePath());
        // Width and height are filled in as well as the path.
        assertTrue(image.getImageWidth() > 0 && image.getImageHeight() > 0);
        Item retweet = (Item) items.get(3);
        // A retweeted article is TWEET_LINK, with the article title and the original author and
        // text in the retweet fields.
        assertEquals(ItemType.TWEET_LINK, retweet.getItemType());
        assertEquals("推荐一篇好文章", retweet.getContent());
        assertEquals("开源软件的十年", retweet.getArticleTitle());
        assertEquals("科技前沿", retweet.getRetweetAuthorName());
        assertEquals("回顾开源社区的发展。", retweet.getRetweetContent());
    }

    @Test
    public void parsesArticlesOfReadersAndTopicsOfTheHotSection() throws Exception {
        synchronized (served.server) {
            // Marks 1502 read and adds item 1501 to the favourites entry, so the two flags can be
            // checked on separate items.
            served.server.data.getJSONArray("reads").put("1502");
            served.server.data.getJSONObject("favorites").put("5001", new JSONArray("[{\"item\": \"1501\", \"fav_time\": 1}]"));
        }
        List items = FeedApi.fetchSectionItems(Driver.section("501$f1", SectionType.XIANGUOFOLDER), null, null, 20, context);
        Item article = (Item) items.get(0);
        assertEquals(ItemType.ARTICLE, article.getItemType());
        assertEquals("浏览器新特性一览", article.getArticleTitle());
        assertEquals("极客日报", article.getFeedName());
        assertEquals("501", article.getSectionId());
        // The first item is 1501, favourite and unread; the second is 1502, read.
        assertTrue(article.isFav() && !article.isRead() && ((Item) items.get(1)).isRead());

        // the hot section's topic items carry their topic and its tags; times are the cursor
        Item topic = (Item) FeedApi.fetchSectionItems(Driver.section("h", SectionType.HOT_SECTION), null, null, 20, context).get(1);
        assertTrue(topic.isTopic());
        assertEquals("旅行", topic.getTopicItem().getTopicTitle());
        assertArrayEquals(new String[] { "全部", "海岛", "古镇" }, topic.getTopicItem().getTopicTagNames());
        // A topic item's cursor is its time as a decimal string, not an item id.
        assertEquals(String.valueOf(topic.getTime()), topic.getCursorId());
    }

    @Test
    public void anInvalidTokenAsksToBindAgainAndNoMoreItemsIsAnEmptyList() throws Exception {
        synchronized (served.server) {
            // Marks section 202 as having an invalid token, so the fetch must throw.
            served.section("202").put("invalid_token", true);
        }
        try {
            FeedApi.fetchSectionItems(Driver.section("202", SectionType.QQ), null, null, 20, context);
            fail();
        } catch (ConfigException expected) {
        }
        // With max id 1005 section 101 gets no items, and the result is an empty list, not an
        // exception.
        assertEquals(0, FeedApi.fetchSectionItems(Driver.section("101", SectionType.NORMAL), "1005", null, 20, context).size());
    }
}
