/*
 * Exercises the home screen under Robolectric against the served test backend. It covers the paged
 * section grid and key paging, the long-press and key-2 tile menu, the favourites button before
 * and after login, the update-all hint, and SyncAndUpdateService's modes and threads. Most tests
 * start through home(), which waits until the hot cover has been requested and no section is
 * updating, so later assertions don't race that first update. Backend data is edited under the
 * server's lock before the app reads it. Small helpers send keys, taps, long presses and menu
 * choices, and read the window back as one string of texts.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.manager.SyncAndUpdateService;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.data.FavoriteApi;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** Jobs 2-5: the home grid, the tile menu, the favourites button and the updates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public final Driver.Served served = new Driver.Served();

    /** Starts the app and waits until the first home update has fetched every section and the hot cover. */
    private HomeActivity home() throws Exception {
        HomeActivity home = Driver.home();
        // The hot request alone is not enough, because sections may still be updating; updating()
        // checks each of them.
        assertTrue(Host.until(() -> served("/i/trends/hot.json") && !updating(home)));
        return home;
    }

    private boolean served(String path) {
        // Streaming under the log's own lock keeps a concurrent append from disturbing the scan.
        synchronized (served.server.log) {
            return served.server.log.stream().anyMatch(line -> line.contains(path));
        }
    }

    private static boolean updating(HomeActivity home) {
        // Returns true as soon as any section reports isUpdating; getSections yields plain
        // objects, hence the cast.
        for (Object section : SectionManager.getInstance(home).getSections()) {
            if (((Section) section).isUpdating()) {
                return true;
            }
        }
        return false;
    }

    private static void key(HomeActivity home, int code) {
        // Only the key-down event is sent; that is all these tests need from home's key handling.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static void tap(GridView grid, int position) {
        // The position doubles as the item id passed to the click listener.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static AlertDialog longPress(GridView grid, int position) {
        // Calls the long-click listener directly rather than simulating a held touch, then takes
        // the latest dialog as the menu it opened.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog menu, int index) {
        ListView list = menu.getListView();
        // Clicks the menu row by index, with the index also used as the id.
        list.performItemClick(list.getChildAt(index), index, index);
    }

    private static String shown(HomeActivity home) {
        // Tests rely on each text being followed by " | ", so the page indicator shows up as a
        // trailing "1/2 | ".
        return Host.texts(home.getWindow().getDecorView());
    }

    private static void login(String name, String password) throws Exception {
        LoginActivity login = (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.usernameField.setText(name);
        login.passwordField.setText(password);
        login.findViewById(R.id.enter_ok).performClick();
        // The first login asks before merging this device's sections into the account.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Login finishes in the background, so the helper waits until AuthUtils reports the user
        // as logged in.
        assertTrue(Host.until(() -> AuthUtils.isLoggedIn(login)));
    }

    @Test
    public void gridShowsTilesWithServerPicturesPagesByKeyAndOpensSectionsAndTheCatalogue() throws Exception {
        HomeActivity home = home();
        // The hot tile shows the hot cover once the daily-hot update has landed.
        assertTrue(shown(home), Host.until(() -> {
            String shown = shown(home);
            // The trailing "1/2 | " means page 1 of two pages.
            return shown.contains("登录 / 绑定帐号") && shown.contains("新一代平板电脑发布") && shown.endsWith("1/2 | ");
        }));
        // 科技前沿's newest item has a picture; the tile shows it instead of the 64 px app icon. The grid
        // is looked up each time: an update that lands meanwhile rebuilds the pages.
        assertTrue(Host.until(() -> {
            ImageView picture = ((GridView) home.findViewById(R.id.sectiongridview)).getChildAt(0).findViewById(R.id.grid_cover);
            return ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() != 64;
        }));

        // From the hot bar, right moves through the two columns of page 1 and on to page 2.
        for (int i = 0; i < 3; i++) {
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // contentEquals compares the indicator's CharSequence, since getText need not return a
        // String.
        assertTrue(Host.until(() -> "2/2".contentEquals(((TextView) home.findViewById(R.id.pageindicator)).getText())));
        // pageViews holds one GridView per page, so index 1 is page 2. Its position 1 opens the
        // catalogue and position 0 opens a section.
        GridView second = (GridView) home.pageViews.get(1);
        tap(second, 1);
        assertNotNull(Host.follow(MoreActivity.class));
        tap(second, 0);
        SectionSlideActivity section = Host.follow(SectionSlideActivity.class);
        String page = Host.texts(section.getWindow().getDecorView());
        assertTrue(page, page.contains("体育世界") && page.contains("城市马拉松开跑"));
    }

    @Test
    public void swipingTwoPagesAwayLeavesTheFirstPagePicturesWhole() throws Exception {
        // Twelve sections make three pages.
        synchronized (served.server) {
            // Adds the seven ids 701 to 707 to the recommended list before the app first loads it.
            for (int id = 701; id <= 707; id++) {
                served.server.data.getJSONArray("recommend").put(String.valueOf(id));
            }
        }
        HomeActivity home = home();
        // A one-element array lets the lambda keep the last bitmap it saw, which is the server
        // picture checked at the end.
        Bitmap[] picture = {null};
        assertTrue(Host.until(() -> {
            ImageView cover = ((GridView) home.findViewById(R.id.sectiongridview)).getChildAt(0).findViewById(R.id.grid_cover);
            picture[0] = ((BitmapDrawable) cover.getDrawable()).getBitmap();
            return picture[0].getHeight() != 64;
        }));
        // Page 2 by keys, then a swipe to page 3 turns page 1's pictures off while it is still laid out.
        for (int i = 0; i < 3; i++) {
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(Host.until(() -> App.homePageIndex == 1));
        // The swipe uses one time base, with each event 200 ms later as x falls by 200. That gives
        // DOWN at x 1000 and t, MOVEs at 800, 600 and 400, and UP at 200 and t+800.
        long t = SystemClock.uptimeMillis();
        for (int x = 1000; x >= 200; x -= 200) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, x == 1000 ? MotionEvent.ACTION_DOWN
                    : x == 200 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        assertTrue(Host.until(() -> App.homePageIndex == 2));
        // The picture stays in the image cache, so it must not be recycled.
        assertFalse(picture[0].isRecycled());
    }

    @Test
    public void tileMenuMovesToTopRemovesAndAsksBeforeRemovingReaderSections() throws Exception {
        synchronized (served.server) {
            // Adds reader section 501 so a reader tile exists for the confirmation step below.
            served.server.data.getJSONArray("recommend").put("501");
        }
        HomeActivity home = home();
        GridView grid = home.findViewById(R.id.sectiongridview);
        // Position 2 is an ordinary section; its menu's first row deletes and its second moves the
        // tile to the top.
        AlertDialog menu = longPress(grid, 2);
        assertEquals("置顶", menu.getListView().getAdapter().getItem(1));
        choose(menu, 1);
        // A group offers only the move to the top.
        menu = longPress(grid, 3);
        assertEquals(1, menu.getListView().getAdapter().getCount());
        choose(menu, 0);
        // The last tile moved comes right after the hot tile and the earlier one follows; the
        // regex checks that order.
        assertTrue(Host.until(() -> shown(home).matches(".*每日热点.*新闻组.*旅行.*科技前沿.*财经观察.*")));

        // Key 2 on the selected tile opens the same menu; 删除 removes 旅行 and starts the stale-only
        // update, which fetches nothing here.
        int requests = served.server.log.size();
        int updates = updates();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(home, KeyEvent.KEYCODE_2);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        assertTrue(Host.until(() -> !shown(home).contains("旅行") && updates() > updates));
        // A new part of the log without the status request shows that the stale-only update
        // fetched nothing.
        assertFalse(String.join("\n", served.server.log.subList(requests, served.server.log.size())).contains("/i/status/get.json"));

        // The reader section goes only after a confirmation, together with every reader section.
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.pagebody)).setCurrentItem(1);
        GridView second = (GridView) home.pageViews.get(1);
        // Waits for page 2 to lay out both tiles before long-pressing the first.
        assertTrue(Host.until(() -> second.getChildCount() == 2));
        choose(longPress(second, 0), 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("删除阅读器频道会同时删除所有阅读器频道"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal finishes asynchronously, so the test waits for SectionManager to drop 501 before
        // checking the screen.
        assertTrue(Host.until(() -> !SectionManager.getInstance(home).containsSection("501", SectionType.XIANGUORSS)));
        assertFalse(shown(home).contains("PeldeVo阅读器"));
    }

    @Test
    public void favouritesButtonOpensLocalFavouritesLoggedOutAndCloudFavouritesLoggedIn() throws Exception {
        HomeActivity home = home();
        // Takes the third stored item of section 101 and makes it a local favourite while logged
        // out.
        Item item = (Item) StoragePaths.loadSectionData("101", 0, home).getItems().get(2);
        FavoriteApi.addFavorite(item, home);
        home.findViewById(R.id.myfavorite).performClick();
        String page = Host.texts(Host.follow(SectionSlideActivity.class).getWindow().getDecorView());
        assertTrue(page, page.contains("收藏夹") && page.contains("手机摄影技巧"));
        // current() shows which section the favourites screen made current. Logged out, that is
        // the local favourites type with id -1.
        assertEquals(SectionType.LOCAL_FAVORITE + " -1", current());

        login("demo", "demo123");
        // The favourites sync started by the login brings the account's favourites.
        assertTrue(Host.until(() -> FavoriteApi.getFavoriteItems(0, home).stream().anyMatch(it -> "1102".equals(((Item) it).getItemId()))));
        home.findViewById(R.id.myfavorite).performClick();
        page = Host.texts(Host.follow(SectionSlideActivity.class).getWindow().getDecorView());
        assertTrue(page, page.contains("江南古镇慢生活"));
        assertEquals(SectionType.CLOUD_FAVORITE + " 5001", current());
    }

    private static String current() {
        Section section = App.getInstance().getCurrentSection();
        // Joins type and id with a space, e.g. CLOUD_FAVORITE and 5001 give the type's string
        // followed by " 5001".
        return section.getSectionType() + " " + section.getId();
    }

    @Test
    public void updateAllFetchesEverySectionAndTheHotCoverAndRedrawsTheTiles() throws Exception {
        HomeActivity home = home();
        synchronized (served.server) {
            // Dating the item 60 seconds after now makes it section 102's newest. Its picture
            // pic3.png should therefore become the cover of tile 1.
            served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1019").put("section", "102")
                    .put("time", System.currentTimeMillis() / 1000 + 60).put("title", "央行宣布降息").put("description", "利率下调")
                    .put("link", "http://news.example/finance/1019").put("image", "http://feedhub.example/static/pic3.png").put("hot", true));
        }
        // The left/right hint doubles as the update-all trigger.
        home.findViewById(R.id.leftrighthint).performClick();
        GridView grid = home.findViewById(R.id.sectiongridview);
        assertTrue(Host.until(() -> shown(home).contains("央行宣布降息") && !updating(home)));
        // The cover view's tag holds the URL it shows, so the tag proves the new picture without
        // comparing pixels.
        assertTrue(String.valueOf(grid.getChildAt(1).findViewById(R.id.grid_cover).getTag()).contains("pic3.png"));
    }

    @Test
    public void syncAskToRebindOnInvalidTokenAndRebuildsHomeWithFewerSections() throws Exception {
        synchronized (served.server) {
            // Section 201 answers with an invalid-token flag, so using it after login must bring
            // up the rebind dialog.
            served.section("201").put("invalid_token", true);
        }
        HomeActivity home = home();
        login("weibo", "weibo123");
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新浪微博认证失败，请重新登录认证！")));

        // On page 2, a sync brings the account's list from another device: one section, one page.
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.pagebody)).setCurrentItem(1);
        assertTrue(Host.until(() -> App.homePageIndex == 1));
        synchronized (served.server) {
            // Gives the stored account a higher section version and only section 101, so the next
            // sync replaces the device's list with the account's list.
            served.server.data.getJSONArray("users").getJSONObject(2).put("sectionversion", 9)
                    .put("sections", new JSONArray().put(new JSONObject().put("sectionid", "101").put("sectiontype", 0)));
        }
        home.findViewById(R.id.leftrighthint).performClick();
        // With one page left, the indicator must read 1/1 even though the user was on page 2.
        assertTrue(Host.until(() -> shown(home).endsWith("1/1 | ")));
        assertTrue(shown(home), shown(home).contains("微博控") && shown(home).contains("科技前沿") && !shown(home).contains("财经观察"));
    }

    @Test
    public void updateAllDoesNotWaitForARunningSync() throws Exception {
        home();
        login("demo", "demo123");
        // Created but not yet started, so each mode below is started by hand.
        ServiceController<SyncAndUpdateService> service = Robolectric.buildService(SyncAndUpdateService.class).create();
        long took;
        // Mode 3 is started while mode 2's sync has sent its request and the test still holds the
        // server's lock. The start must return within a second, so it is not waiting on that sync.
        synchronized (served.server) {
            int requests = served.server.log.size();
            service.withIntent(new Intent().putExtra("UpdateMode", 2)).startCommand(0, 1);
            // Only lines after the count taken above are searched, so the login's earlier sync
            // does not satisfy the wait.
            assertTrue(Host.until(() -> served.server.log.subList(requests, served.server.log.size()).toString().contains("syncsections")));
            long start = System.nanoTime();
            service.withIntent(new Intent().putExtra("UpdateMode", 3)).startCommand(0, 2);
            took = System.nanoTime() - start;
        }
        // One second, expressed in nanoseconds as the upper bound.
        assertTrue(took + " ns", took < 1_000_000_000L);
        assertTrue(Host.until(() -> shadowOf(service.get()).isStoppedBySelf()));
    }

    @Test
    public void anEndedUpdateServiceLeavesNoThreadsOnceDestroyed() throws Exception {
        // Threads alive before the service starts, including those of other tests, are excluded
        // from the final check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<SyncAndUpdateService> service = Robolectric.buildService(SyncAndUpdateService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(Host.until(() -> shadowOf(service.get()).isStoppedBySelf()));
        service.destroy();
        // Only new threads with the "pool-" prefix of default executor threads count, and the test
        // waits until none remain.
        assertTrue(Host.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"))));
    }

    private static int updates() {
        int count = 0;
        for (Intent intent : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Counts every grid-update broadcast the application has sent so far; callers compare
            // the count before and after an action.
            if ("com.peldevo.tv.home.gridview.update".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
