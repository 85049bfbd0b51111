/*
 * Deletes one section's stored data on a background thread.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;

final class SectionDataDeleteThread extends Thread{
    final Section section;
    final Context context;
    SectionDataDeleteThread(Section section,Context context) {
        this.section = section;
        this.context = context;
    }

    @Override
    public final void run() {
        // Slashes and colons in the id become "$", so an id like "a/b:c" is passed as "a$b$c".
        StoragePaths.deleteSectionData(section.getId().replace("/", "$").replace(":", "$"),
                section.getSectionType().getValue(), context);
    }
}
