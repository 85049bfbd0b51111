/*
 * Background service that syncs the user's section list and refreshes section content on a pool of
 * three threads. Each start command queues either a SyncTask or, for mode 3, an UpdateAllTask. A
 * SyncTask syncs the list when the user is logged in and then queues updates for all sections or
 * only stale ones. Each section refresh is its own SectionUpdateTask. Once the shared pending
 * count drops to zero, onAllTasksDone reports any section type that failed with a config error.
 */
package com.peldevo.tv.activity.manager;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.data.SectionSyncer;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.SyncResult;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

public class SyncAndUpdateService extends ConcurrentIntentService {

    /**
     * Set in onCreate; read by DailyHotUpdateTask and the update methods.
     */
    SectionManager sectionStore;

    /**
     * Written by SectionUpdateTask on ConfigException and read in onAllTasksDone.
     */
    SectionType invalidSectionType;

    @Override
    public void onCreate() {
        sectionStore = SectionManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent queues nothing.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra defaults to mode 2, which syncs and then updates only stale sections;
        // mode 1 syncs and then updates every section.
        int updateMode = intent.getIntExtra("UpdateMode", 2);

        // 更新模式3：不同步栏目，直接更新全部栏目
        if (3 == updateMode) {
            // Queued as a task, so the calling thread does not wait for a running sync, and the task
            // stays counted until every update is queued.
            submit(new UpdateAllTask(this));
        }

        else {
            submit(new SyncTask(this, updateMode));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 同步用户关注的栏目
     */
    synchronized void syncSections(int updateMode) {
    	// Sync runs only for a logged-in user. A logged-in user who is offline gets an early
    	// return with no section updates, while a logged-out user skips straight to the updates.
    	if(AuthUtils.isLoggedIn(this)){
		    if (!AppUtils.isNetworkAvailable(this)) {
		        return;
		    }
		      
	        SectionManager sectionStore = SectionManager.getInstance(this);
	        try {
	            String userId = AuthUtils.getUserId(this);
	            ArrayList<Section> oldSections = sectionStore.getSections();
	            // The stored list is encoded before and after the network sync. Differing keys
	            // mean the local list changed during the call, and then the synced list is not
	            // written. Two null keys count as unchanged.
	            String oldSectionsKey = SectionSyncer.encodeSectionList(oldSections);
	    		SyncResult result = SectionSyncer.syncSections(this,oldSections, userId);
	    		oldSections = sectionStore.getSections();
	    		String newSectionsKey = SectionSyncer.encodeSectionList(oldSections);
	            
	    		boolean sectionHasChanged = false;
	    		if(oldSectionsKey==null && newSectionsKey!=null){
	    			sectionHasChanged = true;
	    		}
	    		if(oldSectionsKey!=null && !oldSectionsKey.equals(newSectionsKey)){
	    			sectionHasChanged = true;
	    		}
	    
	            // The results are kept only if the same user is still logged in. The version
	            // string is saved even when the list was left alone.
	            if (userId.equals(AuthUtils.getUserId(this))){
        			if (sectionHasChanged==false) {
        				sectionStore.setSections(result.getSectionList());            			
            			UiHelper.sendBroadcastAction(this, "com.peldevo.tv.home.section.sync.finish");
        			}
	                Preferences.putString("section_list_version", result.getSectionListVersion(), this);
	            }
	        } catch (Exception e) {
	            // Any failure is logged, and the content updates below still run.
	            Log.w("sync error", e);
	      }
    	}
        // 根据不同的更新模式，去更新栏目的内容。
        if (1 == updateMode) {
            updateAllSections();
        } else {
            updateStaleSections();
        }
        
    }

    /**
     * 更新全部栏目
     */
    synchronized void updateAllSections() {
        // Called from inside a running task, so the pending count stays above zero while these
        // tasks are queued.
        submit(new DailyHotUpdateTask(this));

        // The hot section is queued without its updating flag being set.
        updateSection(sectionStore.getHotSection());
        for (Section section : (ArrayList<Section>) sectionStore.getSections()) {
            section.setUpdating(true);
            updateSection(section);
        }
        // Sent right after queueing, before the queued tasks finish.
        UiHelper.sendBroadcastAction(this, "com.peldevo.tv.home.gridview.update");
    }

    /**
     * 只更新标记为需要更新的栏目
     */
    private synchronized void updateStaleSections() {
        for (Section section : (ArrayList<Section>) sectionStore.getSections()) {
            if (section.isToUpdate()) {
                section.setUpdating(true);
                updateSection(section);
            }
        }
        UiHelper.sendBroadcastAction(this, "com.peldevo.tv.home.gridview.update");
    }

    private synchronized void updateSection(Section section) {
        submit(new SectionUpdateTask(this, section));
    }

    @Override
    public final void onAllTasksDone() {
        // Only the latest recorded type is broadcast; when none was recorded, nothing is sent.
        if (invalidSectionType != null) {
            SectionType type = invalidSectionType;
            Intent intent = new Intent("com.peldevo.tv.home.section.oauth.invlid");
            intent.putExtra("OauthInvlidSectionType", type);
            sendBroadcast(intent);
        }
    }
}
