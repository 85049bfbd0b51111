/*
 * Checks the HTML that ArticleHtmlBuilder.buildHtml makes for an item: title, author and link
 * escaped, content inserted as it is, and a body class built from theme, read mode and font size.
 * Pictures already in ImageCache are pointed at the app's content provider. Both tests start from
 * the same item(), whose content holds one cached picture URL and one that is never cached.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ArticleHtmlBuilderTest {
    private static final String CACHED = "http://feedhub.example/static/html/pic1.png";
    /**
     * nanoTime makes this URL differ from run to run, so no cache can already hold it.
     */
    private static final String OTHER = "http://feedhub.example/static/never-cached-" + System.nanoTime() + ".png";

    private static Item item() {
        Item item = new Item();
        // "<" and "&" in the title, author and link show which fields are HTML-encoded.
        item.setArticleTitle("A<B");
        item.setAuthorName("科技&前沿");
        item.setArticleLink("http://news.example/a?x=1&y=2");
        item.setArticleContent("<p>正文</p><img src=\"" + CACHED + "\"/><img src=\"" + OTHER + "\"/>");
        // Time is given in seconds; 1500000000 seconds is 1500000000000 milliseconds, the value
        // the date format is checked against.
        item.setTime(1500000000);
        return item;
    }

    @Test
    public void fillsTheTemplateAndPointsCachedImagesAtTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the URL is keyed in the in-memory cache; the 4×4 bitmap's contents do not matter.
        ImageCache.getInstance().putInMemory(CACHED, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // font_size "2" gives the body class f5; nightThemeAndTheTextOnlyReadMode, which does not
        // set it, gets f3.
        Preferences.putString("font_size", "2", context);
        String html = ArticleHtmlBuilder.buildHtml(context, item());

        // Title, author and link are HTML-encoded; the content goes in as it is; the time is in seconds.
        assertTrue(html, html.contains("<div id=\"title\">A&lt;B</div>"));
        assertTrue(html.contains("<span>科技&amp;前沿</span><span>"
                + new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(1500000000000L)) + "</span>"));
        assertTrue(html.contains("href=\"http://news.example/a?x=1&amp;y=2\""));
        assertTrue(html, html.contains("<body class=\"day s3 f5\""));
        // The cached picture's src becomes the provider authority followed by the whole original
        // URL, Uri-encoded; the uncached one keeps its URL.
        assertTrue(html.contains("<img src=\"content://com.peldevo.tv.image/" + Uri.encode(CACHED) + "\"/>"));
        assertTrue(html.contains("<img src=\"" + OTHER + "\"/>"));

        Item empty = item();
        // Null content gives an empty content div rather than failing.
        empty.setArticleContent(null);
        assertTrue(ArticleHtmlBuilder.buildHtml(context, empty).contains("<div id=\"content\"></div>"));
    }

    @Test
    public void nightThemeAndTheTextOnlyReadMode() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeManager theme = ThemeManager.getInstance(context);
        // read_mode "2" is the text-only mode, with no cached or static pictures in the HTML.
        Preferences.putString("read_mode", "2", context);
        theme.setTheme(context, "night_theme");
        try {
            String html = ArticleHtmlBuilder.buildHtml(context, item());
            assertTrue(html.contains("<body class=\"night s3 f3\""));
            assertFalse(html.contains("pic1.png") || html.contains("pic2.png"));
        } finally {
            // ThemeManager comes from getInstance, so the night theme is reset in finally to keep
            // it from reaching later tests.
            theme.setTheme(context, "default_theme");
        }
    }
}
