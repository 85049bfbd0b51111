package com.peldevo.widgets;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    MultiChoiceListener(ListPreferenceMultiSelect list) {
        picker = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean val) {
        // Toggling the "none" entry lets the picker update the dialog first. The checked state for
        // which is stored in every case.
        if (picker.isInitialValue(which)) {
            picker.setAllChecked(dialog, val);
        }
        picker.checkedStates[which] = val;
    }
    
    final ListPreferenceMultiSelect picker;
}
