/*
 * Refreshes one section inside SyncAndUpdateService's thread pool. It loads the stored section
 * data, fetches new items and rebuilds the cover. Afterwards it always clears the updating flag
 * and broadcasts the section's id and type value so the grid can redraw that section.
 */
package com.peldevo.tv.activity.manager;

import android.content.Intent;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.ConfigException;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;

public final class SectionUpdateTask extends ServiceTask {

    final SyncAndUpdateService syncService;

    private Section section;

    public SectionUpdateTask(SyncAndUpdateService service, Section section) {
        super(service);
        this.syncService = service;
        this.section = section;
    }

    @Override
    protected final void doWork() {
        try {
            final SectionData data = StoragePaths.loadSectionData(section.getId(),
                    section.getSectionType().getValue(), syncService);
            final int newItemCount = SectionLoader.loadNewItems(section, data, syncService);
            // Cleared only after the new items load; if loading throws, the section stays marked
            // and the next stale-only update retries it.
            section.setToUpdate(false);
            SectionFetcher.fillCoverItem(section, data, newItemCount, syncService);
        } catch (ConfigException e) {
            // Recorded on the service so onAllTasksDone can report it after the last task; when
            // several tasks fail, the last one to write wins.
            syncService.invalidSectionType = section.getSectionType();
        } catch (AppException e) {
        }

        // Runs after success and after either caught failure, pairing with setUpdating(true) in
        // the service.
        section.setUpdating(false);
        String sectionId = section.getId();
        int sectionTypeValue = section.getSectionType().value;
        Intent intent = new Intent("com.peldevo.tv.home.gridview.section.update");
        intent.putExtra("SectionId", sectionId);
        intent.putExtra("SectionTypeValue", sectionTypeValue);
        syncService.sendBroadcast(intent);
    }
}
