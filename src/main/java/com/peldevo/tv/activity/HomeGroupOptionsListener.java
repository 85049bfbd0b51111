package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.model.Section;

/**
 * Group menu handler: button index 0 moves the section to the top; every other index does
 * nothing.
 */
final class HomeGroupOptionsListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    final Section section;

    HomeGroupOptionsListener(HomeActivity activity, Section section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.moveSectionToTop(section);
            break;
        default:
            break;
        }
    }

}
