/*
 * Background thread for UpdateService. When online, it uploads pending read marks and read
 * records. With or without network, it then prunes stored section data and the image cache, clears
 * the in-memory image cache and resets SectionManager. Finally it stops the service and calls
 * UpdateService.endProcess.
 */
package com.peldevo.tv.activity.manager;

import android.content.Context;
import android.os.Process;

import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.data.ReaderSync;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.stats.ReadRecordCache;
import com.peldevo.tv.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class UpdateThread extends Thread {

    final UpdateService service;

    UpdateThread(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // try to upload read operation
        if (AppUtils.isNetworkAvailable(service
                .getApplicationContext())) {
            // 更新已读记录
            Context context = service.getApplicationContext();
            if (AppUtils.isNetworkAvailable(context)) {
                HashMap<String, ?> all = ReaderSync.getPendingReads(context);
                // Entries whose key lacks the item_read_ prefix are skipped.
                if (all != null && !all.isEmpty()) {
                    Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
                    for (Map.Entry<String, ?> entry : entrySet) {
                        String key = entry.getKey();
                        if (key.startsWith("item_read_")) {
                            // The item_read_ prefix is 10 characters long, so item_read_42 yields
                            // item id 42. The value is cast to String and sent as the article id
                            // list.
                            String itemId = key
                                    .substring(10);
                            String articleIdList = (String) entry.getValue();
                            boolean success = ReaderSync.markArticlesRead(itemId, articleIdList,
                                    context);
                            // 每次标记成功需要，需要把已标记的删除
                            if (success) {
                                // Cleared only after the marks are accepted, so failed items stay
                                // pending for the next run.
                                ReaderSync.clearPendingRead(itemId, context);
                            }
                        }
                    }
                }
            }
            
            // Runs whenever the outer network check passes, whatever happened with the read marks.
            ReadRecordCache.uploadRecords(
            		service.getApplicationContext());            
        }

        // 清理栏目数据，包括每日热点栏目
        final SectionManager sectionStore = SectionManager.getInstance(service
                .getApplicationContext());
        final ArrayList<Section> sections = sectionStore.getSections();
        final Section hotSection = sectionStore.getHotSection();
        // The hot section is appended to the list from getSections so that pruning covers its data
        // as well.
        sections.add(hotSection);
        StoragePaths.pruneSectionData(sections, service.getApplicationContext());

        // update image cached info
        StoragePaths.pruneImageCache(service.getApplicationContext());

        ImageCache.getInstance().clearMemory();

        // 清理sectionStore的cache，在下次获取时，重新获取最新的栏目信息。
        SectionManager.reset();

        // Reached after cleanup whether or not the network was available.
        service.stopSelf();
        UpdateService.endProcess(service);
    }
}
