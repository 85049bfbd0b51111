/*
 * Supplies the lifecycle behaviour the app's activities share. onCreate registers a receiver for
 * the exit_all_activity broadcast, which onDestroy unregisters, and records the screen size and
 * theme manager. The theme name starts as default_theme, and onResume calls the applyTheme hook
 * whenever the manager's name differs, then reapplies orientation and brightness. exitApp starts a
 * section sync, shuts down the image loader, starts UpdateService and sends the exit broadcast
 * before it finishes. Helpers cover toasts, a confirmation for clearing reader sections, a loading
 * dialog, task cancelling, and an analytics session that onStart opens and onStop ends.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.manager.UpdateService;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.BrightnessUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    private ThemeManager themeHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy; it listens for the broadcast that
     * exitApp sends.
     */
    private ExitReceiver exitReceiver;
    /**
     * Theme name that was last applied; onResume compares it with the manager's current name to
     * decide whether applyTheme must run.
     */
    private String currentTheme;

    public App app;
    private ScreenSize screenSize;

    @Override
    public boolean onSearchRequested() {
    	// Returning true without calling super reports the request as handled, so no search UI
    	// opens.
    	return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		app = (App) getApplication();
		
		exitReceiver = new ExitReceiver(this);
		IntentFilter exitFilter = new IntentFilter("exit_all_activity");
		registerReceiver(exitReceiver, exitFilter);
		
		screenSize = ScreenUtils.getScreenSize(this);
		themeHelper = ThemeManager.getInstance(this);
		// Starting at default_theme means the first onResume re-skins the screen only when the
		// manager reports a different theme.
		currentTheme = "default_theme";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
    }

    public final void showToast(int messageId) {
        UiHelper.showToast(messageId, this);
    }

    public final void showCustomToast(String message) {
		View layout = View.inflate(this, R.layout.custom_toast, null);
		
        Toast toast = new Toast(this);
        // Shown at the bottom, offset 10 pixels, for the long duration, with the message placed in
        // the inflated custom_toast layout.
        toast.setGravity(Gravity.BOTTOM, 0, 10);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        ((TextView)layout.findViewById(R.id.custom_toast_text)).setText(message);
        toast.show(); 
    }
    
    /**
     * exit the application
     */
    public final void exitApp() {
        // Order matters: the sync starts and the image loader shuts down first, then UpdateService
        // starts, then the exit broadcast goes out, and only after that does this activity finish
        // and App.exit run.
        SectionManager.getInstance(this).startSyncThread();
        ImageLoader.shutdown();
        
        Intent intent = new Intent();
        intent.setClass(this, UpdateService.class);
        startService(intent);
        
        sendBroadcast(new Intent("exit_all_activity"));
        finish();
        app.exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyOrientation();
        // The theme is reapplied only when its name changed since the last apply, for example
        // after it was switched while this screen was paused.
        if (!currentTheme.equals(themeHelper.getThemeName())) {
        	currentTheme = themeHelper.getThemeName();
        	applyTheme();
        }
        BrightnessUtils.applyBrightness(this);
    }
    
    /**
     * Hook for subclasses that does nothing here; onResume calls it when the theme name changes.
     */
    public void applyTheme() {
    }
    
    /**
     * The reader sections of the given type are fetched when the dialog is built, not when OK is
     * pressed, and passed with the adapter to ClearSectionsListener. Cancel has no listener and
     * only closes the dialog.
     */
    public final void showConfirmDialog(final BaseAdapter adapter, SectionType sectionType) {
		final SectionManager sectionManager = SectionManager.getInstance(this);
		final ArrayList myReaderSections = sectionManager.getReaderSections(sectionType);
		
		AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this);
		
		builder.setTitle(R.string.common_warning);
		builder.setMessage(R.string.common_clear_section_confirm);
		builder.setPositiveButton(R.string.common_ok, new ClearSectionsListener(this, myReaderSections, sectionManager, adapter));
		builder.setNegativeButton(R.string.common_cancel, null);
		AlertDialog alertDialog = builder.create();
		
        alertDialog.show();
        
        // AlertDialog buttons only exist once the dialog is shown, so their text size is set after
        // show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(25);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(25);
	}
    
    //如果task没有取消，就取消task
    public void cancelTask(final AsyncTask task) {
    	// A null task or one already cancelled is left as it is; otherwise cancel(true) may
    	// interrupt its running thread.
    	if (task != null && !task.isCancelled()) {
    		task.cancel(true);
    	}
    }

	public final ScreenSize getScreenSize() {
		return screenSize;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down event outside the decor view's hit rectangle counts as a tap outside the window
		// and calls onBackPressed; the event is still dispatched normally afterwards.
		final Rect hitRect = new Rect();
		getWindow().getDecorView().getHitRect(hitRect);
		if(!hitRect.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
			onBackPressed();
		}
		
		return super.dispatchTouchEvent(ev);
	}
    
    private void applyOrientation() {
    	// An open hardware keyboard forces landscape whatever the saved setting says.
    	if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		return;
    	}
    	
    	// lock screen setting: 11 = landscape, 12 = portrait
    	int orientation = Preferences.getLockScreen(this);
        if (orientation == 11) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 12) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Any other stored value also gives landscape here, whereas BasePreferenceActivity
            // leaves the orientation unspecified.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    /**
     * Builds a themed dialog with no title, showing the loading layout and message. It is returned
     * so the caller can hand it to dismissDialog later. An exception from show() is swallowed, so
     * the dialog comes back even if it never appeared.
     */
    public final synchronized Dialog showLoadingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(this, R.style.customdialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(this).inflate(R.layout.loading, null);
		themeHelper.setBackgroundTheme(this, layout, R.drawable.loading_background);
		dialog.setContentView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.loading_text);
		tv.setText(message);
		dialog.setOnCancelListener(cancelListener);
		//上面代码设置dialog布局
		try {
			dialog.show();
		} catch (Exception e) {
			
		}
		
		return dialog;
	}
    
    public final synchronized void dismissDialog(Dialog dialog) {
		// A null dialog is ignored, and any exception from dismiss() is swallowed.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				//do nothing
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(exitReceiver);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    	// The banner is hidden every time an activity stops.
    	hideBanner(this);
    }
    
    /**
     * Static so that any Activity can use it; a layout without multifeature_test is left
     * unchanged.
     */
    public static void hideBanner(Activity activity) {
		View banner = activity.findViewById(R.id.multifeature_test);
		if (banner != null) banner.setVisibility(View.GONE);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();

		// The version name is set on every onStart, before the session opens.
		FlurryAgent.setVersionName(StringUtils.getAppName());
		
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

	public final ThemeManager getThemeManager() {
		return themeHelper;
	}
}
