/*
 * Checks the full-screen image viewer reached from article pages. A script bridge call, or a tap
 * on a post image, opens WebImageViewerActivity. The tests then exercise its gallery, zoom, taps
 * and swipes, saving, forwarding to TweetActivity, a cancelled save, and cached images served back
 * through a content URI. Before each test, a two-image article is added to section 101 whose URLs
 * carry a per-instance timestamp, so the long-lived ImageCache never already holds them. tapImage
 * and touch are shared helpers; DetailTest supplies the open, HTML and key helpers.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.widgets.ZoomImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    // New URLs for each test: ImageCache is a singleton that outlives a test.
    private final String base = "http://feedhub.example/static/" + System.nanoTime() + "/";
    private final String pic1 = base + "pic1.png";
    private final String pic2 = base + "pic2.png";
    @Rule public final Driver.Served served = new Driver.Served();

    @Before
    public void addTwoPictureArticle() throws Exception {
        served.server.data.getJSONArray("items").put(new JSONObject().put("id", "1009").put("section", "101")
                .put("time", System.currentTimeMillis() / 1000).put("title", "两张图").put("link", "http://news.example/tech/1009")
                .put("content", "<p>一</p><img src=\"" + pic1 + "\"/><p>二</p><img src=\"" + pic2 + "\"/>"));
    }

    /** The article page's image tap: basic.html calls XG.showImage with the src. */
    static WebImageViewerActivity tapImage(DetailActivity detail, String src) throws Exception {
        // Fetches the object the article's web view exposes to page script as "XG" and calls its
        // showImage by reflection, as the page's click handler would.
        Object xg = shadowOf(((ArticleView) detail.pagedView.getCurrentView()).webView).getJavascriptInterface("XG");
        xg.getClass().getMethod("showImage", String.class).invoke(xg, src);
        WebImageViewerActivity viewer = Host.follow(WebImageViewerActivity.class);
        // Child 1 of the current flipper is the image view, so waiting for it means the picture
        // has been shown.
        assertTrue(Host.until(() -> viewer.currentImageView.getDisplayedChild() == 1));
        return viewer;
    }

    static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Sends a DOWN and an UP 60 ms apart at y 300. Equal or near x values make a tap, while a
        // 400 px gap makes a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void articleImagesBrowseZoomSaveAndForward() throws Exception {
        WebImageViewerActivity viewer = tapImage(DetailTest.open(served.server, "101", "两张图"), pic2);
        // Tapping the second picture still loads both URLs in page order and starts at index 1.
        assertArrayEquals(new String[] {pic1, pic2}, viewer.imageUrls);
        assertEquals(1, viewer.currentIndex);
        assertEquals(2, viewer.imageGallery.getCount());

        // Robolectric's ViewAnimator leaves a one-child flipper on child 1 (none); the platform shows child 0.
        viewer.imageFlipper.setDisplayedChild(0);
        shadowOf(Looper.getMainLooper()).idle();
        ZoomImageView image = (ZoomImageView) viewer.currentImageView.getChildAt(1);
        assertTrue(Host.until(() -> image.getWidth() > 0));
        int width = image.getWidth();
        // Pressing this button widens the image view; the assert compares against the width
        // measured before.
        viewer.findViewById(R.id.pauseImageBtn).performClick();
        assertTrue(image.getWidth() > width);

        touch(image, 300, 301);
        // The 1 px move counts as a tap, which hides both the gallery and the bottom bar.
        assertEquals(View.GONE, viewer.imageGallery.getVisibility());
        assertEquals(View.GONE, viewer.bottomBar.getVisibility());
        // Dragging 400 px to the right steps back from index 1 to the first picture.
        touch(image, 300, 700);
        assertEquals(0, viewer.currentIndex);
        assertEquals(pic1, viewer.currentImageUrl);
        // A gallery click on position 1 returns to the second picture; the clicked view may be
        // null.
        viewer.imageGallery.performItemClick(null, 1, 0);
        assertEquals(pic2, viewer.currentImageUrl);

        viewer.findViewById(R.id.saveImageBtn).performClick();
        String dir = StoragePaths.getImagesDir(viewer);
        assertTrue(Host.until(() -> ("保存图片到：" + dir).equals(ShadowToast.getTextOfLatestToast())));
        // The saved file keeps the .png ending of the source URL.
        assertTrue(new File(dir).list()[0].endsWith(".png"));

        viewer.findViewById(R.id.forwardImage).performClick();
        Intent tweet = shadowOf(viewer).getNextStartedActivity();
        assertEquals(TweetActivity.class.getName(), tweet.getComponent().getClassName());
        assertEquals(pic2, tweet.getStringExtra("originalImageUrl"));
        // The tweet receives the cached copy's URI as its stream and the network URL as
        // originalImageUrl.
        assertEquals(ImageCache.getInstance().getCachedUri(pic2), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSaveCancelledInItsDialogLeavesTheSaveButtonUsable() throws Exception {
        WebImageViewerActivity viewer = tapImage(DetailTest.open(served.server, "101", "两张图"), pic2);
        // The executor drops the save task so it never runs; only the dialog's cancel can make the
        // button usable again.
        ShadowPausedAsyncTask.overrideExecutor(save -> { });
        viewer.saveButton.performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper runs whatever the cancel posted before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.saveButton.isClickable());
    }

    @Test
    public void tweetImageOpensTheViewerThroughTheProxyAndForwardsTheOriginal() throws Exception {
        DetailActivity detail = DetailTest.open(served.server, "105", "湖面");
        // Down and up at the same point make a tap on the post's image.
        touch(detail.pagedView.getCurrentView().findViewById(R.id.detail_item_image), 10, 10);
        WebImageViewerActivity viewer = Host.follow(WebImageViewerActivity.class);
        // The viewer loads through the proxy, but forwarding passes the unproxied source URL.
        assertTrue(viewer.currentImageUrl.startsWith("http://proxy.images.example/proxyImg.php?u="));
        viewer.findViewById(R.id.forwardImage).performClick();
        assertEquals("http://feedhub.example/static/pic3.png", shadowOf(viewer).getNextStartedActivity().getStringExtra("originalImageUrl"));
    }

    @Test
    public void viewedArticleImagesComeBackFromTheImageProvider() throws Exception {
        DetailActivity detail = DetailTest.open(served.server, "101", "两张图");
        assertTrue(DetailTest.html(detail).contains("<img src=\"" + pic2 + "\"/>"));
        tapImage(detail, pic2).finish();
        // Closing the viewer leaves pic2 in the cache, which the next page build then uses.
        assertTrue(Host.until(() -> ImageCache.getInstance().isCached(pic2)));

        // The page is built again when it comes back into view.
        DetailTest.key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(Host.until(() -> detail.currentIndex == 1));
        DetailTest.key(detail, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(Host.until(() -> detail.currentIndex == 0));
        // The provider URI uses the encoded source URL as its path. Reading it back must return
        // exactly the bytes of the cache file.
        String uri = "content://com.peldevo.tv.image/" + Uri.encode(pic2);
        assertTrue(DetailTest.html(detail).contains("<img src=\"" + uri + "\"/>"));
        try (InputStream in = detail.getContentResolver().openInputStream(Uri.parse(uri))) {
            assertArrayEquals(Files.readAllBytes(new File(ImageCache.getInstance().getCachedPath(pic2)).toPath()), in.readAllBytes());
        }
    }
}
