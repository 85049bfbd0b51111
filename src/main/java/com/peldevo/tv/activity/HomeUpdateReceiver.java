/*
 * Listens for home-screen broadcasts and applies each one to HomeActivity. The action string picks
 * the work: update one grid row, rebuild the daily hot bar, rebuild every page after a sync, or
 * ask the user to sign in again.
 */
package com.peldevo.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.UiHelper;

final class HomeUpdateReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeUpdateReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This action stops handling at once and changes nothing.
        if ("com.peldevo.tv.home.gridview.update".equals(intent.getAction())) {
            return;
        }
        if ("com.peldevo.tv.home.gridview.section.update".equals(intent.getAction())) {
            String sectionID = intent.getStringExtra("SectionId");
            // A missing type extra is read as 0.
            int sectionType = intent.getIntExtra("SectionTypeValue", 0);
            int index = activity.sectionManager.indexOfSection(sectionID, sectionType);
            // The section's index in the store is turned into the grid row that holds it, and only
            // that row's adapter is refreshed.
            int row = GridLayoutHelper.getRowsForItems(activity, index);
            // The bounds check skips the refresh when the adapters are not built yet or the row is
            // past the last page.
            if (activity.adapters != null && activity.adapters.length > row)
                activity.adapters[row].notifyDataSetChanged();
            return;
        }
        if ("com.peldevo.tv.home.dailyhot.update".equals(intent.getAction())) {
            // The daily hot bar is rebuilt only if it exists, then the focus is reset.
            if (activity.hotBar != null) {
                activity.hotBar.removeAllViews();
                activity.hotBar.addView(activity.createHotView());
                activity.resetFocus();
            }
            return;
        }
        // A finished sync rebuilds every page, while the oauth action shows the re-auth dialog for
        // the section type carried in the intent.
        if ("com.peldevo.tv.home.section.sync.finish".equals(intent.getAction()))
            activity.buildPages();
        else if ("com.peldevo.tv.home.section.oauth.invlid".equals(intent.getAction()))
            UiHelper.showReauthDialog((SectionType) intent.getSerializableExtra("OauthInvlidSectionType"), this.activity);
    }
}
