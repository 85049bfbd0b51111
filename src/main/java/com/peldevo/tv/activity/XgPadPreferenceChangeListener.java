/*
 * Keeps settings summaries in step with new values, each parsed from a string as an integer. A
 * larger article count also refreshes all sections before being stored in articleNum, and the read
 * mode summary is left to updateReadModeSummary. Returning true accepts every change.
 */
package com.peldevo.tv.activity;

import android.preference.Preference;

import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionLoader;

final class XgPadPreferenceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final XgPadPreferenceActivity activity;

  XgPadPreferenceChangeListener(XgPadPreferenceActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    if (preference == this.activity.articleNumPref) {
      int currentValue = Integer.parseInt((String)newValue);

      preference.setSummary("一次下载" + currentValue + "篇文章");

      // Only growth triggers the refresh: going from 20 to 50 refreshes, while going from 50 to 10
      // just stores 10.
      if ((preference.getKey().equalsIgnoreCase(this.activity.articleNumPref.getKey())) && (Integer.parseInt(newValue.toString()) > this.activity.articleNum))
      {
        SectionLoader.refreshAllSections(this.activity);
      }
      this.activity.articleNum = currentValue;
    } else if (preference == this.activity.sectionRefreshPref) {
      int currentValue = Integer.parseInt((String)newValue);
      String sectionRefreshFrquencies[] = this.activity.getResources().getStringArray(R.array.section_refresh_frquency_entries);
      // The value is used directly as the index into the frequency entries.
      preference.setSummary(sectionRefreshFrquencies[currentValue]);
    } else if (preference == this.activity.fontSizePref) {
      int currentValue = Integer.parseInt((String)newValue);
      String fontSizeStrings[] = this.activity.getResources().getStringArray(R.array.font_size_entries);
      // Entries are read in reverse: value 0 shows entry 2, and value 2 shows entry 0.
      preference.setSummary("当前字体大小：" + fontSizeStrings[(2 - currentValue)]);
    }

    if (preference == this.activity.readModePref) {
      int currentValue = Integer.parseInt((String)newValue);
      XgPadPreferenceActivity.updateReadModeSummary(preference, currentValue);
    }

    return true;
  }
}
