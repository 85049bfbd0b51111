/*
 * Runs the cover page's startup work off the UI thread: an app upgrade, one-time saving of screen
 * and grid metrics, prefetching section groups and, for logged-in users, starting favourite sync.
 * When this finishes it marks initialisation complete, reveals the enter button and schedules
 * CoverHideThread to leave the cover after a delay.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.tv.data.SectionGroupFetcher;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.UiHelper;

	final class CoverInitTask extends AsyncTask {

	    final CoverPageActivity activity;

	    CoverInitTask(CoverPageActivity coverActivity) {
	        this.activity = coverActivity;
	    }

	    @Override
	    protected final Object doInBackground(Object[] objects) {
	        activity.app.upgradeIfNeeded();
	        
	        // A status bar height of zero means the metrics were never saved, so they are measured
	        // once and later launches skip this step. The item height check below works the same
	        // way.
	        if (ScreenUtils.getStatusBarHeight(activity) == 0) {
	            ScreenUtils.saveScreenMetrics(activity);
	        }
	        
	        if (GridLayoutHelper.getPortraitItemHeight(activity.getApplicationContext()) == 0) {
	            GridLayoutHelper.saveItemLayout(activity.getApplicationContext());
	        }
	        
	        SectionGroupFetcher.prefetchSectionGroups(activity.getApplicationContext());

	        if (AuthUtils.isLoggedIn(activity.getApplicationContext())) {
	            UiHelper.startFavSync(activity.getApplicationContext());
	        }
	        return true;
	    }
	    
	    @Override
	    protected final void onPostExecute(Object obj) {
	        activity.app.markInitComplete();
	        activity.enterButton.setVisibility(View.VISIBLE);
	        // postpone around 3 seconds
	        Thread hideThread = new CoverHideThread(this);
	        // The runnable is posted through the button, so it runs on the UI thread after 3000
	        // ms. CoverHideThread checks coverShowing, so it does nothing if the cover is already
	        // gone.
	        activity.enterButton.postDelayed(hideThread, 3000);
	    }
	}
