/*
 * Steers the OAuth web view. Callback URLs start the task that completes sign-in, and other URLs
 * are loaded in the activity's own web view. A single loading dialog on the activity covers page
 * loads.
 */
package com.peldevo.tv.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.tv.login.LoginAndSyncTask;
import com.peldevo.tv.model.SectionType;

/*
*oauth授权，webClient
*
*/
final class OAuthWebViewClient extends WebViewClient {
	final OAuthActivity activity;

	OAuthWebViewClient(OAuthActivity oauthActivity) {
		activity = oauthActivity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(activity.callbackUrl)) {// 如果链接跳转到回调地址
			// Google Reader gets GoogleSessionTask, activities flagged loginByOtherSns get
			// LoginAndSyncTask, and the rest get OAuthTokenTask.
			if (activity.sectionType == SectionType.GOOGLEREADER) {
				(new GoogleSessionTask(activity)).execute(new String[] { url });// google的话
			} else if (activity.loginByOtherSns) {
				(new LoginAndSyncTask(activity, url)).execute(new String[0]);
			} else {
				(new OAuthTokenTask(activity)).execute(new String[] { url });// 其它
			}
		} else {
			activity.webView.loadUrl(url);
		}
		// Returning true for every URL means the view never navigates on its own.
		return true;
	}

	public final void onPageFinished(WebView view, String url) {
		activity.dismissDialog(activity.progressDialog);
		// The field is cleared so the next onPageStarted can show a new dialog.
		activity.progressDialog = null;
	}

	public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
		// SINA's callback is caught as the page starts; the view is then stopped and destroyed, so
		// it must not be used afterwards.
		if (url.startsWith(activity.callbackUrl)
				&& activity.sectionType == SectionType.SINA) {
			if (activity.loginByOtherSns) {
				(new LoginAndSyncTask(activity, url)).execute(new String[0]); // 新浪
			} else {
				(new OAuthTokenTask(activity)).execute(new String[] { url });// 其它
			}
			activity.webView.stopLoading(); // 这个函数截止加载动作, 没有加载完成的页面将会停止加载
			activity.webView.destroy(); // 销毁WebView
		} else if (activity.progressDialog == null) {
			OAuthWebViewCancelListener cancelListener = new OAuthWebViewCancelListener(
					this);

			activity.progressDialog = activity.showLoadingDialog("正在处理...",
					cancelListener);
		}
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}
}
