/*
 * Tests the home-screen widget end to end through Robolectric's AppWidgetManager shadow. It covers
 * adding a widget through its configure activity, paging items with next and prev, and opening the
 * shown article. It also covers taking in items fetched by home's update, still opening articles
 * after the section is removed, clearing saved state on delete, and loading again after failed
 * loads. A widget's state lives in two places: the WidgetStateManager singleton holds its items
 * and index, and the "widgetSave" preferences hold its section id and type under keys prefixed
 * with the widget id. Tests act on a widget by clicking views of its rendered layout and reading
 * its texts.
 */
package com.peldevo.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.model.Item;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule public final Driver.Served served = new Driver.Served();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow binds widgets, and getViewFor gives the view each one renders.
     */
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void dropWidgetStates() throws Exception {
        // one process, one manager: drop the one an earlier test's application made
        Field instance = WidgetStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static set to null, the next getInstance builds a fresh manager.
        instance.set(null, null);
    }

    @Test
    public void widgetShowsTheChosenSectionPagesOpensArticlesAndFollowsUpdates() throws Exception {
        HomeActivity home = Driver.home();
        int id = addWidget("科技前沿");
        // The section is saved under the widget id followed by "_SectionId".
        assertEquals("101", context.getSharedPreferences("widgetSave", 0).getString(id + "_SectionId", null));
        // The current item's title is the first of the widget's texts.
        assertTrue(shown(id).startsWith("新一代平板电脑发布 | "));

        press(id, R.id.next);
        assertTrue(shown(id).startsWith("开源软件的十年 | "));
        press(id, R.id.prev);
        press(id, R.id.next);
        // Prev followed by next returns to the same item.
        assertTrue(shown(id).startsWith("开源软件的十年 | "));

        // Clicking the container opens the shown article in DetailActivity.
        press(id, R.id.widget_container);
        DetailActivity detail = Host.follow(DetailActivity.class);
        assertTrue(Host.until(() -> Driver.article(detail).contains("十年来，开源社区从小众走向主流")));

        // an item that the update-all of home fetches reaches the widget
        served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1099").put("section", "101")
                .put("time", System.currentTimeMillis() / 1000).put("title", "量子计算新进展").put("content", "<p>新</p>"));
        // This click on home starts that update.
        home.findViewById(R.id.leftrighthint).performClick();
        assertTrue(Host.until(() -> shown(id).startsWith("量子计算新进展 | ")));

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, WidgetProvider.class);
        // The delete broadcast must clear every key of "widgetSave", not just this widget's.
        context.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Host.until(() -> true);
        assertTrue(context.getSharedPreferences("widgetSave", 0).getAll().isEmpty());
    }

    @Test
    public void aWidgetWhoseSectionWasRemovedStillOpensItsArticles() throws Exception {
        HomeActivity home = Driver.home();
        int id = addWidget("财经观察");
        assertTrue(shown(id).startsWith("股市收盘小幅上涨 | "));

        // home's tile menu: 删除 (its stored items go with it)
        View tile = tile(home, "财经观察");
        GridView grid = (GridView) tile.getParent();
        int position = grid.getPositionForView(tile);
        // The grid's long-click listener is called directly with the tile's position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, position);
        Host.until(() -> true);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first row of the tile menu, 删除, removes the section.
        menu.getListView().performItemClick(null, 0, 0);
        Host.until(() -> tile(home, "财经观察") == null);

        // The widget still holds its items, so its article opens although the section is gone.
        press(id, R.id.widget_container);
        DetailActivity detail = Host.follow(DetailActivity.class);
        assertTrue(Host.until(() -> Driver.article(detail).contains("股市收盘小幅上涨")));
    }

    @Test
    public void keyOneAndBackWhileTheArticleStillLoadsCloseItQuietly() throws Exception {
        Driver.home();
        int id = addWidget("科技前沿");
        // An executor that runs nothing leaves the article load pending for good.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        press(id, R.id.widget_container);
        DetailActivity detail = Host.follow(DetailActivity.class);
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        detail.onBackPressed();
        // Key 1 and back while the article is loading still finish the activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void nextAndPrevWrapAroundAndAWidgetWithoutItemsLoadsAgain() throws Exception {
        WidgetStateManager states = WidgetStateManager.getInstance(context);
        List<Item> items = new ArrayList<Item>();
        for (String title : new String[] {"一", "二", "三"}) {
            Item item = new Item();
            item.setArticleTitle(title);
            items.add(item);
        }
        // Id 7 is never bound, since the state manager works on ids alone.
        states.setItems(7, items);
        // From index 0, previous wraps round to the last item.
        assertEquals("三", states.previousItem(7).getArticleTitle());
        // From the last item, next wraps to the first; one more next gives index 1.
        assertEquals("一", states.nextItem(7).getArticleTitle());
        assertEquals("二", states.nextItem(7).getArticleTitle());
        assertEquals(1, states.getItemIndex(7));
        // A widget with no items gives null.
        assertNull(states.nextItem(8));

        // the launcher's update empties the list; until the section loads, next loads it again
        served.server.stop();
        int id = launcher.createWidget(WidgetProvider.class, R.layout.widget_page);
        // This stores section 103 of type 0 directly, as the configure activity would.
        context.getSharedPreferences("widgetSave", 0).edit().putString(id + "_SectionId", "103").putInt(id + "_SectionType", 0).commit();
        assertNull(states.nextItem(id));
        // The next control broadcast starts a load, since the widget has no items.
        context.sendBroadcast(WidgetProvider.buildControlIntent(context, id, "next"));
        // every load (the launcher's update's too) has failed before the server is back
        assertTrue(Host.until(() -> shown(id).equals("获取数据失败 | ")
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WidgetDataThread)));
        // The server only returns once no data thread is left, so no earlier failed load can
        // finish against it.
        served.server = Host.serve();
        // Tapping the page loads the section again.
        launcher.getViewFor(id).findViewById(R.id.widget_page_container).performClick();
        assertTrue(Host.until(() -> shown(id).contains("下一条")));
    }

    /** The launcher's part: bind a new widget, then start the configure activity that widget_provider.xml names. */
    private int addWidget(String section) throws Exception {
        int id = launcher.createWidget(WidgetProvider.class, R.layout.widget_page);
        XmlResourceParser info = context.getResources().getXml(R.xml.widget_provider);
        // Skips to the first start tag, the provider's root element, which holds the configure
        // attribute.
        while (info.next() != XmlResourceParser.START_TAG) {
        }
        String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(context, configure);
        // setup runs the activity through create, start and resume.
        Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ListView list = config.findViewById(R.id.section_list);
        // The rows fill in asynchronously, so this waits until the section's row exists.
        Host.until(() -> tile(config, section) != null);
        View row = tile(config, section);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // RESULT_OK is what tells the launcher that configuring succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // Returns only once the widget shows its loaded page.
        assertTrue(Host.until(() -> shown(id).contains("下一条")));
        return id;
    }

    private void press(int id, int viewId) throws Exception {
        launcher.getViewFor(id).findViewById(viewId).performClick();
        Host.until(() -> true);
    }

    private String shown(int id) {
        return Host.texts(launcher.getViewFor(id));
    }

    /** The row or tile (a child of a list or grid) that shows the text. */
    private static View tile(Activity activity, String text) {
        // Climbs from the view showing the text up to the child of the nearest AdapterView; the
        // result is null if the text is not found.
        View view = Driver.find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
