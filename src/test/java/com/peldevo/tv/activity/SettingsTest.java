/*
 * Robolectric tests for the settings screen, opened from home or from an open article. Each test
 * calls `launch` to start home, opens the settings through home's settings view, and changes
 * preferences with `click` and `choose`, which find rows by preference key. It then confirms or
 * cancels the latest dialog and checks the outcome: theme name, window brightness, orientation,
 * cached files, requests in the served log, or how the article behaves. `launch` must run before
 * `openSettings`, because the second reads the `home` field the first sets.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.util.ThemeManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public final Driver.Served served = new Driver.Served();
    /**
     * Set by `launch` and read by `openSettings` and by the tests that act on home directly.
     */
    private HomeActivity home;

    @Test
    public void settingsFromHomeChangeValuesClearTheCacheAndShowAbout() throws Exception {
        launch();
        XgPadPreferenceActivity settings = openSettings();
        // The rows show their default summaries: standard read mode and the small font size.
        assertTrue(Host.texts(settings.getListView()).contains("阅读模式 | 标准阅读模式 | 字体大小 | 当前字体大小：小"));

        File cached = new File(StoragePaths.getImage2Dir(settings), "cached");
        // createNewFile returns true only if the file did not exist yet, so the check after
        // clearing is meaningful.
        assertTrue(cached.createNewFile());
        click(settings, "clear_image_cache");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing ends with the common_toast_setting toast.
        assertTrue(Host.until(() -> settings.getString(R.string.common_toast_setting).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());

        click(settings, "about");
        Activity about = Host.follow(AboutUsActivity.class);
        assertTrue(Host.texts(about.getWindow().getDecorView()).startsWith("PeldeVo TV | "));
    }

    @Test
    public void nightModeSwitchesThemeAndBrightnessWhichTheSeekBarSets() throws Exception {
        launch();
        XgPadPreferenceActivity settings = openSettings();
        click(settings, "night_mode");
        assertEquals("night_theme", ThemeManager.getInstance(settings).getThemeName());
        assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        // In night mode the read_mode row uses the title-right layout.
        assertEquals(R.layout.preference_item_title_right, settings.findPreference("read_mode").getLayoutResource());

        click(settings, "bright_level");
        SeekBar seek = dialog().findViewById(R.id.seek);
        // Progress maps to brightness as progress/100 + 0.1: 10 gives 0.2, 50 gives 0.6 and 70
        // gives 0.8, which the next checks use.
        assertEquals(10, seek.getProgress());
        seek.setProgress(50);
        // Moving the seek bar changes the window brightness at once, before the dialog is
        // confirmed.
        assertEquals(0.6f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(() -> true);
        // Cancelling puts back the 0.2 that was in effect before the dialog opened.
        assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        click(settings, "bright_level");
        ((SeekBar) dialog().findViewById(R.id.seek)).setProgress(70);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        click(settings, "about");
        Activity about = Host.follow(AboutUsActivity.class);
        // The confirmed level also applies to an activity opened afterwards.
        assertEquals(0.8f, about.getWindow().getAttributes().screenBrightness, 0.001f);

        click(settings, "night_mode");
        assertEquals("default_theme", ThemeManager.getInstance(settings).getThemeName());
        // -1 is the window's "no override" brightness, so leaving night mode hands brightness back
        // to the system.
        assertEquals(-1f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void anInstalledThemePackageShowsTheAppsOwnLookWhereItHasNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.peldevo.theme.blue";
        // The package is registered with no resources of its own, so the app has to fall back to
        // its own look.
        shadowOf(app.getPackageManager()).installPackage(theme);
        ThemeManager.getInstance(app).setTheme(app, theme.packageName);
        try {
            launch();
            assertTrue(Host.texts(openSettings().getListView()).contains("阅读模式"));
        } finally {
            // The theme is reset in finally so a failure here does not leave the theme package
            // selected.
            ThemeManager.getInstance(app).setTheme(app, "default_theme");
        }
    }

    @Test
    public void articleSettingsTakeEffectInTheOpenArticle() throws Exception {
        // Adds item 1098 to section 101 with a paragraph and an image, so the effect of read mode
        // on images can be seen.
        served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1098").put("section", "101")
                .put("time", System.currentTimeMillis() / 1000).put("title", "图片新闻")
                .put("content", "<p>看图</p><img src=\"http://feedhub.example/static/pic2.png\">"));
        launch();
        Driver.tap(home, "科技前沿");
        SectionSlideActivity page = Host.follow(SectionSlideActivity.class);
        Host.until(() -> Driver.find(page.getWindow().getDecorView(), "图片新闻") != null);
        Driver.tap(page, "图片新闻");
        // A controller is taken here so the test can pause and resume the detail activity around
        // the settings screen.
        ActivityController<DetailActivity> controller = Driver.follow(DetailActivity.class);
        DetailActivity detail = controller.get();
        assertTrue(Driver.article(detail).contains("f3") && Driver.article(detail).contains("pic2.png"));
        // By default the detail page does not consume VOLUME_DOWN.
        assertFalse(volumeDown(detail));

        shadowOf(detail).clickMenuItem(R.id.menu_setting);
        XgPadPreferenceActivity settings = Host.follow(XgPadPreferenceActivity.class);
        // The detail page is paused while settings is in front, and resumed only after it has
        // received the result.
        controller.pause();
        choose(settings, "read_mode", 2);
        choose(settings, "font_size", 0);
        click(settings, "paging_method");
        // Ticks the first paging method, then confirms it with the positive button.
        dialog().getListView().performItemClick(null, 0, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(settings, "double_click_back");
        click(settings, "detail_fullscreen");
        settings.onBackPressed();
        // Sends the detail page the result code settings set on back.
        shadowOf(detail).receiveResult(new Intent(detail, XgPadPreferenceActivity.class), shadowOf(settings).getResultCode(), null);
        controller.resume();

        // With the new read mode and font size the article markup changes, and the image is no
        // longer in it.
        assertTrue(Driver.article(detail).contains("f5") && !Driver.article(detail).contains("pic2.png"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_page_next).getVisibility());
        // With the chosen paging method VOLUME_DOWN is now consumed, and the next-page button
        // shows.
        assertTrue(volumeDown(detail));
        detail.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Fullscreen turns on only after a key, which is why a DPAD_RIGHT up is sent first.
        Host.until(() -> (detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Four events at (600, 400): action i%2 gives DOWN, UP, DOWN, UP, down times t, t,
            // t+100, t+100 and event times t+0 to t+150 ms, making two taps 100 ms apart, which
            // finishes the detail page.
            detail.dispatchTouchEvent(MotionEvent.obtain(time + i / 2 * 100, time + i * 50, i % 2, 600, 400, 0));
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void pagingMethodTickedThenCancelledIsNotSavedLater() throws Exception {
        launch();
        XgPadPreferenceActivity settings = openSettings();
        click(settings, "paging_method");
        // Ticks entry 1 and then cancels, so the tick must not be kept.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(() -> true);
        click(settings, "paging_method");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        // Confirming the reopened dialog without a new tick leaves the value empty, which shows
        // the cancelled tick was dropped.
        assertEquals("", ((android.preference.ListPreference) settings.findPreference("paging_method")).getValue());
    }

    @Test
    public void raisingArticlesPerFetchRefetchesEverySectionInFull() throws Exception {
        launch();
        // Waits for the first refresh, which sends a since id, so that the request counted later
        // is a different one.
        Host.until(() -> served.server.log.toString().contains("sectionid=101&sectiontype=0&sinceid="));
        XgPadPreferenceActivity settings = openSettings();
        // Entry 3 of article_num is 50 per fetch, as the count in the expected request shows.
        choose(settings, "article_num", 3);
        settings.onBackPressed();
        Thread.sleep(200);
        // Only requests logged after this index are searched, so earlier refreshes cannot satisfy
        // the check.
        int start = served.server.log.size();
        home.findViewById(R.id.leftrighthint).performClick();
        // The refresh after the change goes straight to count=50 without a since id, so it fetches
        // each section in full.
        assertTrue(Host.until(() -> served.server.log.subList(start, served.server.log.size()).toString().contains("sectionid=101&sectiontype=0&count=50&")));
    }

    @Test
    public void autoRefreshAndScreenLockApplyOnTheNextStart() throws Exception {
        launch();
        XgPadPreferenceActivity settings = openSettings();
        choose(settings, "section_auto_refresh", 2);
        // The summary follows the chosen entry at once.
        assertEquals("关闭自动刷新", settings.findPreference("section_auto_refresh").getSummary());
        choose(settings, "lock_screen", 2);
        // The lock takes effect on the settings activity itself right away.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
        settings.onBackPressed();

        // exit from home's back dialog, then start again
        home.onBackPressed();
        // The positive button of home's back dialog exits the app.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        launch();
        // The restarted home comes up in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // the start asks for the sync update (stale sections only), not the full one
        String modes = "";
        // Drains every service started on the application and appends its UpdateMode extra, or 0
        // when it has none; for example, services with modes 0 and 2 give "02".
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            modes += service.getIntExtra("UpdateMode", 0);
        }
        assertTrue(modes, modes.contains("2"));
    }

    private void launch() throws Exception {
        home = Driver.home();
    }

    private XgPadPreferenceActivity openSettings() throws Exception {
        home.findViewById(R.id.settings).performClick();
        XgPadPreferenceActivity settings = Host.follow(XgPadPreferenceActivity.class);
        // The result of this wait is ignored.
        Host.until(() -> true);
        return settings;
    }

    private static void click(XgPadPreferenceActivity settings, String key) throws Exception {
        ListView list = settings.getListView();
        // Clicks every row whose preference has the key.
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // The row view comes from the adapter rather than the list's children, so rows
                // that are not laid out can still be clicked; the position is also passed as the
                // id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Host.until(() -> true);
    }

    private static void choose(XgPadPreferenceActivity settings, String key, int entry) throws Exception {
        click(settings, key);
        // `entry` is the index of the row in the dialog's list; the dialog's item click selects
        // it.
        dialog().getListView().performItemClick(null, entry, entry);
        Host.until(() -> true);
    }

    private static AlertDialog dialog() {
        // Returns whichever dialog was shown last, whether from a preference or from home.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean volumeDown(DetailActivity detail) {
        // The return value tells whether the detail page consumed the key.
        return detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }
}
