/*
 * Settings screen backed by the "config.xml" shared preferences file and built from an XML
 * preference resource. initPreferences wires the shared click and change listeners and writes each
 * entry's summary from its current value. It runs in onCreate and again from applyTheme. The
 * activity also listens on that file and calls applyOrientation when lock_screen changes.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.peldevo.tv.R;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;

public class XgPadPreferenceActivity extends BasePreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Preference aboutPref;
	Preference clearCachePref;
	ListPreference articleNumPref;
	int articleNum;
	ListPreference sectionRefreshPref;
	ListPreference fontSizePref;
	ListPreference readModePref;
	ThemeManager skinManager;
	private Preference.OnPreferenceChangeListener changeListener = new XgPadPreferenceChangeListener(
			this);
	private Preference.OnPreferenceClickListener clickListener = new XgPadPreferenceClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xgpad_preferences);
		com.flurry.android.FlurryAgent.logEvent("设置点击");
		getPreferenceManager().setSharedPreferencesName("config.xml");
		addPreferencesFromResource(R.xml.xg_padpreferences);
		skinManager = ThemeManager.getInstance(this);
		initPreferences();
		// Listens on the same file name.
		getSharedPreferences("config.xml", MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(this);
	}

	private void initPreferences() {
		aboutPref = findPreference("about");
		aboutPref.setOnPreferenceClickListener(clickListener);
		readModePref = (ListPreference) findPreference("read_mode");
		readModePref.setOnPreferenceChangeListener(changeListener);
		// read_mode's stored value must parse as an integer, or parseInt throws here.
		int readMode = Integer.parseInt(readModePref.getValue());
		updateReadModeSummary(readModePref, readMode);
		articleNumPref = (ListPreference) findPreference("article_num");
		articleNumPref.setOnPreferenceChangeListener(changeListener);
		articleNum = GridLayoutHelper.getArticleNum(this);
		// Example: an article count of 20 gives a summary reading 一次下载20篇文章.
		articleNumPref.setSummary((new StringBuilder()).append("一次下载")
				.append(articleNum).append("篇文章").toString());
		sectionRefreshPref = (ListPreference) findPreference("section_auto_refresh");
		sectionRefreshPref.setOnPreferenceChangeListener(changeListener);
		int sectionRefresh = Preferences.getSectionAutoRefresh(this);
		String sectionRefreshItems[] = getResources().getStringArray(
				R.array.sectionAutoRefreshOptions);
		// The stored refresh setting indexes the options array directly, so it must be within that
		// array's bounds.
		sectionRefreshPref.setSummary(sectionRefreshItems[sectionRefresh]);
		fontSizePref = (ListPreference) findPreference("font_size");
		fontSizePref.setOnPreferenceChangeListener(changeListener);
		String fontSizeNames[] = getResources().getStringArray(
				R.array.fontSizeName);
		int fontValue = Preferences.getFontSize(this);
		// Font names are indexed in reverse: value 0 picks the third name, 1 the second and 2 the
		// first, so fontValue must be 0 to 2.
		fontSizePref.setSummary((new StringBuilder())
				.append("当前字体大小：").append(fontSizeNames[2 - fontValue])
				.toString());
		clearCachePref = findPreference("clear_image_cache");
		clearCachePref.setOnPreferenceClickListener(clickListener);
		findPreference("night_mode").setOnPreferenceClickListener(clickListener);
		updateLayoutResources();
	}

	/**
	 * Values other than 0, 1 and 2 leave the summary as it was.
	 */
	static void updateReadModeSummary(Preference preference, int readModeValue) {
		switch (readModeValue) {
		case 0:
			preference.setSummary(R.string.read_mode_standard);
			break;
		case 1:
			preference.setSummary(R.string.read_mode_new);
			break;
		case 2:
			preference.setSummary(R.string.read_mode_quick);
			break;
		default:
			break;
		}
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		// Runs initPreferences again after the base theme, so summaries and listeners are set once
		// more.
		initPreferences();
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK, then slides the screen down while the previous one holds.
		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.push_down_out);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Only a change to lock_screen triggers applyOrientation; every other key is ignored here.
		if (key.equals("lock_screen"))
			applyOrientation();
	}
}
