/*
 * Exercises the article and tweet detail screen against the served stub. This covers paging by
 * D-pad, swipe, volume keys and bar buttons, read marks online and offline with recorded reading
 * time, loading and reloading the next page of items, and going back to the right section page. It
 * also covers long-press holding of the page, the selection popup's actions, reading offset on a
 * short page, and the bottom bar, menu and double-tap back. Static helpers build each start: page
 * narrows recommend to one section so the home grid's first tile is it, open adds the detail, and
 * key, touch, swipe and volume feed input straight to the activity.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevo.stub.StubServer;
import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.stats.ObjectFileStore;
import com.peldevo.tv.stats.ReadRecord;
import com.peldevo.tv.util.Preferences;
import com.peldevo.widgets.SelectableWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule public final Driver.Served served = new Driver.Served();

    /** Home with the one section, its tile, and its page once it shows the box with boxText. */
    static SectionSlideActivity page(StubServer server, String sectionId, String boxText) throws Exception {
        // With only this id in recommend, home holds a single tile, so the grid's child 0 is that
        // section.
        server.data.put("recommend", new JSONArray().put(sectionId));
        GridView grid = HomeActivity.getCurrentGridView(Driver.home());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SectionSlideActivity page = Host.follow(SectionSlideActivity.class);
        // The wait's result is not asserted here; callers fail later if the box never shows.
        Host.until(() -> Driver.containing(page.getWindow().getDecorView(), boxText) != null);
        return page;
    }

    /** The detail that the box showing boxText opens on its section's page. */
    static DetailActivity open(StubServer server, String sectionId, String boxText) throws Exception {
        return Driver.detail(page(server, sectionId, boxText), boxText);
    }

    static String html(DetailActivity detail) {
        // This cast only holds when the current page is an article, not a tweet view.
        return shadowOf(((ArticleView) detail.pagedView.getCurrentView()).webView).getLastLoadDataWithBaseURL().data;
    }

    static void key(Activity activity, int code) {
        // Calls onKeyUp directly, skipping the activity's key dispatch.
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static void touch(Activity activity, long downTime, int action, float x, long at) {
        // y is fixed at 400 and at is added to downTime to get the event time, so a gesture's
        // events share one down time.
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + at, action, x, 400, 0));
    }

    /** A real WebView takes the touch, so the pager sees a drag. */
    static void swipe(DetailActivity detail, float from, float to) {
        ((ArticleView) detail.pagedView.getCurrentView()).webView.setOnTouchListener((v, e) -> true);
        // One down, four moves 20 ms apart, each a quarter of the way, then up at 100 ms. For
        // swipe(200, 1000) the moves land at x 400, 600, 800 and 1000.
        long t = SystemClock.uptimeMillis();
        touch(detail, t, MotionEvent.ACTION_DOWN, from, 0);
        for (int i = 1; i <= 4; i++) {
            touch(detail, t, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 20 * i);
        }
        touch(detail, t, MotionEvent.ACTION_UP, to, 100);
    }

    static boolean recorded(String articleId) {
        // Read records are kept as a serialized list in this file. It is null until one has been
        // written, which the null check covers.
        List<?> records = (List<?>) ObjectFileStore.loadObject(RuntimeEnvironment.getApplication(), "xg_collection_info_cache.bat");
        return records != null && records.stream().anyMatch(r -> articleId.equals(((ReadRecord) r).getArticleId()));
    }

    static boolean volume(DetailActivity detail, int code) {
        // Returns onKeyDown's answer, so tests can assert that the key was taken.
        return detail.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void readerArticleOpensFromItsBoxMarksReadTimesAndTurnsByKeyAndSwipe() throws Exception {
        DetailActivity detail = open(served.server, "501", "省电");
        assertTrue(html(detail).contains("<div id=\"title\">移动应用的省电之道</div>"));
        // Opening the article sends its read mark to the server as soon as the network allows.
        assertTrue(Host.until(() -> served.server.data.optJSONArray("reads").toString().contains("1502")));

        // Offline, the read mark of the next article waits for the next sync.
        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This is a real sleep of 100 ms over 3 s, so the time spent on 1502 exceeds the 3 s whose
        // record is checked below.
        Thread.sleep(3100);
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(Host.until(() -> detail.currentIndex == 2));
        assertTrue(html(detail).contains("开源周刊第 42 期"));
        // The offline read mark waits in the reader_sync preferences.
        assertTrue(Host.until(() -> String.valueOf(detail.getSharedPreferences("reader_sync", 0).getAll()).contains("1503")));
        // The 3 s (and more) spent on the first one were recorded.
        assertTrue(Host.until(() -> recorded("1502")));

        // A swipe to the right goes back.
        swipe(detail, 200, 1000);
        assertTrue(Host.until(() -> detail.currentIndex == 1));
        assertEquals("1502", detail.currentItem.getItemId());
    }

    @Test
    public void volumeKeysAndButtonsPageInsideATweetAndItsMentionOpensThatUser() throws Exception {
        StringBuilder text = new StringBuilder("@PeldeVo小编 ");
        // Eighty lines joined by <br/> make the tweet taller than the screen, so it can scroll by
        // pages; the text starts with a mention.
        for (int i = 0; i < 80; i++) {
            text.append("第").append(i).append("行<br/>");
        }
        served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1249").put("section", "201")
                .put("time", System.currentTimeMillis() / 1000).put("text", text).put("author", "阿光").put("author_id", "9102"));
        // paging_method "0,1" is the setting this test runs the volume keys and page buttons
        // under.
        Preferences.putString("paging_method", "0,1", RuntimeEnvironment.getApplication());
        DetailActivity detail = open(served.server, "201", "第1行");
        View tweet = detail.pagedView.getCurrentView();
        ScrollView content = (ScrollView) tweet.findViewById(R.id.detail_item_content);

        assertTrue(volume(detail, KeyEvent.KEYCODE_VOLUME_DOWN));
        // One page scrolls by the tweet view's height: one volume-down step gives one height, the
        // next button gives two, and the previous button and volume-up bring it back to 0.
        assertEquals(tweet.getHeight(), content.getScrollY());
        detail.findViewById(R.id.btn_page_next).performClick();
        assertEquals(2 * tweet.getHeight(), content.getScrollY());
        detail.findViewById(R.id.btn_page_previous).performClick();
        assertTrue(volume(detail, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, content.getScrollY());

        // A tap on the mention, as LinkMovementMethod hands it to the span.
        TextView title = (TextView) tweet.findViewById(R.id.detail_item_title);
        ((Spanned) title.getText()).getSpans(0, 12, ClickableSpan.class)[0].onClick(title);
        assertTrue(Host.follow(SectionSlideActivity2.class) != null);
        // The mention opens a user page whose section id is "201$9001".
        assertEquals("201$9001", App.getInstance().getCurrentSection().getId());
    }

    @Test
    public void pastTheLastItemTheNextPageOfItemsLoads() throws Exception {
        DetailActivity detail = open(served.server, "103", "篮球");
        assertEquals(1, detail.currentIndex);
        // The box opens as index 1 and the adapter holds 2 items.
        assertEquals(2, detail.pagerAdapter.getCount());
        // Older items reached the server meanwhile.
        for (int i = 1; i <= 3; i++) {
            // The new items are 20001 to 20003 seconds older than now, so they sort after the
            // loaded ones.
            served.server.data.getJSONArray("items").put(new JSONObject().put("id", "910" + i).put("section", "103")
                    .put("time", System.currentTimeMillis() / 1000 - 20000 - i).put("title", "赛况" + i).put("content", "<p>第" + i + "场</p>"));
        }
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(Host.until(() -> detail.currentIndex == 2));
        // Three older items raise the count from 2 to 5, and index 2 shows the first of them.
        assertEquals(5, detail.pagerAdapter.getCount());
        assertTrue(html(detail).contains("赛况1"));
        // The next-page request carries this section, type 0 and maxid=1022.
        assertTrue(served.server.log.toString().contains("sectionid=103&sectiontype=0&maxid=1022"));

        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(Host.until(() -> detail.currentIndex == 3));
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(Host.until(() -> detail.currentIndex == 4));
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Past the last item, a toast tells that all content has loaded and the index stays at 4.
        assertTrue(Host.until(() -> ShadowToast.getLatestToast() != null));
        assertEquals("已加载全部内容 | ", Host.texts(ShadowToast.getLatestToast().getView()));
        assertEquals(4, detail.currentIndex);
    }

    @Test
    public void aNextPageLoadCancelledInItsDialogStartsAgain() throws Exception {
        DetailActivity detail = open(served.server, "103", "篮球");
        // A no-op executor keeps the load task from ever running, so its progress dialog stays up
        // to be cancelled.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        ShadowDialog.getLatestDialog().cancel();
        // Passing null restores the normal executor, and idling the main looper lets the cancel be
        // handled before the next key.
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        // A cancelled load does not block the next one: the key shows the dialog again and
        // nextPageLoading clears once it ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.until(() -> !detail.nextPageLoading));
    }

    @Test
    public void backFromAnItemPastTheLaidOutPagesShowsTheSectionPage() throws Exception {
        SectionSlideActivity page = page(served.server, "201", "今天的海边日落太美了");
        DetailActivity detail = Driver.detail(page, "今天的海边日落太美了");
        // Read on to an item that the laid-out pages leave out: it has no box.
        for (int i = 0; detail.currentItem.getBox() != null && i < 20; i++) {
            int at = detail.currentIndex;
            key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
            Host.until(() -> detail.currentIndex > at);
        }
        assertNull(detail.currentItem.getBox());

        detail.onBackPressed();
        Driver.back(detail, page);
        // Back lands on page 2 of the section page, where a later box shows.
        assertEquals(2, page.currentPage);
        assertTrue(Host.until(() -> Driver.containing(page.getWindow().getDecorView(), "推荐一首老歌") != null));
    }

    @Test
    public void longPressHoldsThePageAndTheSelectionPopupActs() throws Exception {
        DetailActivity detail = open(served.server, "101", "开源软件");
        SelectableWebView web = ((ArticleView) detail.pagedView.getCurrentView()).webView;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x, 1 s apart with the looper run through that second, make a
        // long press; the index stays at 1.
        touch(detail, t, MotionEvent.ACTION_DOWN, 500, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(detail, t, MotionEvent.ACTION_UP, 500, 1000);
        assertEquals(1, detail.currentIndex);

        // The popup as the web view shows it over a selection (hasSelection needs the old WebView's fields).
        PopupWindow popup = ReflectionHelpers.getField(web, "menuPopup");
        popup.showAtLocation(web, 0, 100, 100);
        View menu = popup.getContentView();
        menu.findViewById(R.id.shortcutFullText).performClick();
        menu.findViewById(R.id.shortcutWeb).performClick();
        // With nothing copied, both shortcuts start no activity and the popup closes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(popup.isShowing());

        ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).setText("开源");
        menu.findViewById(R.id.shortcutFullText).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://translate.google.cn/m?sl=auto&tl=en&q=%E5%BC%80%E6%BA%90", intent.getStringExtra("url"));
        menu.findViewById(R.id.shortcutWeb).performClick();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://m.baidu.com/s?word=%E5%BC%80%E6%BA%90", intent.getStringExtra("url"));

        // The hold ends with the selection: a drag turns the page again.
        menu.findViewById(R.id.shortcutCancel).performClick();
        swipe(detail, 1000, 200);
        assertTrue(Host.until(() -> detail.currentIndex == 2));
    }

    @Test
    public void scrollingAPageThatFitsKeepsTheReadingOffsetAtTheTop() throws Exception {
        DetailActivity detail = open(served.server, "101", "开源软件");
        // The host's web view reports no content beyond its extent, as a page that fits the screen does.
        ((ArticleView) detail.pagedView.getCurrentView()).webView.scrollTo(0, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, detail.currentItem.getReadingOffset(), 0f);
    }

    @Test
    public void barButtonsMenuAndDoubleTapBack() throws Exception {
        // double_click_back must be on before the screen opens for two taps to finish it.
        Preferences.putBoolean("double_click_back", true, RuntimeEnvironment.getApplication());
        DetailActivity detail = open(served.server, "101", "开源软件");
        View bar = detail.findViewById(R.id.bottom_bar_2);

        bar.findViewById(R.id.img_bottom_favorite).performClick();
        assertTrue(detail.currentItem.isFav());
        assertEquals("已添加收藏 | ", Host.texts(ShadowToast.getLatestToast().getView()));
        bar.findViewById(R.id.img_to_comment).performClick();
        assertEquals(CommentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.img_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        bar.findViewById(R.id.img_settings).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.menu_is_fullscreen).isVisible());
        assertFalse(menu.findItem(R.id.menu_not_fullscreen).isVisible());
        menu.performIdentifierAction(R.id.menu_is_fullscreen, 0);
        // The fullscreen menu item sets FLAG_FULLSCREEN on the window.
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        menu.performIdentifierAction(R.id.menu_picture_download, 0);
        // Picture download on this article only toasts the no_content text.
        assertEquals(detail.getString(R.string.no_content) + " | ", Host.texts(ShadowToast.getLatestToast().getView()));
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(XgPadPreferenceActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps 100 ms apart at x 300 count as a double tap. The screen finishes and
        // returns page 1 in its result.
        touch(detail, t, MotionEvent.ACTION_DOWN, 300, 0);
        touch(detail, t, MotionEvent.ACTION_UP, 300, 50);
        touch(detail, t + 100, MotionEvent.ACTION_DOWN, 300, 0);
        touch(detail, t + 100, MotionEvent.ACTION_UP, 300, 50);
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("page", 0));
    }
}
