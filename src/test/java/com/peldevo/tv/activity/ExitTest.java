/*
 * Drives the app under Robolectric to check leaving it and crash reporting. The first test opens a
 * section and queues a reader read-mark. It then confirms the exit dialog and checks four things:
 * the backend logged the mark upload, the queue is empty, the process was killed and both screens
 * are finishing. It also checks that back on a freshly launched cover starts UpdateService. The
 * second test installs a recording default handler and recreates the application so the app wraps
 * that handler. It then checks that a thread's crash reaches both the analytics event list and the
 * recording handler.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.manager.UpdateService;
import com.peldevo.tv.data.ReaderSync;
import com.peldevo.tv.model.SectionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Jobs 6 and 7: leaving the app, and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * The rule's server logs each request line it receives; the exit test searches that log for
     * the read-mark upload.
     */
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void exitUploadsReadMarksStopsAndClosesEveryScreen() throws Exception {
        HomeActivity home = Driver.home();
        GridView grid = home.findViewById(R.id.sectiongridview);
        // The grid fills asynchronously, so the click waits until a first tile is laid out;
        // getChildAt(0) would be null before that.
        assertTrue(Host.until(() -> grid.getChildCount() > 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity section = Host.follow(SectionSlideActivity.class);
        // An article of the reader was read; its mark waits for the exit.
        ReaderSync.savePendingRead("501", SectionType.XIANGUORSS, "1501", home);

        home.onBackPressed();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退出PeldeVo TV？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // UpdateService ends the (Robolectric) process when its work is done; the JVM goes on.
        assertTrue(Host.until(() -> ShadowProcess.wasKilled(Process.myPid())));
        // The whole log is the failure message, so a miss shows every request. The query must
        // carry section 501, type 1 and article 1501, all taken from the pending read saved above.
        assertTrue(served.server.log.toString(), served.server.log.toString().contains("/i/reader/markarticleidlist.json?key=YOUR_API_KEY&sectionid=501&sectiontype=1&articleidlist=1501"));
        assertTrue(ReaderSync.getPendingReads(home).isEmpty());
        // Confirming the exit finishes the section screen opened earlier as well as home.
        assertTrue(home.isFinishing() && section.isFinishing());

        // Back on the cover leaves the same way.
        Activity cover = Host.launch();
        cover.onBackPressed();
        assertTrue(cover.isFinishing());
        // From the cover only the start of UpdateService is checked here, not a process kill.
        assertEquals(UpdateService.class.getName(), shadowOf(cover).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionGoesToAnalyticsThenToThePreviousHandler() throws Exception {
        // The default handler is JVM-wide, so it is saved here and restored in finally for later
        // tests in the same JVM.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<Throwable>();
        // This recording handler stands as the one the app must keep and call after its own.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        try {
            // The app installs its handler when it is created, keeping the one before it.
            RuntimeEnvironment.getApplication().onCreate();
            // The thread has no handler of its own, so its exception goes to the default one; join
            // waits for that handler to finish before the asserts.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
            // The event must name the exception class, then carry its message followed by a stack
            // trace that begins with " at ".
            assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.stream().anyMatch(
                    e -> e.startsWith("error XG_ERROR class java.lang.IllegalStateException") && e.contains("E: java.lang.IllegalStateException: boom at ")));
            assertEquals("boom", previous.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
