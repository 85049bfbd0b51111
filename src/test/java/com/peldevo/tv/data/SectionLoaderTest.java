/*
 * Drives SectionLoader against the served server. A first load fetches items and lays them out in
 * pages, and a repeat load of the same section reads them from the cache. loadMore asks for items
 * after the last one held, and loadNewItems asks for items since the first and puts them on top.
 * Served data is changed only while holding served.server's lock. requests counts log lines
 * containing a query fragment, which is how each test proves which request went out and how often.
 */
package com.peldevo.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.Driver;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule public final Driver.Served served = new Driver.Served();

    @Before
    public void createDirs() {
        // as the start does (App.upgradeIfNeeded)
        StoragePaths.createDirs(context);
    }

    /**
     * Every section built here shares one title; the id and type come from Driver.section.
     */
    private static Section section(String id, SectionType type) {
        Section s = Driver.section(id, type);
        s.setTitle("旅行");
        return s;
    }

    /**
     * The count is 0 when no logged request contains part; each matching line counts once.
     */
    private int requests(String part) {
        int n = 0;
        for (String line : served.server.log) {
            n += line.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loadFetchesAndLaysOutTheFirstItemsOnceThenReadsThemFromTheCache() throws Exception {
        // a reader feed whose id holds '/' and ':', as feed ids are urls
        synchronized (served.server) {
            JSONObject reader = served.section("501");
            // Folder 0 of reader section 501 gains a feed whose id is a url.
            reader.getJSONArray("folders").getJSONObject(0).getJSONArray("feeds").put(new JSONObject().put("id", "http://geek.example/rss"));
            JSONArray items = served.server.data.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // Items whose id starts with "150" are moved to that feed, so they make up what
                // the feed load returns.
                if (items.getJSONObject(i).getString("id").startsWith("150")) {
                    items.getJSONObject(i).put("feed", "http://geek.example/rss");
                }
            }
        }
        // The section id joins the reader section "501", a '$' and the feed id.
        Section feed = section("501$http://geek.example/rss", SectionType.XIANGUOFEED);
        SectionData data = SectionLoader.loadSectionData(feed, context);
        assertEquals(4, data.getItemCount());
        assertEquals(1, data.getPages().size());
        // All four items fit on the single page.
        assertEquals(4, ((java.util.List) data.getPages().get(0)).size());
        // Loading also sets the section's cover title from its items.
        assertEquals("浏览器新特性一览", feed.getCoverItemTitle());

        data = SectionLoader.loadSectionData(feed, context);
        assertEquals(4, data.getItemCount());
        // Exactly one request across both loads proves the second load came from the cache; the
        // feed id appears in the query as it stands.
        assertEquals(1, requests("folderid=http://geek.example/rss"));
    }

    @Test
    public void aTopicGetsItsHeadFirstAndMoreItemsComeAfterTheLast() throws Exception {
        Section topic = section("301", SectionType.TOPIC);
        topic.setTopicTagIds(new String[] { "0", "1", "2" });
        topic.setTopicDescription("海岛与古镇的旅行故事");
        SectionData data = SectionLoader.loadSectionData(topic, context);
        // The five items include the head item built from the topic description.
        assertEquals(5, data.getItemCount());
        assertTrue(data.getItem(0).isTopicHead());
        assertEquals("海岛与古镇的旅行故事", data.getItem(0).getArticleDesc());

        Section weibo = section("201", SectionType.SINA);
        data = SectionLoader.loadSectionData(weibo, context);
        assertEquals(20, data.getItemCount());
        // Twenty weibo items fill two pages.
        assertEquals(2, data.getPages().size());
        SectionLoader.loadMore(weibo, data, context);
        // maxid is the last held item's id, and sectiontype=4 is what a SINA section sends.
        assertEquals(1, requests("sectionid=201&sectiontype=4&maxid=1220&count=20"));
        assertEquals(28, data.getItemCount());
        // The 8 extra items take the count from 20 to 28 and add two pages.
        assertEquals(4, data.getPages().size());
    }

    @Test
    public void refreshPutsItemsSinceTheFirstOnTop() throws Exception {
        Section weibo = section("201", SectionType.SINA);
        SectionData data = SectionLoader.loadSectionData(weibo, context);
        synchronized (served.server) {
            // The timestamp is in seconds, matching the item time the server holds.
            served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1299").put("section", "201").put("text", "刚刚发布")
                    .put("time", System.currentTimeMillis() / 1000).put("author", "PeldeVo小编").put("author_id", "9001"));
        }
        // The return value is the number of items added, here just the new 1299.
        assertEquals(1, SectionLoader.loadNewItems(weibo, data, context));
        // sinceid is the id of the item that was first before the refresh.
        assertEquals(1, requests("sectionid=201&sectiontype=4&sinceid=1201&count=20"));
        assertEquals("刚刚发布", data.getItem(0).getContent());
        // The old first item moves down to index 1.
        assertEquals("1201", data.getItem(1).getItemId());
    }
}
