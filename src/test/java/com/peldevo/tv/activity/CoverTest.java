/*
 * Covers a second start of the app. A first cover is run through its lifecycle so it caches the
 * server's cover, the stub's cover text is then changed, and the app is launched again. The test
 * checks that the cached cover shows at once while the refresh stores the new text for the start
 * after. Last, D-pad center leaves the cover for home, and the shared default drawable is checked
 * to survive the first cover's teardown.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.util.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1 after the first start: the cached cover, its refresh, and entering home by key. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void laterStartShowsTheCachedCoverRefreshesItAndDpadEntersHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the first cover through create, start and resume, as a real launch would.
        ActivityController<CoverPageActivity> first = Robolectric.buildActivity(CoverPageActivity.class, launch).setup();
        Host.follow(HomeActivity.class);
        // The first start cached the server's cover for the next one; then the default cover goes away.
        assertTrue(Host.until(() -> Preferences.getStringOr("coverpage", null, app) != null));
        // Tearing the first cover down here is what the recycled-bitmap check below guards
        // against.
        first.pause().stop().destroy();
        // The stub's data is edited while holding the server object's monitor.
        synchronized (served.server) {
            served.server.data.getJSONObject("cover").put("content", "明天的封面");
        }

        CoverPageActivity cover = (CoverPageActivity) Host.launch();
        // The second cover still shows the text and image URL cached by the first start, not the
        // new server text.
        assertEquals("每天读一点，世界就大一点。", ((TextView) cover.findViewById(R.id.coverText)).getText().toString());
        assertEquals("http://feedhub.example/static/cover.png", cover.findViewById(R.id.coverImage).getTag());
        // The shared default picture must survive the first cover's end.
        assertFalse(((BitmapDrawable) cover.getDrawable(R.drawable.cover_background_default)).getBitmap().isRecycled());
        // Meanwhile the refresh stores the new text for the next start.
        assertTrue(Host.until(() -> "明天的封面".equals(Preferences.getStringOr("cover_page_content", null, app))));

        assertEquals(View.VISIBLE, cover.findViewById(R.id.cover_enter_button).getVisibility());
        // onKeyUp is called directly; the cover finishes and starts HomeActivity.
        cover.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(cover.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
    }
}
