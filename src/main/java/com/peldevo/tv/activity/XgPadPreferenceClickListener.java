/*
 * Handles clicks on the night mode checkbox, the about entry and the clear-cache entry. Night mode
 * switches the skin and the window brightness, about opens AboutUsActivity, and clear cache asks
 * for confirmation, leaving the clearing to ClearCacheConfirmListener. Returning false leaves the
 * click unconsumed.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.WindowManager;

import com.peldevo.tv.R;
import com.peldevo.tv.util.BrightnessUtils;

final class XgPadPreferenceClickListener
  implements Preference.OnPreferenceClickListener
{
  final XgPadPreferenceActivity activity;

  XgPadPreferenceClickListener(XgPadPreferenceActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onPreferenceClick(Preference preference)
  {
    // Night mode is matched by key, ignoring case; the other two are matched by identity with the
    // activity's fields.
    if (preference.getKey().equalsIgnoreCase("night_mode")) {
      WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();

      CheckBoxPreference checkBoxPref = (CheckBoxPreference)this.activity.findPreference("night_mode");

      // The checkbox has already toggled when this listener runs, so isChecked gives the new
      // state.
      if (checkBoxPref.isChecked()) {
        this.activity.skinManager.setTheme(this.activity, "night_theme");
        // Night mode sets window brightness from the stored level; BRIGHTNESS_OVERRIDE_NONE below
        // hands brightness back to the system setting.
        params.screenBrightness = BrightnessUtils.getBrightnessLevel(this.activity);
        com.flurry.android.FlurryAgent.logEvent("夜间模式");
      } else {
        this.activity.skinManager.setTheme(this.activity, "default_theme");
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
      }
      // The params from getAttributes take effect only once they are set back on the window;
      // applyTheme follows the skin change.
      this.activity.getWindow().setAttributes(params);
      this.activity.applyTheme();
    } else if (preference == this.activity.aboutPref) {
      Intent intent = new Intent(this.activity, AboutUsActivity.class);
      this.activity.startActivity(intent);
    } else if (preference == this.activity.clearCachePref) {
      AlertDialog.Builder clearCacheDialogBuilder = new AlertDialog.Builder(this.activity);

      // The negative button has no listener, so cancelling just closes the dialog.
      clearCacheDialogBuilder.setTitle(R.string.clearCacheQuestion).setMessage(R.string.clearCacheWarning).setPositiveButton(R.string.confirm, new ClearCacheConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
    }

    return false;
  }
}
