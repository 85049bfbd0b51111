/*
 * Drives reading and posting comments in two ways, against the stub server that the rule starts
 * for each test. The first test works through the screens: it logs in, opens an article, checks
 * the comment list, posts a comment, and taps an avatar to reach that commenter's timeline. The
 * second test calls CommentApi directly on data it seeds into the server, so it can check the
 * parsing, a post, a refused post and the extra parameter one section type adds.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.peldevo.tv.activity.CommentActivity;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.SectionSlideActivity2;
import com.peldevo.tv.data.CommentApi;
import com.peldevo.tv.model.Comment;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 7 job 3: reading and posting comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * Before each test this clears SectionManager's section list, puts home back on page 0 and
     * starts the server on port 80; after the test it stops the server.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commentButtonListsPostsOnTopAndAvatarOpensTheCommenter() throws Exception {
        HomeActivity home = Driver.home();
        // The posted comment is attributed to this login, so the server later stores it under user
        // id 9001.
        PostTest.login("weibo", "weibo123");
        DetailActivity detail = Driver.detail(PostTest.open(home, "新浪微博", "日落"), "日落");
        PostTest.bar(detail, R.id.img_to_comment).performClick();
        CommentActivity comments = Host.follow(CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The list fills asynchronously; Host.until idles the main looper in 50 ms steps, for 200
        // rounds at most, until the one stored comment shows as a row.
        assertTrue(Host.until(() -> list.getChildCount() == 1));
        // Host.texts joins the shown texts as "text | ", so a row reads author, then content
        // followed by a time in brackets. The time varies, so only a prefix can be compared, and
        // passing the texts as the message shows the real list if the check fails.
        assertTrue(Host.texts(list), Host.texts(list).startsWith("PeldeVo小编 | 好美的日落("));

        EditText input = (EditText) comments.findViewById(R.id.comment_text);
        input.setText("真美");
        comments.findViewById(R.id.comment_submit).performClick();
        assertTrue(Host.until(() -> list.getChildCount() == 2));
        // The new comment comes first with the relative time 刚刚, which puts the list newest first.
        assertTrue(Host.texts(list), Host.texts(list).startsWith("PeldeVo小编 | 真美(刚刚) | PeldeVo小编 | 好美的日落("));
        assertEquals("", input.getText().toString());
        // The server appends to item 1202's array, so the new comment sits at index 1 after the
        // seeded one, which is the reverse of the order on screen.
        JSONObject posted = served.server.data.getJSONObject("comments").getJSONArray("1202").getJSONObject(1);
        assertEquals("真美", posted.getString("content"));
        assertEquals("9001", posted.getJSONObject("user").getString("id"));

        // Row 1 now holds the earlier comment, whose avatar opens the author's timeline.
        list.getChildAt(1).findViewById(R.id.comment_author_avatar).performClick();
        SectionSlideActivity2 commenter = Host.follow(SectionSlideActivity2.class);
        assertTrue(Host.until(() -> Driver.containing(commenter.getWindow().getDecorView(), "欢迎使用PeldeVo") != null));
        // The request log shows that the timeline was fetched with sectionid 201, userid 9001 and
        // sectiontype 41.
        assertTrue(served.server.log.toString().contains("/i/status/hometimeline.json?key=YOUR_API_KEY&sectionid=201&userid=9001&sectiontype=41"));
    }

    @Test
    public void commentApiParsesTheListAndReportsRefusals() throws Exception {
        // Locks the server while changing its data, as the Driver helpers do when they read it.
        synchronized (served.server) {
            // Seeds item 1203 with two comments: one with a full user, and a later one (time 200)
            // with no user object.
            served.server.data.getJSONObject("comments").put("1203", new JSONArray()
                    .put(new JSONObject().put("id", "c8").put("content", "第一").put("time", 100)
                            .put("user", new JSONObject().put("id", "9002").put("username", "旅行家小北").put("avatar", "http://feedhub.example/static/avatar.png")))
                    .put(new JSONObject().put("id", "c9").put("content", "匿名").put("time", 200)));
        }
        // Only the section type, the section id and the item id are set; 1203 is the key the
        // seeded comments are stored under.
        Item status = new Item();
        status.setSectionType(SectionType.SINA);
        status.setSectionId("201");
        status.setItemId("1203");
        List comments = CommentApi.getComments("201", 4, status, app);
        // The result comes back in the reverse of the server order, so the time-200 comment comes
        // first.
        assertEquals(2, comments.size());
        Comment newest = (Comment) comments.get(0);
        assertEquals("匿名", newest.getContent());
        assertEquals(200, newest.getCreateTime());
        // A comment without a user object leaves the author name null.
        assertNull(newest.getAuthorName());
        Comment first = (Comment) comments.get(1);
        assertEquals("9002 旅行家小北 http://feedhub.example/static/avatar.png",
                first.getAuthorId() + " " + first.getAuthorName() + " " + first.getAuthorAvatarPath());

        // The ampersand and the spaces reach the server intact, so the content is encoded in the
        // request.
        assertTrue(CommentApi.postComment("201", 4, status, "同问 & 期待", app));
        assertEquals("同问 & 期待", served.server.data.getJSONObject("comments").getJSONArray("1203").getJSONObject(2).getString("content"));
        // Content that is only whitespace makes postComment return false.
        assertFalse(CommentApi.postComment("201", 4, status, " ", app));
        // With an owner id set, a post under the RENREN type also carries objuid.
        status.setOwnerId("9003");
        CommentApi.postComment("201", SectionType.RENREN.getValue(), status, "x", app);
        // The RENREN value shows up as sectiontype=9, and objuid follows status_id in the query.
        assertTrue(served.server.log.toString().contains("sectiontype=9&status_id=1203&objuid=9003&"));
    }
}
