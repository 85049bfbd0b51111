/*
 * Clears the stored sinceId of every section that SectionManager holds, on a background thread, by
 * loading each section's cached data and writing it back. The next loadNewItems for each section
 * then sees a null sinceId and replaces its items instead of merging.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;

import java.util.Iterator;

final class SectionRefreshThread extends Thread{
    final Context context;
    SectionRefreshThread(Context context) {
        this.context = context;
    }
    public final void run() {
        Iterator iterator = SectionManager.getInstance(context).getSections().iterator();
        while (iterator.hasNext()) {
            Section section = (Section)iterator.next();
            SectionData sectionData = StoragePaths.loadSectionData(section.getId(), section.getSectionType().getValue(), context);
            sectionData.setSinceId(null);
            StoragePaths.saveSectionData(section.getId(), sectionData, context);
        }
    }
}
