/*
 * Robolectric tests of binding accounts from the catalogue's social group: Sina (row 0), QQ (row
 * 1), Renren (row 5) and Google Reader (row 6). Each goes through OAuthActivity, with authorize
 * playing the browser against the served server. Each checks the screen's result intent for
 * section_id, the SectionManager store, and the server's log or data. authorize is package-visible
 * and is used by AccountTest's Sina login too.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.tv.activity.MoreActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 6 job 3: binding social accounts and Google Reader from the catalogue's social group. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /**
     * The rule supplies served.server, whose log and follows data the tests check.
     */
    @Rule public final Driver.Served served = new Driver.Served();

    /** The catalogue (as home opens it), its social group, and a tap on one of its rows. */
    private static OAuthActivity bind(int row) throws Exception {
        // Waits for a group name to show before opening the social group, then clicks a row with
        // the adapter's own view for it.
        Activity more = Host.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        Host.until(() -> Host.texts(more.getWindow().getDecorView()).contains("资讯")); // the groups are in
        more.findViewById(R.id.more_social).performClick();
        ListView list = (ListView) more.findViewById(R.id.section_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return Host.follow(OAuthActivity.class);
    }

    /**
     * The browser's part: fetches the page the app loaded. A redirect goes to the client, as the
     * WebView hands it over; a page is started and finished, and the user follows its link.
     */
    static void authorize(OAuthActivity oauth) throws Exception {
        WebView web = (WebView) oauth.findViewById(R.id.browser);
        ShadowWebView shadow = shadowOf(web);
        Host.until(() -> shadow.getLastLoadedUrl() != null);
        WebViewClient client = shadow.getWebViewClient();
        String url = shadow.getLastLoadedUrl();
        // Redirects are not followed by the connection, so a 302's Location can be handed to the
        // client as the callback.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (c.getResponseCode() == 302) {
            url = c.getHeaderField("Location");
        } else {
            // For a page, the client is told of its start and finish; the latest dialog must show
            // between them and be gone after.
            client.onPageStarted(web, url, null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
            client.onPageFinished(web, url);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The page's first href is taken as the link the user follows, and the test fails if
            // the page has none.
            Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
            assertTrue(page, link.find());
            url = link.group(1);
        }
        // The callback or link goes to shouldOverrideUrlLoading, as a WebView would hand it over.
        client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void sinaOAuth2AddsTheAccountSectionAndReturnsItsId() throws Exception {
        // Row 0 is Sina: the title shows, and on success the result is RESULT_OK with section 201.
        // The log shows the POST for Sina's OAuth2 token, then snslogin.
        OAuthActivity oauth = bind(0);
        assertEquals("新浪微博", ((TextView) oauth.findViewById(R.id.oauth_title)).getText().toString());
        authorize(oauth);
        assertTrue(Host.until(oauth::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        assertEquals("201", shadowOf(oauth).getResultIntent().getStringExtra("section_id"));
        assertTrue(SectionManager.getInstance(oauth).containsSection("201", SectionType.SINA));
        String log = served.server.log.toString();
        assertTrue(log, log.contains("POST api.weibo.com /oauth2/access_token") && log.contains("/i/user/snslogin.json"));
    }

    @Test
    public void qqOAuth1AsksOnceToFollowTheOfficialAccount() throws Exception {
        // Row 1 is QQ: after authorizing, a dialog offers to follow the official account.
        // Accepting stores accountFollow_202 and adds 202 to the server's follows.
        OAuthActivity oauth = bind(1);
        authorize(oauth);
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("关注官方微博"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(oauth::isFinishing));

        assertEquals("202", shadowOf(oauth).getResultIntent().getStringExtra("section_id"));
        assertTrue(SectionManager.getInstance(oauth).containsSection("202", SectionType.QQ));
        assertTrue(Host.until(() -> Preferences.getBoolean("accountFollow_202", oauth)));
        assertTrue(served.server.data.getJSONArray("follows").toString().contains("\"202\""));

        // Followed once: binding again asks nothing.
        OAuthActivity again = bind(1);
        authorize(again);
        assertTrue(Host.until(again::isFinishing));
        assertEquals("202", shadowOf(again).getResultIntent().getStringExtra("section_id"));
    }

    @Test
    public void renrenOAuth2OverHttpsRefusesAStrangeCodeThenAddsTheAccountSection() throws Exception {
        // Row 5 is Renren, whose authorize page is loaded over https.
        OAuthActivity oauth = bind(5);
        WebView web = (WebView) oauth.findViewById(R.id.browser);
        Host.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://graph.renren.com/oauth/authorize"));
        // A code the provider never handed out: the token exchange is refused.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "peldevo://com.peldevo.tv.oauth?code=c1");
        assertTrue(Host.until(() -> Driver.toast().contains("认证失败")));
        assertFalse(oauth.isFinishing());

        authorize(oauth);
        assertTrue(Host.until(oauth::isFinishing));
        String id = shadowOf(oauth).getResultIntent().getStringExtra("section_id");
        assertTrue(SectionManager.getInstance(oauth).containsSection(id, SectionType.RENREN));
        // The token is fetched by a GET with grant_type authorization_code.
        assertTrue(served.server.log.toString().contains("GET graph.renren.com /oauth/token?grant_type=authorization_code"));
    }

    @Test
    public void googleReaderThroughTheSessionPage() throws Exception {
        // Row 6 is Google Reader; the bind gives section 601, with a toast naming the service and
        // a section add request of type 2 whose secret starts with gs.
        OAuthActivity oauth = bind(6);
        authorize(oauth);
        assertTrue(Host.until(oauth::isFinishing));

        assertTrue(Driver.toast(), Driver.toast().contains("Google Reader"));
        assertEquals("601", shadowOf(oauth).getResultIntent().getStringExtra("section_id"));
        assertTrue(SectionManager.getInstance(oauth).containsSection("601", SectionType.GOOGLEREADER));
        assertTrue(served.server.log.toString().contains("/i/section/add.json?key=YOUR_API_KEY&sectiontype=2&secret=gs"));
    }
}
