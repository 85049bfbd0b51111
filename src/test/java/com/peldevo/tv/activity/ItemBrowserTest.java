/*
 * Follows an article's original link into ItemBrowserActivity and checks its in-app browsing. The
 * browser must load the link and show the item title, then the page's own title. When a page
 * finishes, the progress bar hides and reload appears. Later links load inside the same WebView
 * without starting an activity, the reload button reloads, and back finishes the screen after
 * clearing the WebView cache.
 */
package com.peldevo.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.peldevo.tv.Driver;
import com.peldevo.tv.Host;
import com.peldevo.tv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ItemBrowserTest {
    @Rule public final Driver.Served served = new Driver.Served();

    @Test
    public void articleLinkOpensInTheBrowserAndLinksThereStayInside() throws Exception {
        DetailActivity detail = DetailTest.open(served.server, "101", "开源软件");
        WebView article = ((ArticleView) detail.pagedView.getCurrentView()).webView;
        // The article page's "查看原文" link, as the WebView hands it to its client.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "http://news.example/tech/1002");
        ItemBrowserActivity browser = Host.follow(ItemBrowserActivity.class);
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals("http://news.example/tech/1002", web.getLastLoadedUrl());
        assertEquals("开源软件的十年", browser.titleView.getText().toString());

        // Finishing a load swaps the progress bar for the reload button.
        web.getWebViewClient().onPageFinished(browser.webView, "http://news.example/tech/1002");
        assertEquals(View.GONE, browser.progressBar.getVisibility());
        assertEquals(View.VISIBLE, browser.reloadButton.getVisibility());
        web.getWebChromeClient().onReceivedTitle(browser.webView, "十年开源");
        assertEquals("十年开源", browser.titleView.getText().toString());

        // Returning true means the browser handles the link itself: it loads in place, shows
        // progress again and starts no other activity.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://news.example/tech/1003"));
        assertEquals("http://news.example/tech/1003", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        assertNull(shadowOf(browser).getNextStartedActivity());

        browser.findViewById(R.id.reload).performClick();
        // The reload count is 1, showing the button reloads rather than loading the URL again.
        assertEquals(1, web.getReloadInvocations());
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
        // Back clears the WebView cache as the screen closes.
        assertTrue(web.wasClearCacheCalled());
    }
}
