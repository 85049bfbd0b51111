/*
 * Robolectric tests of the section catalogue. From home, they drag to reorder my sections, open a
 * section, follow and unfollow in group 1, search by keyword, and swipe back. From the comment
 * screen, for an unbound Sina item, they bind the account and let the comment be sent. The store's
 * order is read through titles, gestures are replayed as touch events through swipe or an inline
 * drag, and authorize follows the provider's pages until a callback URL.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.peldevo.tv.activity.CommentActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.MoreActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.activity.SectionSlideActivity2;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The section catalogue (MoreActivity) as opened from home and from the comment screen. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * The rule supplies served.server, whose log shows the comment request.
     */
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void homeAddOpensCatalogueToReorderFollowSearchAndSwipeBack() throws Exception {
        HomeActivity home = Driver.home();
        home.findViewById(R.id.add).performClick();
        MoreActivity more = Host.follow(MoreActivity.class);
        SectionManager store = SectionManager.getInstance(more);

        // Group 0, my sections: drag the first row down by its handle.
        ListView mine = (ListView) more.findViewById(R.id.left_pane_grid);
        assertEquals("科技前沿,财经观察,旅行,新闻组,体育世界,", titles(store));
        // Finger down at 32 px below the list's top, then five moves of 32 px each, lifting at 32
        // + 5 × 32 = 192.
        int[] at = new int[2];
        mine.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            more.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    at[0] + 20, at[1] + 32 + 32 * i, 0));
        }
        // While the row is away from its slot, the slot closes.
        assertEquals(1, mine.getChildAt(0).getLayoutParams().height);
        more.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 192, 0));
        Host.until(() -> true);
        // After the drop the first two sections have swapped in the store and on screen.
        assertEquals("财经观察,科技前沿,旅行,新闻组,体育世界,", titles(store));
        assertTrue(Host.texts(mine), Host.texts(mine).startsWith("财经观察"));
        // A tap opens the section.
        Driver.click(mine, 1);
        // Row 1 now holds the section that was first, and the opened page starts with its title.
        SectionSlideActivity2 page = Host.follow(SectionSlideActivity2.class);
        assertTrue(Host.texts(page.getWindow().getDecorView()).startsWith("科技前沿"));

        // Group 1: a tap follows a section, a second tap unfollows it.
        Driver.click((ListView) more.findViewById(R.id.left_menu), 1);
        ListView group = (ListView) more.findViewById(R.id.section_list);
        // The row's first text is its title.
        assertEquals("设计随笔", Host.texts(group.getChildAt(3)).split(" \\| ")[0]);
        // The first tap follows 104 with a success toast, and a second tap unfollows it with a
        // cancelled toast.
        Driver.click(group, 3);
        assertTrue(store.containsSection("104", SectionType.NORMAL));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Driver.click(group, 3);
        assertFalse(store.containsSection("104", SectionType.NORMAL));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // Keyword search; tapping a result adds it.
        ((EditText) more.findViewById(R.id.more_search_input)).setText("摄影");
        more.findViewById(R.id.more_search).performClick();
        ListView found = (ListView) more.findViewById(R.id.section_list);
        // Waits until the adapter has one result and one row is laid out.
        assertTrue(Host.until(() -> found.getCount() == 1 && found.getChildCount() == 1));
        assertTrue(Host.texts(found).startsWith("摄影"));
        Driver.click(found, 0);
        // The search result is added as TAG section 105.
        assertTrue(store.containsSection("105", SectionType.TAG));

        // A rightward swipe goes back to the group page, a second one closes the catalogue.
        swipe(more, 300, 400, 300, 0);
        assertNotNull(more.findViewById(R.id.left_menu));
        assertFalse(more.isFinishing());
        swipe(more, 300, 400, 300, 0);
        assertTrue(more.isFinishing());
    }

    @Test
    public void commentWithoutItsAccountOpensCatalogueAndRetriesAfterBinding() throws Exception {
        // The comment screen as DetailActivity starts it, for a Sina item whose account is not bound;
        // App holds no catalogue yet.
        Item item = new Item();
        // A Sina item, section 201, item 1202.
        item.setSectionId("201");
        item.setSectionType(SectionType.SINA);
        item.setItemId("1202");
        CommentActivity comment = (CommentActivity) Host.start(
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("item", item));
        ((EditText) comment.findViewById(R.id.comment_text)).setText("好美");
        // Submitting without the Sina account starts the catalogue for a result with request code
        // 1.
        comment.findViewById(R.id.comment_submit).performClick();
        assertEquals(1, shadowOf(comment).peekNextStartedActivityForResult().requestCode);

        MoreActivity more = Host.follow(MoreActivity.class);
        // The catalogue's groups must be in before the social group can be opened.
        assertTrue(Host.until(() -> more.findViewById(R.id.left_menu) != null));
        more.findViewById(R.id.more_social).performClick();
        // Social row 0 binds Sina; back in the catalogue, its result carries loginMode 1.
        Driver.click((ListView) more.findViewById(R.id.section_list), 0);
        OAuthActivity oauth = Host.follow(OAuthActivity.class);
        authorize(oauth);
        assertTrue(Host.until(oauth::isFinishing));
        Driver.back(oauth, more);
        assertEquals(1, shadowOf(more).getResultIntent().getIntExtra("loginMode", 0));

        more.onBackPressed(); // from the social group to the group page
        // The second back finishes the catalogue, and once its result reaches the comment screen
        // the comment is sent.
        more.onBackPressed();
        assertTrue(more.isFinishing());
        Driver.back(more, comment);
        assertTrue(Host.until(() -> served.server.log.toString().contains("/i/comments/create.json")));
    }

    /**
     * Joins the stored sections' titles, each followed by a comma, in store order, as in the
     * expected strings above.
     */
    private static String titles(SectionManager store) {
        StringBuilder sb = new StringBuilder();
        for (Object section : store.getSections()) {
            sb.append(((Section) section).getTitle()).append(',');
        }
        return sb.toString();
    }

    /** A finger put down at (x, y) and moved by (dx, dy) in five steps of 10 ms. */
    private static void swipe(Activity activity, float x, float y, float dx, float dy) throws Exception {
        // With dx 300 the moves land at x + 60, 120, 180, 240 and 300, 10 ms apart, and the lift
        // comes at 60 ms.
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Host.until(() -> true);
    }

    /** The browser's part of OAuth: follows the provider's pages and hands the callback to the client. */
    private static void authorize(OAuthActivity oauth) throws Exception {
        // Unlike BindAccountTest's single step, this loops: each http: URL is announced to the
        // client and fetched. A 302 moves to its Location, a page moves to its first href, and the
        // first URL not starting with http: goes to shouldOverrideUrlLoading.
        WebView web = (WebView) oauth.findViewById(R.id.browser);
        ShadowWebView shadow = shadowOf(web);
        Host.until(() -> shadow.getLastLoadedUrl() != null);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        while (url.startsWith("http:")) {
            client.onPageStarted(web, url, null);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (c.getResponseCode() == 302) {
                url = c.getHeaderField("Location");
                continue;
            }
            String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
            client.onPageFinished(web, url);
            Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(body);
            // The result of find is not checked, so a page with no href makes group(1) throw
            // IllegalStateException.
            m.find();
            url = m.group(1);
        }
        client.shouldOverrideUrlLoading(web, url);
    }
}
