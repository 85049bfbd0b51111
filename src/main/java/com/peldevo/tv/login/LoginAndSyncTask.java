/*
 * Logs a user in off the UI thread, either with a username and password or with an OAuth token
 * from an OAuthActivity, then syncs the section list for that user. onPreExecute shows a
 * cancellable loading dialog. doInBackground does the network work and records any failure in
 * error. onPostExecute, back on the UI thread, either shows that error or saves the user, the
 * synced sections and the list version, starts background sync work and finishes the activity with
 * RESULT_OK. A non-null oauthActivity selects the OAuth path.
 */
package com.peldevo.tv.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.activity.manager.SyncAndUpdateService;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.data.SectionSyncer;
import com.peldevo.tv.data.UserApi;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SyncResult;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

public final class LoginAndSyncTask extends AsyncTask {
    /**
     * Set in onPreExecute and dismissed in onPostExecute; it stays null until the task starts.
     */
    private Dialog progressDialog = null;
    /**
     * Written by the background step and read on the UI thread; when it is non-null, onPostExecute
     * only shows its message as a toast.
     */
    private AppException error = null;
    private String username;
    private String password;
    private String token;
    private OAuthActivity oauthActivity;
    private BaseActivity activity;
    private SyncResult syncResult;

    public LoginAndSyncTask(String username, String password, BaseActivity activity) {
        this.username = username;
        this.password = password;
        this.activity = activity;
    }

    /**
     * The OAuth activity is both the host for the dialog and the result and the source of the
     * verifier parser and the section type.
     */
    public LoginAndSyncTask(OAuthActivity oauthActivity, String token) {
        this.token = token;
        this.activity = oauthActivity;
        this.oauthActivity = oauthActivity;
    }

    @Override
    protected final void onPreExecute() {
        // Cancelling the dialog cancels this task through LoginCancelListener.
        progressDialog = activity.showLoadingDialog("登录中...", new LoginCancelListener(this));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return doLoginAndSync();
    }

    private UserInfo doLoginAndSync() {
        UserInfo userInfo;
        try {
            if (oauthActivity != null) {
                String[] secrets = oauthActivity.parseVerifier(token);
                // The result is read as the user at index 0 and a Section at index 1; that section
                // is added to the manager before the sync runs.
                Object[] results = UserApi.snsLogin(secrets, oauthActivity.getSectionType(), activity);
                if (results != null) {
                    userInfo = (UserInfo) results[0];
                    Section section = (Section) results[1];
                    SectionManager.getInstance(activity).addSection(section);
                } else
                    userInfo = null;
            } else
                userInfo = UserApi.login(username, password, activity);
        } catch (AppException e) {
            error = e;
            return null;
        }
            
        // A null snsLogin result and a null password login both end here with the same message,
        // which asks the user to check their username and password.
        if (userInfo == null) {
            error = new AppException("登录失败，请检查用户名和密码！");
            return null;
        }

        try {
            ArrayList sectionList = null;
            // Until the account is marked bound, the locally stored sections are passed to the
            // syncer; after that, an empty list is passed.
            if (!Preferences.getBoolean("peldevo_account_binded", activity)) {
                SectionManager sectionManager = SectionManager.getInstance(activity);
                sectionList = sectionManager.getSections();
            } else {
                sectionList = new ArrayList();
            }
            syncResult = SectionSyncer.syncSections(activity, sectionList, userInfo.getUserId(),
                    null);
        } catch (Exception e) {
            Log.w("LoginAndSyncSectionListTask", "syncSectionList", e);
            error = new AppException("同步频道列表失败，请重试！");
            return null;
        }
        return userInfo;
    }

    @Override
    protected final void onPostExecute(Object object) {
        UserInfo userInfo = (UserInfo) object;

        progressDialog.dismiss();

        if (error != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (userInfo != null && syncResult != null) {
            // Setting this flag changes what the next login passes to the syncer.
            Preferences.putBoolean("peldevo_account_binded", true, activity);

            AuthUtils.saveUser(userInfo, activity);

            SectionManager sectionManager = SectionManager.getInstance(activity);
            sectionManager.setSections(syncResult.getSectionList());
            Preferences.putString("section_list_version",
                    syncResult.getSectionListVersion(), activity);

            AppUtils.isFeatureEnabled();
            if (AppUtils.isNetworkAvailable(activity)) {
                Intent intent = new Intent();
                intent.putExtra("UpdateMode", 3);
                intent.setClass(activity, SyncAndUpdateService.class);
                activity.startService(intent);
            }

            UiHelper.startFavSync(activity);

            UiHelper.showToast(R.string.msg_login_success, activity);

            // RESULT_OK tells the calling screen that login succeeded before this activity closes.
            activity.setResult(BaseActivity.RESULT_OK);
            activity.finish();
        } else {
            activity.showToast(R.string.login_failed);
        }
    }
}
