/*
 * Hides the folder picker's root view through its popup callback when the close button is clicked.
 */
package com.peldevo.tv.activity;

import android.view.View;

final class FolderPickerCloseListener implements View.OnClickListener {
    final FolderPickerView owner;

    FolderPickerCloseListener(FolderPickerView pickerView) {
        owner = pickerView;
    }

    @Override
    public final void onClick(View view) {
        owner.callback.hideView(owner.rootView);
    }
}
