/*
 * Loads a section's data in the background behind a cancellable loading dialog and, on success,
 * stores it as the app's current section before running a callback. The static entry points build
 * a Section from an id, a type and a screen name, mapping Weibo types to their DEFINED forms and
 * the others to NORMAL, then start a task. When resolveUserId is set, the background step first
 * asks a lookup service for the user id behind the screen name and rewrites the section id;
 * SectionLoader then fetches the data. A false result shows a page-load-failed toast.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
	/**
	 * When true, loadSection looks up the user id by screen name before loading; of the entry
	 * points, only openSection turns it on.
	 */
	private boolean resolveUserId;
	private Section section;
	/**
	 * Runs only on success. The two-argument constructor defaults it to
	 * SectionLoadTaskSlideStartCallback.
	 */
	private SectionLoadCallback callback;
	private Dialog dialog;

	@Override
	protected final Boolean doInBackground(Object params[]) {
		return loadSection();
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		// Any exception from dismiss is swallowed, so the result is still handled afterwards.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception exception) {
			}
		}
		if (success.booleanValue()) {
			callback.onSectionLoaded();
		} else {
			UiHelper.showToast(R.string.page_load_failed, activity);
		}
	}

	public SectionLoadTask(Activity host, Section sectionToLoad) {
		resolveUserId = false;
		section = sectionToLoad;
		activity = host;
		app = App.getInstance();
		callback = new SectionLoadTaskSlideStartCallback(this);
	}

	public SectionLoadTask(Activity host, Section sectionToLoad,
			SectionLoadCallback loadCallback) {
		resolveUserId = false;
		section = sectionToLoad;
		activity = host;
		app = App.getInstance();
		callback = loadCallback;
	}

	private SectionLoadTask(Activity host, Section sectionToLoad,
			boolean lookUpUserId, SectionLoadCallback loadCallback) {
		resolveUserId = false;
		section = sectionToLoad;
		activity = host;
		app = App.getInstance();
		callback = loadCallback;
		resolveUserId = lookUpUserId;
	}

	/**
	 * Starts with no user id and with lookup on, so the id is found from userScreenName; isAlive
	 * starts true and the lookup may change it.
	 */
	public static void openSection(String sectionId, SectionType requestedType,
			String userScreenName, Activity host) {
		createSection(sectionId, requestedType, null, userScreenName, true, true,
				host);
	}

	/**
	 * Uses the given userId directly and does no lookup.
	 */
	public static void openSectionWithTitle(String sectionId, SectionType requestedType,
			String userId, String userScreenName, boolean isAlive,
			Activity host) {
		createSection(sectionId, requestedType, userId, userScreenName, isAlive, false,
				host);
	}

	public static void loadSectionData(Section sectionToLoad, Activity host) {
		(new SectionLoadTask(host, sectionToLoad, false,
				new SectionSlideStartCallback(host)))
				.execute(new Object[0]);
	}

	private static void createSection(String sectionId, SectionType requestedType,
			String userId, String userScreenName, boolean isAlive,
			boolean resolveUserId, Activity host) {
		// A null userId becomes empty, so for Weibo types the id starts as "<sectionId>$", e.g.
		// "12$" for section "12". For NORMAL types the id is the userId alone, and sectionId is
		// not used.
		if (userId == null) {
			userId = "";
		}
		SectionType sectionType = requestedType;
		Section newSection = null;
		// Weibo user sections use an id of the form "<section id>$<user id>"
		if (requestedType == SectionType.SINA
				|| requestedType == SectionType.SINA_DEFINED) {
			sectionType = SectionType.SINA_DEFINED;
			userId = (new StringBuilder(sectionId)).append("$").append(userId)
					.toString();
		} else if (requestedType == SectionType.QQ
				|| requestedType == SectionType.QQ_DEFINED) {
			sectionType = SectionType.QQ_DEFINED;
			userId = (new StringBuilder(sectionId)).append("$").append(userId)
					.toString();
		} else if (requestedType.isXGNormal()) {
			sectionType = SectionType.NORMAL;
		} else if (requestedType == SectionType.PELDEVO) {
			sectionType = SectionType.NORMAL;
		} else {
			// Any other type opens nothing and starts no task.
			return;
		}
		newSection = new Section();
		newSection.setTitle(userScreenName);
		newSection.setScreenName(userScreenName);
		newSection.setSectionType(sectionType);
		newSection.setId(userId);
		newSection.setIsAlive(isAlive);
		(new SectionLoadTask(host, newSection, resolveUserId,
				new SectionSlideStartCallback(host)))
				.execute(new Object[0]);
	}

	private Boolean loadSection() {
		Boolean success = Boolean.valueOf(false);
		try {
			// Look up the user's id by screen name before loading the section
			if (resolveUserId) {
				SectionType sectionType = section.getSectionType();
				StringBuilder sb = new StringBuilder(
						"http://api.newsreader.example/i/user/finduserid.json?key=YOUR_API_KEY");
				// XG-normal sections send the stored peldevo_auth value as the section id with
				// fixed type 3; all other sections send their first section id and their type's
				// own value.
				if (sectionType.isXGNormal()) {
					sb.append("&sectionid=").append(
							Preferences
									.getStringOr("peldevo_auth", null,
											activity));
					sb.append("&sectiontype=3");
				} else {
					sb.append("&sectionid=").append(
							section.getFirstSectionId());
					sb.append("&sectiontype=").append(
							sectionType.getOptSectionTypeValue());
				}
				sb.append("&username=").append(
						StringUtils.urlEncode(section.getScreenName()));
				String response = HttpHelper.getWithDeviceInfoAndType(sb.toString(),
						activity);
				String userId = null;
				if (response != null) {
					try {
						// If the reply is malformed, it is ignored: userId stays null and isAlive
						// keeps its earlier value.
						JSONObject json = new JSONObject(response);
						userId = StringUtils.getJsonString(json, "id");
						// A type of "2" in the reply marks the section alive; any other value
						// marks it not alive.
						section.setIsAlive("2".equals(StringUtils
								.getJsonString(json, "type")));
					} catch (JSONException e) {
					}
				} else {
					userId = null;
				}
				// Without an id, the section keeps its original id and still loads. NORMAL
				// sections take the bare id, and others rebuild "<first section id>$<id>", e.g.
				// first id "12" and found id "345" give "12$345".
				if (userId != null) {
					if (section.getSectionType() == SectionType.NORMAL) {
						section.setId(userId);
					} else {
						section.setId((new StringBuilder(section.getFirstSectionId()))
								.append("$").append(userId).toString());
					}
				}
			}
			SectionData sectionData = SectionLoader.loadSectionData(section,
					activity);
			// Success needs both the data and its pages. Only then are the app-wide current
			// section and data replaced, so a failed load leaves the previous ones in place.
			if (sectionData != null && sectionData.getPages() != null) {
				app.setCurrentSectionData(sectionData);
				app.setCurrentSection(section);
				success = Boolean.valueOf(true);
			}
		} catch (AppException e) {
			e.printStackTrace();
			// Any AppException inside the try, from the lookup or from the load, ends as false.
			success = Boolean.valueOf(false);
		}
		return success;
	}

	@Override
	protected final void onPreExecute() {
		// The dialog is kept so onPostExecute can dismiss it. Cancelling the dialog cancels this
		// task, and AsyncTask then skips onPostExecute.
		DialogInterface.OnCancelListener cancelListener = new SectionLoadCancelListener(
				this);
		dialog = UiHelper.showLoadingDialog(activity.getString(R.string.loading),
				activity, cancelListener);
	}
}
