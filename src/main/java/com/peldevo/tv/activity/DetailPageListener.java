/*
 * Keeps DetailActivity in step with its paged view. After each page change it records the new
 * index and item, refreshes the content, counts a Flurry page view and starts a read record for
 * the item. Scrolling before the first page shows a toast. Reaching the end asks the activity to
 * load more of the section.
 */
package com.peldevo.tv.activity;

import android.widget.Toast;

import com.peldevo.tv.stats.ReadRecordCache;
import com.peldevo.widgets.PagedViewListener;

final class DetailPageListener implements PagedViewListener {
    
    final DetailActivity activity;

    DetailPageListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void onPageScrolled(int oldIndex, int newIndex) {
        activity.currentIndex = newIndex;
        activity.currentItem = activity.pagerAdapter.getItemAt(newIndex);
        activity.setupContent();
        com.flurry.android.FlurryAgent.onPageView();
        // The section type is passed as its numeric value turned into a string, so a value of 3
        // becomes "3".
        ReadRecordCache.startRecord(activity, activity.currentItem.getItemId(), "" + activity.currentItem.getSectionType().getValue());
    }

    @Override
    public final void onScrollStart() {
        Toast.makeText(activity, "已经到第一页，返回看看别的吧", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onScrollEnd() {
        activity.loadSectionIfNeeded();
    }
}
