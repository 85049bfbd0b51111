/*
 * Removes each section in the given list from SectionManager when the dialog button is pressed. It
 * then rebuilds the home pages and starts a full screen update.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

final class HomeClearListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity activity;
    final ArrayList sections;
    final SectionManager sectionStore;

    HomeClearListener(HomeActivity activity, ArrayList sections, SectionManager sectionManager) {
        this.activity = activity;
        this.sections = sections;
        this.sectionStore = sectionManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each section is removed on its own through the store, and the loop ignores which button
        // was pressed.
        for (int i = 0; i < sections.size(); i++) {
            Section section = (Section) sections.get(i);
            sectionStore.removeSection(section);
        }

        // The pages are rebuilt only after every removal is done, so the grid never shows a
        // half-cleared list.
        activity.refreshPages();
        UiHelper.startFullUpdate(activity);
    }
}
