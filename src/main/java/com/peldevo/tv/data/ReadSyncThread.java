/*
 * Sends the read state of one reader item to the server on its own thread, and saves it as pending
 * in ReaderSync when that call fails. For reader sections, the type is mapped to the reader's base
 * type and the id is cut at the first '$', so "abc$7" becomes "abc".
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;

final class ReadSyncThread extends Thread {

    final Context context;
    final Item item;

    ReadSyncThread(Item item, Context context) {
        super();
        this.item = item;
        this.context = context;
    }

    @Override
    public final void run() {
        final SectionType sectionType = item.getSectionType();
        String sectionId = item.getSectionId();
        String articleId = item.getItemId();
        if (sectionType.isReader()) {
            SectionType apiSectionType = sectionType;
            if (apiSectionType.isGGReader()) {
                apiSectionType = SectionType.GOOGLEREADER;
            } else if (apiSectionType.isXGReader()) {
                apiSectionType = SectionType.XIANGUORSS;
            }
            if (sectionId.contains("$")) {
                sectionId = sectionId.substring(0, sectionId.indexOf("$"));
            }
            boolean result =  ReaderSync.markCurrentArticleRead(sectionId, apiSectionType, articleId, context);
            // markCurrentArticleRead also returns false when offline without sending anything, so
            // offline reads are saved too.
            if (!result) {
                ReaderSync.savePendingRead(sectionId, apiSectionType, articleId, context);
            }
        }
    }

}
