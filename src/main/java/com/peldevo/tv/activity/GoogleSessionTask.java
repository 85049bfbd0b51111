/*
 * Completes a Google Reader sign-in: the callback URL is fetched in the background, a session
 * string is pulled from the page, and SectionFetcher turns it into a Section. onPreExecute shows a
 * cancellable loading dialog. onPostExecute closes it, stores any section with the activity's
 * accountManager, sets the result and always finishes the activity. Any exception ends with a null
 * section and a failure toast.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.model.Section;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 任务线程
 */
final class GoogleSessionTask extends AsyncTask  {
	private final OAuthActivity activity;
	private AppException error = null;
	Dialog progressDialog = null;

	GoogleSessionTask(OAuthActivity activity) {
		this.activity = activity;
	}

	// 新增Section
	private Section fetchSession(String... args) {
		Section section = null;
		String callbackUrl = args[0];
		HttpURLConnection conn = null;
		try {
			URL url = new URL(callbackUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);

			InputStream inputStream;
			int responseCode = conn.getResponseCode();
			// A 403 reply still carries a page body, which is read from the error stream.
			if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				inputStream = conn.getErrorStream();
			} else {
				inputStream = conn.getInputStream();
			}

			BufferedInputStream in = new BufferedInputStream(inputStream);
			// 50 is only the starting capacity; the buffer grows as bytes are appended one at a
			// time.
			ByteArrayBuffer buffer = new ByteArrayBuffer(50);
			int read = 0;
			while (true) {
				read = in.read();
				if (read == -1) {
					break;
				}
				buffer.append((byte) read);
			}

			String data = EncodingUtils.getString(buffer.toByteArray(), "UTF-8");

			Pattern pattern = Pattern
					.compile("<div\\s*id\\s*=\\s*\"google-session\"\\s*>(\\S+)<\\/div>");
			Matcher matcher = pattern.matcher(data);
			String result = "";
			// Only the last match is kept; for example, a page holding <div
			// id="google-session">abc123</div> yields abc123, while a value containing whitespace
			// never matches.
			while (matcher.find()) {
				result = matcher.group(1);
			}
			// "error" and the empty default both mean no session, leaving section null.
			if (!result.equals("error") && !result.equals("")) {
				section = SectionFetcher.fetchSection(activity.sectionType, null, result,
						activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return section;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchSession((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Section section = (Section) result;
		// A cancelled task gets onCancelled rather than this method, so this runs only when the
		// cancel listener has not already cleared the dialog.
		progressDialog.dismiss();
		
		if (section != null) {
			 activity.accountManager.addSection(section);
			activity.showToast(R.string.add_google_reader_success);
			activity.setResult(OAuthActivity.RESULT_OK, new Intent().putExtra("section_id", section.getId()));
		} else {
			activity.showToast(R.string.add_section_oauth_failed);
		}
		activity.finish();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		GoogleSessionCancelListener listener = new GoogleSessionCancelListener(
				this);
		progressDialog = activity.showLoadingDialog("访问官网进行授权...", listener);
	}
	
	

}
