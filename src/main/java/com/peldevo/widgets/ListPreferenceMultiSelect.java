package com.peldevo.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListView;

import com.peldevo.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * {@link ListPreference} allows multi-selected items.
 */
public class ListPreferenceMultiSelect extends ListPreference {

  /**
   * One flag per entry; reallocated whenever setEntries is called, which also clears it.
   */
  boolean[] checkedStates;
  private String separator;
  String checkAllValue = null;

  public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
    super(context, attrs);

    // initialize checkAllValue
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.ListPreferenceMultiSelect);
    checkAllValue = a.getString(R.styleable.ListPreferenceMultiSelect_checkAll);

    // initialize separator
    String s = a.getString(R.styleable.ListPreferenceMultiSelect_separator);
    // in case no separator have specified, use the default separator
    if (s != null) {
      separator = s;
    } else {
      // Stored values are split on this string, so no entry value may contain it.
      separator = "OV=I=XseparatorX=I=VO";
    }

    // and now we initialize the selected mask
    checkedStates = new boolean[getEntries().length];
  }

  // checks or unchecks every item of the dialog's list
  void setAllChecked(DialogInterface dialog, boolean checked) {
    // The list's count is used as the bound, so it must not exceed checkedStates' length.
    ListView listView = ((AlertDialog)dialog).getListView();
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      listView.setItemChecked(i, checked);
      checkedStates[i] = checked;
    }
  }

  boolean isCheckAllValue(int index) {
    CharSequence[] entryValues = getEntryValues();
    // With no checkAllValue, no index ever matches.
    return checkAllValue != null ? entryValues[index].equals(checkAllValue) : false;
  }

  @Override
  public void setEntries(CharSequence[] entries) {
    super.setEntries(entries);
    checkedStates = new boolean[entries.length];
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    CharSequence[] entries = getEntries();
    CharSequence[] entryValues = getEntryValues();

    if (entries == null || entryValues == null
        || entries.length != entryValues.length) {
      throw new IllegalStateException(
          "ListPreference requires an entries array and an entryValues "
          + "array which are both the same length");
    }

    restoreCheckedStates();
    builder.setMultiChoiceItems(entries, checkedStates,
        new MultiChoiceListener(this));
  }

  private void restoreCheckedStates() {
    CharSequence[] entryValues = getEntryValues();

    String value = getValue();
    String[] vals = null;
    // Flags start from the stored value alone; a null or empty one leaves every item unchecked.
    Arrays.fill(checkedStates, false);
    if (!"".equals(value) && value != null)
      vals = value.split(separator);

    if (vals != null) {
      List<?> valuesList = Arrays.asList(vals);
      for (int i = 0; i < entryValues.length; i++) {
        CharSequence entry = entryValues[i];
        if (valuesList.contains(entry)) {
          checkedStates[i] = true;
        }
      }
    }
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    ArrayList<String> values = new ArrayList<String>();

    CharSequence[] entryValues = getEntryValues();
    if (positiveResult && entryValues != null) {
      for (int i = 0; i < entryValues.length; i++) {
        if (checkedStates[i]) {
          String val = (String)entryValues[i];
          // checkAllValue is never saved, even when checked.
          if (checkAllValue == null || !val.equals(checkAllValue))
            values.add(val);
        }
      }

      // The listener receives the list, not the joined string; if it rejects it, the old value
      // stays.
      if (callChangeListener(values)) {
        String val = join(values, separator);
        setValue(val);
      }
    }
  }

  /**
   * Helper method to Join a string
   * 
   * @param list
   *          The iterable containing the parts
   * @param separator
   *          The separator to be interposed between the parts
   * @return the joined string
   */
  private static String join(Iterable<?> list, String separator) {
    // A null or empty list gives ""; "a" and "b" with "," give "a,b".
    if (list != null) {
      Iterator<?> it = list.iterator();
      if (it.hasNext()) {
        StringBuilder res = new StringBuilder(String.valueOf(it.next()));
        while (it.hasNext()) {
          res.append(separator).append(it.next());
        }
        return res.toString();
      }
    }
    return "";
  }
}
