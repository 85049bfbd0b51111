/*
 * Launches the app through its launcher entry and checks that the cover screen comes first and
 * then hands over to home. On a first install, home's tiles show the sections the stub returns
 * from i/user/recommend.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldevo.tv.activity.CoverPageActivity;
import com.peldevo.tv.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void launcherOpensCoverThenHomeWithTheRecommendedSections() throws Exception {
        // Host.launch returns the first activity the launcher intent starts.
        Activity cover = Host.launch();
        assertEquals(CoverPageActivity.class, cover.getClass());

        HomeActivity home = Host.follow(HomeActivity.class);
        assertNotNull(home);
        String shown = Host.texts(home.getWindow().getDecorView());
        // A first install takes its sections from i/user/recommend.
        assertTrue(shown, shown.contains("科技前沿") && shown.contains("财经观察") && shown.contains("新闻组"));
        // On failure, the message prints the whole request log.
        assertTrue(served.server.log.toString(), served.server.log.toString().contains("/i/user/recommend"));
    }
}
