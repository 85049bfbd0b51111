/*
 * Checks favourites and the links saved from other apps, using local items in ItemDao and the stub
 * server's cloud data. ItemDao.queryFavItems(true) lists favourites that wait to be added to the
 * cloud, and queryFavItems(false) lists those that wait to be removed. A sync pushes both lists
 * and empties them. Logged out, favourites stay only local. The tests star items from the article
 * and comment screens, sync from the favourites section, save links from shared text or viewed
 * URLs, and call FavoriteApi directly to check pending state, pulls and the create request.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.peldevo.tv.activity.CommentActivity;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.SectionSlideActivity;
import com.peldevo.tv.data.FavoriteApi;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.db.DatabaseHelper;
import com.peldevo.tv.db.ItemDao;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 7 jobs 4 and 6: favourites with their sync, and links saved from other apps. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * The rule starts the server and resets the section list and home page index around each test,
     * so server data and the request log begin fresh each time.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openOwnDatabase() {
        // The shared connection outlives a test; closed, it reopens on this test's database.
        DatabaseHelper.getDatabase(app).close();
    }

    /**
     * Closing again after the test means the next test's opening close finds its own connection
     * and not this test's one.
     */
    @After
    public void closeDatabase() {
        DatabaseHelper.getDatabase(app).close();
    }

    @Test
    public void starsOnDetailAndCommentScreensThenTheFavouritesSectionSyncsThem() throws Exception {
        HomeActivity home = Driver.home();
        PostTest.login("weibo", "weibo123");
        // Logging in pulls the cloud favourites of the account; the loop polls until the local
        // favourites hold just 1301.
        assertTrue(Host.until(() -> ids(FavoriteApi.getFavoriteItems(0, app)).equals("1301,")));

        DetailActivity detail = Driver.detail(PostTest.open(home, "科技前沿", "新一代平板电脑发布"), "新一代平板电脑发布");
        View star = PostTest.bar(detail, R.id.img_bottom_favorite);
        // Compares the resource the star's background was created from: the add icon before the
        // tap, the cancel icon after.
        assertEquals(R.drawable.ic_bar_addfav, drawable(star));
        star.performClick();
        assertEquals(R.drawable.ic_bar_cancelfav, drawable(star));
        assertEquals("已添加收藏", Driver.toast());
        // Logged in, the new star waits as a pending add for item 1001.
        assertEquals("1001,", ids(ItemDao.queryFavItems(true, app)));

        // Key 2 on the comment screen; the article screen follows what it hands back.
        PostTest.bar(detail, R.id.img_to_comment).performClick();
        // Peeking leaves the intent for Host.follow to consume, and keeps it to pass back later as
        // the request that receiveResult answers.
        Intent opened = shadowOf(detail).peekNextStartedActivity();
        CommentActivity comments = Host.follow(CommentActivity.class);
        // Each key 2 toggles the favourite: the first press removes it, and because a login
        // exists, 1001 moves to the pending removals.
        comments.onKeyUp(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertEquals("已取消收藏", Driver.toast());
        assertEquals("1001,", ids(ItemDao.queryFavItems(false, app)));
        comments.onKeyUp(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertEquals("收藏成功", Driver.toast());
        // Key 1 finishes the comment screen; its result is delivered by hand below, since nothing
        // else hands it back.
        comments.onKeyUp(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        assertTrue(comments.isFinishing());
        // The returned result sets the star again to the cancel icon, matching the re-added state.
        shadowOf(detail).receiveResult(opened, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals(R.drawable.ic_bar_cancelfav, drawable(star));

        home.findViewById(R.id.myfavorite).performClick();
        SectionSlideActivity favourites = Host.follow(SectionSlideActivity.class);
        // The favourites section shows the starred article next to the cloud item pulled at login.
        assertTrue(Host.until(() -> Driver.containing(favourites.getWindow().getDecorView(), "新一代平板电脑发布") != null
                && Driver.containing(favourites.getWindow().getDecorView(), "周末去拍照吗") != null));
        DetailActivity weibo = Driver.detail(favourites, "周末去拍照吗");
        // Key 1 on this article cancels its favourite, so the item pulled at login now waits as a
        // removal.
        weibo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals("已取消收藏", Driver.toast());

        // Refreshing the favourites starts the sync: the add goes up, the removal too.
        favourites.findViewById(R.id.action_refresh).performClick();
        // After the sync the cloud holds only 1001: the add went up, the other item was removed,
        // and no removal waits.
        assertTrue(Host.until(() -> cloud().equals("[1001]") && ItemDao.queryFavItems(false, app).isEmpty()));
        assertTrue(Host.until(() -> ItemDao.queryFavItems(true, app).isEmpty()));
        assertEquals("1001,", ids(FavoriteApi.getFavoriteItems(0, app)));
    }

    /**
     * Shares a text while logged out, and again after login, then sends a browsable view intent.
     * Only the logged-in deliveries store an item on the server; the shared one is also appended
     * to the cloud favourites.
     */
    @Test
    public void sharedTextAndViewedLinksAreSavedOnlyWhenLoggedIn() throws Exception {
        Driver.home();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "好文推荐 http://news.example/tech/1002?from=share&x=1");
        // A fresh copy each time, so each delivery starts from the same unchanged intent.
        Activity saver = deliver(new Intent(send));
        assertTrue(saver.isFinishing());
        // Logged out, the saving screen finishes at once with the login prompt and saves nothing.
        assertEquals("请先登录", Driver.toast());

        PostTest.login("weibo", "weibo123");
        saver = deliver(new Intent(send));
        assertTrue(saver.isFinishing());
        // The save runs asynchronously, so the toast is polled.
        assertTrue(Host.until(() -> Driver.toast().equals("保存成功")));
        JSONObject saved = served.lastItem();
        // The link is the URL cut out of the text, with its query kept whole, and it is stored
        // under section 5003.
        assertEquals("5003 http://news.example/tech/1002?from=share&x=1", saved.getString("section") + " " + saved.getString("link"));
        assertEquals("好文推荐 http://news.example/tech/1002?from=share&x=1", saved.getString("description"));
        // The saved item's id is the last entry in account 5003's cloud favourites.
        assertTrue(cloud().endsWith(saved.getString("id") + "]"));

        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/view/9?a=1&b=2")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(Host.until(() -> served.lastItem().optString("link").equals("https://news.example/view/9?a=1&b=2")));
        // A viewed link has no text around it, so its description is empty.
        assertEquals("", served.lastItem().getString("description"));
    }

    @Test
    public void favoriteApiKeepsChangesPendingUntilTheSyncPushesThem() throws Exception {
        // Pulls account 5001's favourites from the server without saving them as favourites; the
        // order is 1102, then 1003.
        List others = FavoriteApi.fetchFavorites("5001", null, app);
        assertEquals("1102,1003,", ids(others));
        Item added = (Item) others.get(0);

        // Logged out, favourites are only local: a removal forgets the item at once.
        FavoriteApi.addFavorite(added, app);
        assertTrue(added.isFav());
        assertEquals("1102,", ids(ItemDao.queryFavItems(true, app)));
        FavoriteApi.removeFavorite(added, app);
        assertFalse(added.isFav());
        assertEquals("", ids(FavoriteApi.getFavoriteItems(0, app)) + ids(ItemDao.queryFavItems(false, app)));
        // Nothing waits, so the sync sends no create request.
        FavoriteApi.syncFavorites(true, app);
        assertFalse(served.server.log.toString().contains("/i/favorites/create"));

        // This preference alone makes FavoriteApi act for account 5003; the create request later
        // carries sectionid=5003.
        Preferences.putString("peldevo_auth", "5003", app);
        Item removed = (Item) FavoriteApi.getFavorites("5003", app).get(0);
        assertEquals("1301", removed.getItemId());
        FavoriteApi.addFavorite(added, app);
        FavoriteApi.removeFavorite(removed, app);
        assertEquals("1102,", ids(ItemDao.queryFavItems(true, app)));
        assertEquals("1301,", ids(ItemDao.queryFavItems(false, app)));
        // A pull does not bring back what waits to be removed.
        assertEquals("1102,", ids(FavoriteApi.getFavorites("5003", app)));

        // After the two syncs, with true and then with false, the cloud holds only 1102 and both
        // pending lists are empty.
        FavoriteApi.syncFavorites(true, app);
        FavoriteApi.syncFavorites(false, app);
        assertEquals("[1102]", cloud());
        // The create request names the item's own section 301 and type 32, and the fav_time
        // recorded when it was added.
        assertTrue(served.server.log.toString().contains("/i/favorites/create.json?key=YOUR_API_KEY&sectionid=5003&itemsectionid=301&itemsectiontype=32&status_id=1102&fav_time=" + added.getFavTime()));
        assertEquals("", ids(ItemDao.queryFavItems(false, app)));
        assertEquals("1102,", ids(FavoriteApi.getFavorites("5003", app)));
        assertEquals("", ids(ItemDao.queryFavItems(true, app)));
    }

    /**
     * Account 5001's item 1102 is added while logged out and so stays local; after the login the
     * cloud section still lists it first, followed by the cloud's 1301.
     */
    @Test
    public void theCloudFavouritesSectionPullsTheCloudAlsoWhenLocalOnesWait() throws Exception {
        FavoriteApi.addFavorite((Item) FavoriteApi.fetchFavorites("5001", null, app).get(0), app);
        Preferences.putString("peldevo_auth", "5003", app);
        Section cloud = SectionManager.getInstance(app).getCloudFavoriteSection();
        assertEquals("1102,1301,", ids(SectionLoader.loadSectionData(cloud, app).getItems()));
    }

    /**
     * Joins the item ids, each followed by a comma, so an empty list gives "" and whole lists
     * compare as single strings.
     */
    private static String ids(List items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            sb.append(((Item) item).getItemId()).append(',');
        }
        return sb.toString();
    }

    private static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** As another app sends it: resolved through the package manager. */
    private Activity deliver(Intent intent) throws Exception {
        // Resolving through the package manager lets the manifest's intent filters choose the
        // activity; the explicit class name then lets Host.start load it.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        return Host.start(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /** The item ids of the logged-in user's cloud favourites. */
    private String cloud() {
        synchronized (served.server) {
            // Reads under the server lock, as the Driver helpers do. The regex turns each
            // {"item":"N","fav_time":T} into N, so the array reads like [1102].
            return served.server.data.optJSONObject("favorites").optJSONArray("5003").toString().replaceAll("\\{\"item\":\"(\\d+)\",\"fav_time\":\\d+}", "$1");
        }
    }
}
