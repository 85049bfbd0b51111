package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.model.Section;

/**
 * Dialog handler: index 0 removes the section and index 1 moves it to the top; other indices are
 * ignored.
 */
final class HomeSectionOptionsListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    final Section section;

    HomeSectionOptionsListener(HomeActivity activity, Section section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.removeSection(section);
            break;
        case 1:
            activity.moveSectionToTop(section);
        }
    }
}
