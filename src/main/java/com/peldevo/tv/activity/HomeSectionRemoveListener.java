package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.model.Section;

/**
 * Dialog handler: button index 0 calls addSection with the section; every other index does
 * nothing.
 */
final class HomeSectionRemoveListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    final Section section;

    HomeSectionRemoveListener(HomeActivity HomeActivity, Section section) {
        this.activity = HomeActivity;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.addSection(section);
            break;
        default:
            break;
        }
    }

}
