/*
 * Runs StoragePaths.pruneSectionData for a list of sections on a background thread.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;

import java.util.ArrayList;

final class SectionDataPruneThread extends Thread {
    final ArrayList sections;
    final Context context;
    SectionDataPruneThread(ArrayList sections, Context context) {
        // The list is stored by reference, so the caller's later changes to it are seen by the
        // running thread.
        this.sections = sections;
        this.context= context;
    }

    public final void run() {
        StoragePaths.pruneSectionData(sections, context);
    }
}
