/*
 * Finishes itself in onCreate without showing a layout, requires a login, then passes a link and
 * any shared text to SaveToPeldeVoTask.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import com.peldevo.tv.R;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

public class SaveToPeldeVoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();

		if (!AuthUtils.isLoggedIn(this)) {
			UiHelper.showToast(R.string.login_required, this);
			return;
		}

		String link = null;
		String article = null;

		Intent intent = getIntent();
		// VIEW intents carry the link as their data and have no article; other intents supply
		// EXTRA_TEXT, and the link is whatever URL StringUtils.extractUrl finds in it.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			link = intent.getDataString();
		} else {
			article = intent.getStringExtra(Intent.EXTRA_TEXT);
			link = StringUtils.extractUrl(article);
		}

		new SaveToPeldeVoTask(this).execute(link, article);
	}
}
