package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;

final class SectionCacheThread extends Thread{
    final Section section;
    final Context context;
    SectionCacheThread(Section section,Context context) {
        this.section = section;
        this.context = context;
    }

    @Override
    public final void run() {
        StoragePaths.deleteSectionData(section.getId().replace("/", "$").replace(":", "$"),
                section.getSectionType().getValue(), context);
    }
}
