/*
 * Authorises a social account in a WebView. onCreate resolves the section type from the intent,
 * builds a Scribe OAuthService for that provider with the app's callback address, and starts
 * OAuthPageTask. One type instead loads a server login page directly and waits for its session
 * address. parseVerifier turns a callback address into an access token pair. After binding,
 * showFollowDialog offers a follow, and both answers end in finishWithSection, which returns
 * sectionId to the caller.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.oauth.KaixinOAuth;
import com.peldevo.tv.oauth.NeteaseOAuth;
import com.peldevo.tv.oauth.QQOAuth;
import com.peldevo.tv.oauth.RenrenOAuth;
import com.peldevo.tv.oauth.SohuOAuth;
import com.peldevo.tv.oauth.WeiboOAuth;
import com.peldevo.tv.util.GridLayoutHelper;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * 绑定社交帐号（OAuth 授权页），也用于通过新浪/QQ/人人登录
 */
public class OAuthActivity extends BaseActivity implements View.OnClickListener {
	// 授权完成后跳转的地址
	private static final String CALLBACK_URL = "peldevo://com.peldevo.tv.oauth";
	// Google Reader 由服务器代为登录，登录完成后跳到会话页
	private static final String GOOGLE_LOGIN_URL = "http://api.newsreader.example/i/google/login?key=YOUR_API_KEY";
	private static final String GOOGLE_SESSION_URL = "http://api.newsreader.example/i/google/session";

	SectionType sectionType;
	boolean loginByOtherSns;
	String callbackUrl;
	WebView webView;
	Dialog progressDialog;
	Token oauthToken;
	OAuthService oauthService;
	String sectionId;
	SectionManager accountManager;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_browser);
		GridLayoutHelper.maximizeWindow(this);

		Intent intent = getIntent();
		// The int extra "value" (default 0) is mapped to a type, that type's
		// getOptSectionTypeValue is read, and the result is mapped again; the page works on that
		// second type, not the one passed in.
		sectionType = SectionType.getSectionType(SectionType.getSectionType(intent.getIntExtra("value", 0)).getOptSectionTypeValue());
		loginByOtherSns = intent.getBooleanExtra("LoginXGByOtherSNS", false);
		accountManager = SectionManager.getInstance(this);
		gestureDetector = new GestureDetector(this, new OAuthSwipeListener(this));

		((TextView) findViewById(R.id.oauth_title)).setText(sectionType.getName());
		findViewById(R.id.oauth_back).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.browser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		webView.setWebChromeClient(new OAuthChromeClient(this));

		// This path returns before any OAuthService is built or OAuthPageTask runs, so
		// oauthService stays null for it.
		if (sectionType == SectionType.GOOGLEREADER) {
			callbackUrl = GOOGLE_SESSION_URL;
			webView.loadUrl(GOOGLE_LOGIN_URL);
			return;
		}
		callbackUrl = CALLBACK_URL;
		// Every provider shares the same callback address; each switch case only adds its key, its
		// secret and, in one case, a scope.
		ServiceBuilder builder = new ServiceBuilder().callback(callbackUrl);
		switch (sectionType) {
		case SINA:
			builder.provider(WeiboOAuth.class).apiKey("YOUR_SINA_APP_KEY").apiSecret("YOUR_SINA_APP_SECRET");
			break;
		case QQ:
			builder.provider(QQOAuth.class).apiKey("YOUR_QQ_APP_KEY").apiSecret("YOUR_QQ_APP_SECRET");
			break;
		case SOHU:
			builder.provider(SohuOAuth.class).apiKey("YOUR_SOHU_APP_KEY").apiSecret("YOUR_SOHU_APP_SECRET");
			break;
		case NETEASE:
			builder.provider(NeteaseOAuth.class).apiKey("YOUR_NETEASE_APP_KEY").apiSecret("YOUR_NETEASE_APP_SECRET");
			break;
		case KAIXIN:
			builder.provider(KaixinOAuth.class).apiKey("YOUR_KAIXIN_APP_KEY").apiSecret("YOUR_KAIXIN_APP_SECRET");
			break;
		case RENREN:
			builder.provider(RenrenOAuth.class).apiKey("YOUR_RENREN_APP_KEY").apiSecret("YOUR_RENREN_APP_SECRET")
					.scope("read_user_status status_update publish_feed");
			break;
		default:
			// 不支持授权的类型：没有 oauthService，授权页任务报告失败
			builder = null;
			break;
		}
		if (builder != null) {
			oauthService = builder.build();
		}
		new OAuthPageTask(this).execute();
	}

	/**
	 * 从回调地址取出验证码换取 access token，返回 {token, secret}
	 */
	public final String[] parseVerifier(String url) throws AppException {
		// OAuth 2 (新浪、人人) 回调带 code，OAuth 1 回调带 oauth_verifier
		String verifier = Uri.parse(url).getQueryParameter(oauthToken == null ? "code" : "oauth_verifier");
		// Without the expected parameter no exchange is tried; the user sees the same message as
		// for a failed exchange.
		if (verifier == null) {
			throw new AppException("认证失败，请重试!");
		}
		try {
			// oauthToken doubles as the flow switch: null selected the code parameter above.
			// Scribe signals failures with runtime exceptions, which are rethrown as AppException
			// so callers handle one checked type.
			Token accessToken = oauthService.getAccessToken(oauthToken, new Verifier(verifier));
			return new String[] { accessToken.getToken(), accessToken.getSecret() };
		} catch (RuntimeException e) {
			throw new AppException("认证失败，请重试!");
		}
	}

	public final SectionType getSectionType() {
		return sectionType;
	}

	/**
	 * 询问是否关注官方微博
	 */
	final void showFollowDialog(String id, int sectionKind) {
		// The dialog can't be dismissed without a choice, and both buttons store the id and call
		// finishWithSection, so the activity finishes with a result from here.
		new AlertDialog.Builder(this).setTitle("关注官方微博")
				.setMessage("关注我们的官方微博，及时了解最新动态？")
				.setPositiveButton("关注", new OAuthFollowClickListener(this, id, sectionKind))
				.setNegativeButton("不用了", new OAuthSkipFollowClickListener(this, id))
				.setCancelable(false).show();
	}

	// 返回绑定的频道id并关闭
	static void finishWithSection(OAuthActivity activity) {
		// sectionId is read at call time, so callers set it first; the result carries it as
		// section_id with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("section_id", activity.sectionId);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.oauth_back) {
			onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the OAuthSwipeListener detector first; its answer is ignored, so the
		// page still receives every event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
