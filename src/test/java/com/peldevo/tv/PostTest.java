/*
 * Drives the compose and share flows under Robolectric against the served stub, from the screens
 * and through FeedApi directly. The tests cover posting text with an album picture, forwarding a
 * status from an article's share dialog, and sharing an article after binding an account from the
 * account popup. They also cover the order of the send checks and the exact request fields. Tests
 * are built from small static helpers: login signs in and confirms the merge dialog, open taps a
 * home tile and waits for its page, accounts opens the account popup with key 1, and options and
 * pick read and tap the latest dialog's list. Results are checked through the stub's request log
 * and the last item it stored.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.LoginActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.activity.SectionSlideActivity;
import com.peldevo.tv.activity.TweetActivity;
import com.peldevo.tv.data.FeedApi;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.UiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

/** Issue 7 jobs 1, 2 and 5: posting a status, forwarding an item, the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * Each test gets its own stub server; assertions read its log as "METHOD host path" lines, its
     * data as editable JSON, and lastItem as the last stored post.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    /**
     * The application shadow is where popup windows and started activities are looked up, and
     * Preferences writes go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sectionTweetButtonPostsTextAndAlbumPictureToThePickedAccount() throws Exception {
        HomeActivity home = Driver.home();
        // Signing in first lets the account row below show a bound user name instead of only the
        // section name.
        login("weibo", "weibo123");
        SectionSlideActivity sina = open(home, "新浪微博", "欢迎使用");
        // The compose screen opens with no account picked, so its label still holds the prompt
        // text.
        sina.findViewById(R.id.action_tweet).performClick();
        TweetActivity tweet = Host.follow(TweetActivity.class);
        assertEquals("选择发送账号", Driver.text(tweet, R.id.tweetSectionLabel));

        ListView accounts = accounts(tweet);
        View row = accounts.getChildAt(0);
        assertTrue(Host.texts(row), Host.texts(row).startsWith("新浪微博 | PeldeVo小编 | "));
        // Clicking the row picks it; the picked state is checked through member_following_icon
        // turning visible.
        accounts.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.member_following_icon).getVisibility());
        // The label is checked only after the popup is dismissed.
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals("新浪微博", Driver.text(tweet, R.id.tweetSectionLabel));

        ((EditText) tweet.findViewById(R.id.tweetContent)).setText("今天天气不错");
        // Six characters leave 134. That is 140 minus 6, so the counter counts down from 140.
        // sendChecksLengthThenContentThenAccount expects 138, not 137, for the three letters
        // "abc", so the counter does not weigh every character the same.
        assertEquals("134", Driver.text(tweet, R.id.tweetLengthCounter));
        tweet.findViewById(R.id.tweetImageButton).performClick();
        // The second option of the picture dialog starts an activity for result; the next
        // assertion shows its request code is 2.
        pick(1);
        IntentForResult album = shadowOf(tweet).getNextStartedActivityForResult();
        assertEquals(2, album.requestCode);
        // No gallery runs under Robolectric, so the result is fed back by hand with a file Uri to
        // a stub picture. The button holds a BitmapDrawable only once that file is decoded, hence
        // the wait.
        shadowOf(tweet).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/data/pic3.png").getAbsoluteFile())));
        ImageView picture = (ImageView) tweet.findViewById(R.id.tweetImageButton);
        assertTrue(Host.until(() -> picture.getDrawable() instanceof BitmapDrawable));

        // Key 2 sends here; the other tests click tweetNav2 for the same step.
        tweet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        assertTrue(Host.until(tweet::isFinishing));
        assertEquals("发送成功", Driver.toast());
        assertTrue(served.server.log.toString().contains("POST api.reader.example /i/statuses/update.json"));
        // The stored post carries the picked section 201 and the typed text; the picture arrives
        // as an uploaded file under the static upload path, not as the local file Uri.
        assertEquals("201 今天天气不错", served.lastItem().getString("section") + " " + served.lastItem().getString("text"));
        assertTrue(served.lastItem().getString("image").startsWith("http://feedhub.example/static/upload/"));
    }

    @Test
    public void shareDialogForwardsAWeiboRetweetQuotingItsAuthor() throws Exception {
        HomeActivity home = Driver.home();
        login("weibo", "weibo123");
        // The article is opened from the SINA section page, so its item belongs to section 201.
        DetailActivity detail = Driver.detail(open(home, "新浪微博", "开源软件的十年"), "开源软件的十年");
        bar(detail, R.id.img_share).performClick();
        // With the SINA account bound, forwarding is offered first and sharing second.
        assertEquals("[转发到新浪微博, 分享到微博]", options());
        pick(0);

        TweetActivity tweet = Host.follow(TweetActivity.class);
        assertEquals("新浪微博", Driver.text(tweet, R.id.tweetSectionLabel));
        // The forward text starts with a space, then quotes the original author and text after
        // "//@".
        assertEquals(" //@PeldeVo小编:推荐一篇好文章", Driver.text(tweet, R.id.tweetContent));
        // The picture button is hidden for a forward.
        assertEquals(View.INVISIBLE, tweet.findViewById(R.id.tweetImageButton).getVisibility());
        tweet.findViewById(R.id.tweetNav2).performClick();
        assertTrue(Host.until(tweet::isFinishing));
        assertEquals("转发成功", Driver.toast());
        // The stored post names the forwarded status 1204. There are two spaces before the text
        // because the text itself begins with one.
        assertEquals("201 1204  //@PeldeVo小编:推荐一篇好文章", served.lastItem().getString("section") + " " + served.lastItem().getString("retweet") + " " + served.lastItem().getString("text"));
    }

    @Test
    public void shareDialogSharesAnArticleThroughAnAccountBoundFromThePopup() throws Exception {
        DetailActivity detail = Driver.detail(open(Driver.home(), "科技前沿", "新一代平板电脑发布"), "新一代平板电脑发布");
        bar(detail, R.id.img_share).performClick();
        // Without a login no forward option exists, so sharing is the only option.
        assertEquals("[分享到微博]", options());
        pick(0);
        TweetActivity tweet = Host.follow(TweetActivity.class);
        assertTrue(Driver.text(tweet, R.id.tweetContent).contains("新一代平板电脑发布"));
        ImageView picture = (ImageView) tweet.findViewById(R.id.tweetImageButton);
        // Sharing an article fills the picture button with the article's own picture once it
        // loads.
        assertTrue(Host.until(() -> picture.getDrawable() instanceof BitmapDrawable));

        // An account not bound yet: its row starts the binding (request 1) and comes back picked.
        ListView accounts = accounts(tweet);
        // Host.texts ends each text with " | "; an unbound row holds the section name alone.
        assertEquals("新浪微博 | ", Host.texts(accounts.getChildAt(0)));
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        // peek, rather than getNext, leaves the binding intent queued, where the Host.follow on
        // the next line can still find it.
        IntentForResult bind = shadowOf(tweet).peekNextStartedActivityForResult();
        assertEquals(1, bind.requestCode);
        // The binding screen learns which section type to bind from the "value" extra.
        assertEquals(SectionType.SINA.getValue(), bind.intent.getIntExtra("value", 0));
        OAuthActivity oauth = Host.follow(OAuthActivity.class);
        WebView web = (WebView) oauth.findViewById(R.id.browser);
        assertTrue(Host.until(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The auth page is fetched outside the WebView with redirects turned off, so its Location
        // header can be handed to the client's shouldOverrideUrlLoading as the browser would on a
        // redirect.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        assertTrue(Host.until(oauth::isFinishing));
        // The binding result goes back to the compose screen by hand, under the request code 1
        // that the binding intent was started with.
        shadowOf(tweet).receiveResult(bind.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        // After the result, the same row refreshes to show the bound user and is already picked,
        // as the visible icon on the next line shows.
        assertTrue(Host.until(() -> Host.texts(accounts.getChildAt(0)).startsWith("新浪微博 | PeldeVo小编 | ")));
        assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.member_following_icon).getVisibility());
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals("新浪微博", Driver.text(tweet, R.id.tweetSectionLabel));

        tweet.findViewById(R.id.tweetNav2).performClick();
        assertTrue(Host.until(tweet::isFinishing));
        // The shared article's picture is sent as its original static URL, not uploaded again.
        assertEquals("201 http://feedhub.example/static/pic1.png", served.lastItem().getString("section") + " " + served.lastItem().getString("image"));

        // Forwarding is offered for community items once logged in, and for weibo items whose account is subscribed.
        assertEquals("[分享到微博]", options(item("601", SectionType.GOOGLEREADER), detail));
        assertEquals("[分享到微博]", options(item("202", SectionType.QQ), detail));
        assertEquals("[转发到新浪微博, 分享到微博]", options(item("201", SectionType.SINA), detail));
        // A peldevo_auth value in Preferences adds a community forward option for the NORMAL item.
        // Only the start and end of that label are checked.
        Preferences.putString("peldevo_auth", "5003", app);
        String community = options(item("101", SectionType.NORMAL), detail);
        assertTrue(community, community.startsWith("[转发到") && community.endsWith("社区, 分享到微博]"));

        // An article whose feed gave no description is shared with its title.
        Item bare = item("601", SectionType.GOOGLEREADER);
        // The item's type is made ARTICLE and it is given a title but no description.
        bare.setItemType(ItemType.ARTICLE);
        bare.setArticleTitle("无摘要");
        options(bare, detail);
        // Picking sharing here starts an outside share intent instead of the compose screen; its
        // EXTRA_TEXT opens with the title in 【】 brackets.
        pick(0);
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("【无摘要】"));
    }

    @Test
    public void sendChecksLengthThenContentThenAccount() throws Exception {
        // The compose screen is started bare, with no account and no text, so every check on send
        // can be reached.
        TweetActivity tweet = (TweetActivity) Host.start(new Intent(app, TweetActivity.class));
        EditText content = (EditText) tweet.findViewById(R.id.tweetContent);
        View send = tweet.findViewById(R.id.tweetNav2);
        // 141 characters put the counter at -1, one past the limit.
        content.setText(String.join("", Collections.nCopies(141, "长")));
        assertEquals("-1", Driver.text(tweet, R.id.tweetLengthCounter));
        // Each failed send only shows a toast. The checks run in the order length, then empty
        // content, then account.
        send.performClick();
        assertEquals("字数超出限制", Driver.toast());
        content.setText("");
        send.performClick();
        assertEquals("请输入内容", Driver.toast());
        content.setText("abc");
        assertEquals("138", Driver.text(tweet, R.id.tweetLengthCounter));
        send.performClick();
        assertEquals("选择发送账号", Driver.toast());
        // A send with no account also opens the account popup.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // None of the failed sends reached the server.
        assertFalse(served.server.log.toString().contains("/i/statuses/"));
    }

    @Test
    public void postStatusAndForwardStatusRequests() throws Exception {
        // A proxy picture keeps its own query; an empty text with a picture says so.
        String proxy = "http://proxy.example/proxyImg.php?u=http%3A%2F%2Ffeedhub.example%2Fstatic%2Fpic2.png&h=300";
        // A blank text with a picture is stored as the picture text shown below. With two sections
        // listed, the stored item carries the last one, 202.
        assertTrue(FeedApi.postStatus(Arrays.asList(section("201"), section("202")), " ", null, proxy, app));
        // The proxy picture URL arrives unchanged, including its encoded u parameter and its h
        // parameter.
        assertEquals("202 分享图片 " + proxy, served.lastItem().getString("section") + " " + served.lastItem().getString("text") + " " + served.lastItem().getString("image"));
        // This request goes as a GET, with the section ids joined by commas in idlist.
        assertTrue(served.server.log.toString().contains("GET api.reader.example /i/statuses/update.json?key=YOUR_API_KEY&idlist=201,202&"));
        // With no sections to post to, postStatus returns false.
        assertFalse(FeedApi.postStatus(Collections.emptyList(), "无处可发", null, null, app));

        Item status = item("201", SectionType.SINA);
        status.setItemId("1202");
        assertTrue(FeedApi.forwardStatus("201", SectionType.SINA, status, "转发 & 评论", app));
        // The "&" in the text survives encoding, and the forwarded id 1202 comes back as retweet.
        assertEquals("1202 转发 & 评论", served.lastItem().getString("retweet") + " " + served.lastItem().getString("text"));
        status.setItemId("404");
        // forwardStatus reports false for item id 404.
        assertFalse(FeedApi.forwardStatus("201", SectionType.SINA, status, "", app));
        status.setOwnerId("9001");
        status.setMediaId("m1");
        // The return value is not checked here; only the RENREN request fields are: sectiontype 9,
        // the status id, an empty status, the owner id as objuid, and the media id.
        FeedApi.forwardStatus("201", SectionType.RENREN, status, "", app);
        assertTrue(served.server.log.toString().contains("sectiontype=9&status_id=404&status=&objuid=9001&mediaid=m1&"));
    }

    /** The login screen (as the account screen opens it), agreeing to merge this pad's sections. */
    static void login(String name, String password) throws Exception {
        // The login screen is started directly rather than from the account screen.
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.enter_username)).setText(name);
        ((EditText) login.findViewById(R.id.enter_password)).setText(password);
        login.findViewById(R.id.enter_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(login::isFinishing));
    }

    /** Taps the home tile with that title and waits for the section page to show the text. */
    static SectionSlideActivity open(HomeActivity home, String title, String shows) throws Exception {
        View root = home.getWindow().getDecorView();
        // Home tiles appear only after loading, so the test waits for the title text before
        // looking for it.
        assertTrue(Host.until(() -> Driver.containing(root, title) != null));
        View tile = Driver.containing(root, title);
        // The title text sits inside the tile, so it climbs to the grid's direct child;
        // performItemClick needs that row view and its position.
        while (!(tile.getParent() instanceof android.widget.GridView)) {
            tile = (View) tile.getParent();
        }
        android.widget.GridView grid = (android.widget.GridView) tile.getParent();
        int position = grid.getPositionForView(tile);
        grid.performItemClick(tile, position, position);
        SectionSlideActivity page = Host.follow(SectionSlideActivity.class);
        // Waits until the page shows the given text, so callers can look for that box at once.
        assertTrue(Host.until(() -> Driver.containing(page.getWindow().getDecorView(), shows) != null));
        return page;
    }

    /** The account popup, opened with key 1 as the compose screen offers it. */
    private ListView accounts(TweetActivity tweet) throws Exception {
        // Key 1 opens the account popup on the compose screen.
        tweet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.tweetSectionList);
        // The rows may not be laid out when the key returns, so it waits until the popup shows at
        // least one child.
        assertTrue(Host.until(() -> popup.isShowing() && list.getChildCount() > 0));
        return list;
    }

    /** The options of the latest dialog's list. */
    private static String options() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // The options are formatted like List.toString, so "[a, b]" strings can be compared.
            // An empty list gives only "]".
            shown.append(i == 0 ? "[" : ", ").append(list.getAdapter().getItem(i));
        }
        return shown.append("]").toString();
    }

    static void pick(int option) {
        // Options are counted from 0 in the latest dialog, whichever dialog that is.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
    }

    /** A button of the article screen's bottom bar (the pad's own). */
    static View bar(Activity detail, int id) {
        // The button is looked up inside bottom_bar_2 so that only that bar's copy of the id is
        // found.
        return detail.findViewById(R.id.bottom_bar_2).findViewById(id);
    }

    private static String options(Item item, Activity activity) {
        UiHelper.showShareDialog(item, activity);
        return options();
    }

    /**
     * Every built item has item id "1"; tests overwrite the fields they need.
     */
    private static Item item(String sectionId, SectionType type) {
        Item item = new Item();
        item.setSectionType(type);
        item.setSectionId(sectionId);
        item.setItemId("1");
        return item;
    }

    /**
     * A section with only its id set, which is all postStatus's idlist uses in these tests.
     */
    private static Section section(String id) {
        Section section = new Section();
        section.setId(id);
        return section;
    }
}
