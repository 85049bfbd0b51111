package com.peldevo.tv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SectionLoadTask extends AsyncTask<Object, Object, Boolean> {
	Activity activity;
	private App app;
	private boolean resolveUserId;
	private Section section;
	private SectionLoadCallback callback;
	private Dialog dialog;

	@Override
	protected final Boolean doInBackground(Object aobj[]) {
		return loadSection();
	}

	@Override
	protected final void onPostExecute(Boolean boolean1) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception exception) {
			}
		}
		if (boolean1.booleanValue()) {
			callback.onSectionLoaded();
		} else {
			UiHelper.showToast(R.string.page_load_failed, activity);
		}
	}

	public SectionLoadTask(Activity activity1, Section section1) {
		resolveUserId = false;
		section = section1;
		activity = activity1;
		app = App.getInstance();
		callback = new SectionLoadTaskSlideStartCallback(this);
	}

	public SectionLoadTask(Activity activity1, Section section1,
			SectionLoadCallback sectionloadcallback) {
		resolveUserId = false;
		section = section1;
		activity = activity1;
		app = App.getInstance();
		callback = sectionloadcallback;
	}

	private SectionLoadTask(Activity activity1, Section section1,
			boolean flag, SectionLoadCallback sectionloadcallback) {
		resolveUserId = false;
		section = section1;
		activity = activity1;
		app = App.getInstance();
		callback = sectionloadcallback;
		resolveUserId = flag;
	}

	public static void openSection(String s, SectionType sectiontype,
			String userScreenName, Activity activity1) {
		createSection(s, sectiontype, null, userScreenName, true, true,
				activity1);
	}

	public static void openSectionWithTitle(String s, SectionType sectiontype,
			String userId, String userScreenName, boolean isAlive,
			Activity activity1) {
		createSection(s, sectiontype, userId, userScreenName, isAlive, false,
				activity1);
	}

	public static void loadSectionData(Section section1, Activity activity1) {
		(new SectionLoadTask(activity1, section1, false,
				new SectionSlideStartCallback(activity1)))
				.execute(new Object[0]);
	}

	private static void createSection(String s, SectionType sectiontype,
			String userId, String userScreenName, boolean isAlive,
			boolean resolveUserId, Activity activity1) {
		if (userId == null) {
			userId = "";
		}
		SectionType sectionType = sectiontype;
		Section section1 = null;
		// Weibo user sections use an id of the form "<section id>$<user id>"
		if (sectiontype == SectionType.SINA
				|| sectiontype == SectionType.SINA_DEFINED) {
			sectionType = SectionType.SINA_DEFINED;
			userId = (new StringBuilder(s)).append("$").append(userId)
					.toString();
		} else if (sectiontype == SectionType.QQ
				|| sectiontype == SectionType.QQ_DEFINED) {
			sectionType = SectionType.QQ_DEFINED;
			userId = (new StringBuilder(s)).append("$").append(userId)
					.toString();
		} else if (sectiontype.isXGNormal()) {
			sectionType = SectionType.NORMAL;
		} else if (sectiontype == SectionType.PELDEVO) {
			sectionType = SectionType.NORMAL;
		} else {
			return;
		}
		section1 = new Section();
		section1.setTitle(userScreenName);
		section1.setScreenName(userScreenName);
		section1.setSectionType(sectionType);
		section1.setId(userId);
		section1.setIsAlive(isAlive);
		(new SectionLoadTask(activity1, section1, resolveUserId,
				new SectionSlideStartCallback(activity1)))
				.execute(new Object[0]);
	}

	private Boolean loadSection() {
		Boolean success = Boolean.valueOf(false);
		try {
			// Look up the user's id by screen name before loading the section
			if (resolveUserId) {
				Section section1 = section;
				Activity activity1 = activity;
				SectionType sectiontype_temp = section1.getSectionType();
				StringBuilder sb = new StringBuilder(
						"http://api.newsreader.example/i/user/finduserid.json?key=YOUR_API_KEY");
				if (sectiontype_temp.isXGNormal()) {
					sb.append("&sectionid=").append(
							Preferences
									.getStringOr("peldevo_auth", null,
											activity1));
					sb.append("&sectiontype=3");
				} else {
					sb.append("&sectionid=").append(
							section1.getFirstSectionId());
					sb.append("&sectiontype=").append(
							sectiontype_temp.getOptSectionTypeValue());
				}
				sb.append("&username=").append(
						StringUtils.urlEncode(section1.getScreenName()));
				String s = HttpHelper.getWithDeviceInfoAndType(sb.toString(),
						activity1);
				String s1 = null;
				if (s != null) {
					try {
						JSONObject jsonobject = new JSONObject(s);
						s1 = StringUtils.getJsonString(jsonobject, "id");
						section1.setIsAlive("2".equals(StringUtils
								.getJsonString(jsonobject, "type")));
					} catch (JSONException jsonexception) {
					}
				} else {
					s1 = null;
				}
				if (s1 != null) {
					if (section1.getSectionType() == SectionType.NORMAL) {
						section1.setId(s1);
					} else {
						section1.setId((new StringBuilder(section1.getFirstSectionId()))
								.append("$").append(s1).toString());
					}
				}
			}
			SectionData sectiondata = SectionLoader.loadSectionData(section,
					activity);
			if (sectiondata != null && sectiondata.getPages() != null) {
				app.setCurrentSectionData(sectiondata);
				app.setCurrentSection(section);
				success = Boolean.valueOf(true);
			}
		} catch (AppException appexception) {
			appexception.printStackTrace();
			success = Boolean.valueOf(false);
		}
		return success;
	}

	@Override
	protected final void onPreExecute() {
		android.content.DialogInterface.OnCancelListener oncancellistener = new SectionLoadCancelListener(
				this);
		Activity activity1 = activity;
		dialog = UiHelper.showLoadingDialog(activity1.getString(R.string.loading),
				activity1, oncancellistener);
	}
}
