/*
 * Writes one SectionData to StoragePaths on a background thread. It skips data with no section
 * type and data whose type reports isWeibo or isWeiboDefined, so those types are never persisted
 * through this path.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;

final class SectionSaveThread extends Thread{
    final SectionData data;
    final Context context;
    SectionSaveThread(SectionData data, Context context) {
        this.data = data;
        this.context = context;
    }

    public final void run() {
        String sectionId = data.getSectionId();
        SectionType sectionType = data.getSectionType();
        if (sectionType != null && !sectionType.isWeibo() && !sectionType.isWeiboDefined()) {
            StoragePaths.saveSectionData(sectionId, data, context);
        }
    }
}
