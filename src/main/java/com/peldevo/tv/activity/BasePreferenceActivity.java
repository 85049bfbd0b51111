/*
 * Gives preference screens the same theme and orientation handling as BaseActivity. onResume
 * reapplies orientation, calls applyTheme when the theme manager's name differs from the one last
 * applied, and sets brightness. applyTheme skins the title bar, content and list.
 * updateLayoutResources switches the item layouts between the default theme and any other theme.
 */
package com.peldevo.tv.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.util.BrightnessUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;

public class BasePreferenceActivity extends PreferenceActivity {
	private ThemeManager themeHelper;
    private String currentTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		themeHelper = ThemeManager.getInstance(this);
		// Starting at default_theme means the first onResume re-skins only when another theme is
		// active.
		currentTheme = "default_theme";
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		applyOrientation();
        if (!currentTheme.equals(themeHelper.getThemeName())) {
        	currentTheme = themeHelper.getThemeName();
        	applyTheme();
        }
        BrightnessUtils.applyBrightness(this);
	}
	
	public void applyTheme() {
		// titlebar_background
		themeHelper.applyViewTheme(this, R.id.titlebar_background, R.drawable.preference_titlebar);
		themeHelper.applyViewTheme(this, R.id.customsection_content, R.drawable.layout_bg);
		themeHelper.setBackgroundTheme(this, getListView(), R.drawable.listview_background);
        // The list divider height is set to 2 on every theme apply.
        getListView().setDividerHeight(2);
	}
	
	public final void applyOrientation() {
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
            // Unlike BaseActivity, a stored value other than 11 or 12 leaves the orientation to
            // the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
	
	/**
	 * 修正不同主题带来的排版
	 */
	protected final void updateLayoutResources() {
		// The default theme uses preference_item and every other theme uses
		// preference_item_title_right. Top-level categories get preference_category and their
		// direct children get the item layout; nothing below one category level is visited.
		int itemLayout;
		if (themeHelper.isDefaultTheme()) {
			itemLayout = R.layout.preference_item;
		} else  {
			itemLayout = R.layout.preference_item_title_right;
		}
		PreferenceScreen preferenceScreen = this.getPreferenceScreen();
		for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
	        Preference preference = preferenceScreen.getPreference(i);  
	        if (preference instanceof PreferenceCategory ) {  
	        	preference.setLayoutResource(R.layout.preference_category);  
	        	PreferenceCategory category = (PreferenceCategory) preference;
	        	for (int j = 0; j < category.getPreferenceCount(); j++) {
	        		category.getPreference(j).setLayoutResource(itemLayout);  
	        	}
	        } else { 
	        	preference.setLayoutResource(itemLayout);  
	        } 	
		}
	}
	
	public final void showMessage() {
		// A short toast with the common settings message.
		Toast.makeText(this, getResources().getString(R.string.common_toast_setting), Toast.LENGTH_SHORT).show();
	}
}
