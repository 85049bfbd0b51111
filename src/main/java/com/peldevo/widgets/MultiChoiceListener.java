package com.peldevo.widgets;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    MultiChoiceListener(ListPreferenceMultiSelect list) {
        picker = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean val) {
        // Toggling the check-all entry lets the picker update the dialog first. The state for
        // which is stored in every case.
        if (picker.isCheckAllValue(which)) {
            picker.setAllChecked(dialog, val);
        }
        picker.checkedStates[which] = val;
    }
    
    final ListPreferenceMultiSelect picker;
}
