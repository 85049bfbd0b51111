/*
 * Robolectric tests that open a section from the home grid and drive its paged slide activity with
 * key events, touch events and clicks. They then check what the current page shows and which
 * request URLs reached the served server's log. Every test starts with `open`, which taps the grid
 * tile whose title matches and follows the started SectionSlideActivity. `key` sends a down and up
 * pair, `current` returns the page view the PagedView shows, `box` finds one of that page's
 * children by its text, and `pick` clicks a row in the latest popup window. Tests that change
 * server data do it while holding the server's monitor.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.widgets.PagedView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Section pages (issue 5 job 1), opened from the home grid on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SectionPageTest {
    /**
     * The rule's `server` field is replaced in one test after a stop, so `log()` reads it on every
     * call instead of keeping a reference.
     */
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void weiboTimelineShowsBoxesTurnsPagesByKeysLoadsMoreAndReselectsTheTappedBox() throws Exception {
        // This section is passed as `bound`, so `open` adds it and moves it to the top before
        // looking for its tile by title.
        SectionSlideActivity page = open("新浪微博", section("201", SectionType.SINA, "新浪微博"));
        // The indicator reads as current page over page count; once the next items load it becomes
        // 2/4.
        assertEquals("1/2", Driver.text(page, R.id.page_indicator));
        // As the expected strings show, the texts of the page's views come back joined with " | ",
        // so one contains check can cover a box's title, author and label.
        String shown = Host.texts(current(page));
        // an image tweet, a retweeted article, plain tweets
        assertTrue(shown, shown.contains("今天的海边日落太美了") && shown.contains("开源软件的十年 | PeldeVo小编 | 转发于")
                && shown.contains("周末去爬山吗？"));
        ImageView image = (ImageView) box(page, "今天的海边日落太美了").findViewById(R.id.image);
        // Passes only once the image view has a drawable, so the layout check below runs with the
        // image in place.
        assertTrue(Host.until(() -> image.getDrawable() != null));
        assertFillsWithoutOverlap(current(page));

        // right along the bottom row, then past the last box to page 2, which loads the next items
        for (int i = 0; i < 3; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Waiting for `loading` to drop as well means the indicator and the log below already
        // reflect the finished load of the next items.
        assertTrue(Host.until(() -> page.currentPage == 2 && !page.loading));
        assertEquals("2/4", Driver.text(page, R.id.page_indicator));
        // The request for the next items carries max id 1220 and count 20; section type 4 is the
        // one FeedApiTest shows for SINA sections.
        assertTrue(log().contains("/i/status/get.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&maxid=1220&count=20"));
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(Host.until(() -> page.currentPage == 1));
        // a swipe to the left turns forward as well
        long t = android.os.SystemClock.uptimeMillis();
        // Nine events at y 400: DOWN at x 1000, seven MOVEs at x 900 down to 300, UP at x 200,
        // with event times t+0 up to t+800 ms, so the finger moves right to left.
        for (int x = 1000; x >= 200; x -= 100) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, x == 1000 ? MotionEvent.ACTION_DOWN
                    : x == 200 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        assertTrue(Host.until(() -> page.currentPage == 2));

        View tapped = box(page, "推荐一首老歌");
        // Before the tap the box is not focusable in touch mode; the check after returning from
        // the detail page shows it was selected again.
        assertFalse(tapped.isFocusableInTouchMode());
        tapped.performClick();
        // The click starts the detail page for a result, so its intent is taken from the shadow
        // and started by hand to get a DetailActivity to drive.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        DetailActivity detail = (DetailActivity) Host.start(asked);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("推荐一首老歌"));
        detail.onBackPressed();
        // Delivers the detail page's result code and intent to the section page, as happens on
        // return, which is what makes the page reselect the tapped box.
        shadowOf(page).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(2, page.currentPage);
        assertTrue(box(page, "推荐一首老歌").isFocusableInTouchMode());
    }

    @Test
    public void keysRefreshOpenTheCatalogueAndLeftOnTheFirstPageGoesHome() throws Exception {
        // This section's tile is on the grid without binding, so no section is added first.
        SectionSlideActivity page = open("科技前沿", null);
        synchronized (served.server) {
            // Adds item 1006 to section 101 with the current time in seconds, so only a refresh
            // can bring it onto the page.
            served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1006").put("section", "101")
                    .put("time", System.currentTimeMillis() / 1000).put("title", "新品发布会").put("description", "明天上午十点。")
                    .put("link", "http://news.example/tech/1006").put("author", "科技前沿").put("author_id", "101"));
        }
        // the only header button left for key 1 is refresh
        key(page, KeyEvent.KEYCODE_1);
        assertTrue(Host.until(() -> Host.texts(current(page)).contains("新品发布会")));
        // The refresh asks only for items newer than since id 1001 and does not reload the
        // section.
        assertTrue(log().contains("sectionid=101&sectiontype=0&sinceid=1001&count=20"));

        // In this code the view with id action_reload starts MoreActivity, the catalogue named in
        // the test.
        page.findViewById(R.id.action_reload).performClick();
        assertEquals(MoreActivity.class.getName(), started().getComponent().getClassName());
        // LEFT on the first page starts HomeActivity and finishes the section page.
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void topicMenuFiltersByTag() throws Exception {
        SectionSlideActivity page = open("旅行", null);
        assertTrue(Host.texts(current(page)).contains("海岛与古镇的旅行故事 | 海岛七日游"));
        key(page, KeyEvent.KEYCODE_1);
        pick("古镇");
        assertTrue(Host.until(() -> Host.texts(current(page)).contains("古镇美食地图")));
        assertFalse(Host.texts(current(page)).contains("海岛七日游"));
        // After the pick the title view shows the tag's name.
        assertEquals("古镇", Driver.text(page, R.id.title));
        // The tag goes out as its index: the topic's tags are 全部, 海岛, 古镇 (see FeedApiTest), so 古镇
        // gives subtag=2.
        assertTrue(log().contains("/i/trends/get.json?key=YOUR_API_KEY&sectionid=301&subtag=2&count=20"));
        key(page, KeyEvent.KEYCODE_1);
        // Picking 全部 goes back to the unfiltered list, so items of the other tag show again.
        pick("全部");
        assertTrue(Host.until(() -> Host.texts(current(page)).contains("海岛七日游")));
    }

    @Test
    public void groupMenuOpensASubSectionThatLeftClosesAgain() throws Exception {
        SectionSlideActivity page = open("新闻组", null);
        key(page, KeyEvent.KEYCODE_1);
        pick("体育世界");
        // A group's entry opens its own SectionSlideActivity2 instead of turning pages in this
        // activity.
        SectionSlideActivity2 sub = Host.follow(SectionSlideActivity2.class);
        assertTrue(Host.texts(current(sub)).contains("城市马拉松开跑"));
        key(sub, KeyEvent.KEYCODE_DPAD_LEFT);
        // Unlike LEFT on the first page of SectionSlideActivity, LEFT here only finishes the
        // sub-section, and the next check shows no other activity was started.
        assertTrue(sub.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void readerMenuOpensFoldersAndFeeds() throws Exception {
        SectionSlideActivity page = open("PeldeVo阅读器", section("501", SectionType.XIANGUORSS, "PeldeVo阅读器"));
        key(page, KeyEvent.KEYCODE_1);
        // Two picks are needed: the first opens the folder's list and the second picks a feed in
        // it.
        pick("科技");
        pick("极客日报");
        assertTrue(Host.until(() -> "极客日报".equals(Driver.text(page, R.id.title))));
        // A feed is sent as folderid with flag=2; the folder itself further down goes out with
        // flag=1.
        assertTrue(log().contains("sectionid=501&sectiontype=1&folderid=feed1&count=20&flag=2"));
        assertTrue(Host.texts(current(page)).contains("浏览器新特性一览"));
        assertFalse(Host.texts(current(page)).contains("开源周刊第 42 期"));
        // The favourite action is visible while a feed is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_favorite).getVisibility());
        // the first row of a folder's list is the folder itself
        page.findViewById(R.id.title).performClick();
        // Here the first pick enters the folder and the second picks that first row.
        pick("科技");
        pick("科技");
        assertTrue(Host.until(() -> Host.texts(current(page)).contains("开源周刊第 42 期")));
        assertTrue(log().contains("sectionid=501&sectiontype=1&folderid=f1&count=20&flag=1"));
    }

    @Test
    public void weiboMenuSwitchesTabsAndListsFollowersPageByPageToOpenAndSubscribeOne() throws Exception {
        SectionSlideActivity page = open("新浪微博", section("201", SectionType.SINA, "新浪微博"));
        // keys: 1 title menu, 2 tweet, 3 refresh
        key(page, KeyEvent.KEYCODE_2);
        // Key 2 starts TweetActivity.
        assertEquals(TweetActivity.class.getName(), started().getComponent().getClassName());
        key(page, KeyEvent.KEYCODE_1);
        pick("我的微博");
        // This tab sends hometimeline.json, where the timeline used get.json.
        assertTrue(Host.until(() -> log().contains("/i/status/hometimeline.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&count=20")));
        assertTrue(Host.until(() -> "我的微博".equals(Driver.text(page, R.id.title))));

        key(page, KeyEvent.KEYCODE_1);
        pick("粉丝");
        // The first followers page went out with pi=0; the load-more row asks for pi=1.
        pick("加载更多");
        assertTrue(Host.until(() -> log().contains("followers.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&pi=1&count=20")));
        assertTrue(log().contains("sectiontype=4&pi=0&count=20"));
        // Picking a follower opens that user's own section in SectionSlideActivity2.
        pick("旅行家小北");
        SectionSlideActivity2 user = Host.follow(SectionSlideActivity2.class);
        assertEquals("旅行家小北", Driver.text(user, R.id.title));
        // The user section sends the user id separately, with section type 41.
        assertTrue(log().contains("hometimeline.json?key=YOUR_API_KEY&sectionid=201&userid=9002&sectiontype=41"));
        // 1 title menu, 2 subscribe, 3 refresh
        key(user, KeyEvent.KEYCODE_2);
        // Subscribing stores the section under the id "201$9002" with type SINA_DEFINED.
        assertTrue(SectionManager.getInstance(user).containsSection("201$9002", SectionType.SINA_DEFINED));
    }

    @Test
    public void aFollowersPageThatFailedToLoadCanBeLoadedAgain() throws Exception {
        SectionSlideActivity page = open("新浪微博", section("201", SectionType.SINA, "新浪微博"));
        key(page, KeyEvent.KEYCODE_1);
        pick("粉丝");
        // The popup's content view is kept so the test can wait until the first followers page is
        // listed before it stops the server.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Host.until(() -> Host.texts(menu).contains("旅行家小北")));
        served.server.stop();
        // The toast count is taken before the failing load, so a rise in the count shows that the
        // failure was reported.
        int toasts = ShadowToast.shownToastCount();
        pick("加载更多");
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() > toasts));
        // A new server goes into the rule so that `log()` and the retried request use it.
        served.server = Host.serve();
        // The load-more row stays after the failure, and picking it again requests page pi=1.
        pick("加载更多");
        assertTrue(Host.until(() -> log().contains("followers.json?key=YOUR_API_KEY&sectionid=201&sectiontype=4&pi=1&count=20")));
    }

    private String log() {
        return served.server.log.toString();
    }

    /**
     * Polls for an activity started on the application; if none shows up the result is ignored and
     * null is returned.
     */
    private static Intent started() throws Exception {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] next = {null};
        Host.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Section section(String id, SectionType type, String title) {
        Section s = Driver.section(id, type);
        // The title is set because `open` finds the tile by title.
        s.setTitle(title);
        return s;
    }

    /**
     * Taps the home tile with that title. A section that is not recommended is first added and moved
     * to the top, as binding an account and the section sync do.
     */
    static SectionSlideActivity open(String title, Section bound) throws Exception {
        HomeActivity home = Driver.home();
        if (bound != null) {
            SectionManager.getInstance(home).addSection(bound);
            SectionManager.getInstance(home).moveSectionToTop(bound);
            // Sends the broadcast that ends a section sync, so home rebuilds its grid with the
            // section just added before the loop reads it.
            home.sendBroadcast(new Intent("com.peldevo.tv.home.section.sync.finish"));
            Host.until(() -> true);
        }
        GridView grid = HomeActivity.getCurrentGridView(home);
        // Clicks every tile whose title matches, passing child i as the view for position i, so
        // this only works while the first tile on the grid is at position 0.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((Section) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Returns the SectionSlideActivity that the tile click started.
        return Host.follow(SectionSlideActivity.class);
    }

    static void key(Activity activity, int code) {
        // A down and an up are sent because the activity may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static ViewGroup current(SectionSlideActivity page) {
        // The boxes of the shown page are the children of this view.
        return (ViewGroup) ((PagedView) page.findViewById(R.id.container)).getCurrentView();
    }

    /** The box of the current page that shows the text. */
    static View box(SectionSlideActivity page, String text) {
        ViewGroup layout = current(page);
        // Returns the first child whose texts contain the text; with no such child the error lists
        // the page's texts.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (Host.texts(layout.getChildAt(i)).contains(text)) {
                return layout.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(layout));
    }

    /** Clicks the row that shows the text in the shown list of the title menu. */
    static void pick(String text) throws Exception {
        // The latest popup window is the title menu.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Polls because the menu's rows may fill in later, for example after a load.
        assertTrue(Host.until(() -> pick(root, text)));
    }

    private static boolean pick(View view, String text) {
        // Hidden subtrees are skipped, so a list from another menu level that is no longer shown
        // cannot match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matching on text followed by " | " means the row's first text must equal the
                // text exactly, so 科技 does not match a row starting with 科技前沿, and a row that has
                // only one text never matches.
                if (Host.texts(list.getChildAt(i)).startsWith(text + " | ")) {
                    // The adapter position is the first visible position plus the child index.
                    int position = list.getFirstVisiblePosition() + i;
                    // Returns true even when performItemClick reports no handler, so the poll
                    // stops once the row has been found and clicked.
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position)) || true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pick(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False tells `until` to poll again.
        return false;
    }

    /** The boxes cover the page area inside its padding and overlap by at most the one-pixel rounding. */
    static void assertFillsWithoutOverlap(ViewGroup layout) {
        // Areas are summed as long so width times height of large boxes cannot overflow int.
        long area = 0;
        long overlap = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View a = layout.getChildAt(i);
            Rect r = new Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom());
            area += (long) r.width() * r.height();
            for (int j = i + 1; j < layout.getChildCount(); j++) {
                View b = layout.getChildAt(j);
                Rect both = new Rect(r);
                // Rect.intersect is true only for a non-empty overlap, so boxes whose edges just
                // meet add nothing.
                if (both.intersect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom())) {
                    // Adding the smaller side of each overlap counts a thin strip by its
                    // thickness: two boxes sharing a 300 px edge with 1 px of overlap add min(1,
                    // 300) = 1.
                    overlap += Math.min(both.width(), both.height());
                }
            }
        }
        long inner = (long) (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight())
                * (layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom());
        // The summed area must be within 1% of the area inside the padding: for an inner area of
        // 1,000,000 the difference must stay below 10,000.
        assertTrue(area + " of " + inner, Math.abs(area - inner) < inner / 100);
        // The total overlap may not exceed the number of boxes, which allows about one pixel of
        // rounding per box.
        assertTrue("overlap " + overlap, overlap <= layout.getChildCount());
    }
}
