package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldevo.stub.StubServer;
import com.peldevo.tv.activity.CoverPageActivity;
import com.peldevo.tv.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = Host.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherOpensCoverThenHomeWithTheRecommendedSections() throws Exception {
        Activity cover = Host.launch();
        assertEquals(CoverPageActivity.class, cover.getClass());

        HomeActivity home = Host.follow(HomeActivity.class);
        assertNotNull(home);
        String shown = Host.texts(home.getWindow().getDecorView());
        // A first install takes its sections from i/user/recommend.
        assertTrue(shown, shown.contains("科技前沿") && shown.contains("财经观察") && shown.contains("新闻组"));
        assertTrue(server.log.toString(), server.log.toString().contains("/i/user/recommend"));
    }
}
