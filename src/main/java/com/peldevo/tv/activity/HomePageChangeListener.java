/*
 * Keeps the home ViewPager in step with the page the user lands on.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.base.App;

final class HomePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The interface requires this method, and nothing happens while the page scrolls.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * The interface requires this method, and nothing happens during the scroll.
     */
    @Override
    public final void onPageScrolled(int page, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageSelected(int page) {
        // Adapters of the current page and its neighbours are enabled, those two pages away disabled
        HomeActivity.setPageLoadImages(activity, false, page - 2);

        HomeActivity.setPageLoadImages(activity, true, page - 1);
        HomeActivity.setPageLoadImages(activity, true, page);
        HomeActivity.setPageLoadImages(activity, true, page + 1);

        HomeActivity.setPageLoadImages(activity, false, page + 2);
        // The selected page is stored in the App so the same page can be shown again later. For
        // example, selecting page 3 enables pages 2 to 4, disables pages 1 and 5 and stores 3.
        App.homePageIndex = page;
        activity.updatePageIndicator();
        // The focused grid index is applied again on the newly current page's grid, so the
        // highlight moves with the page.
        HomeActivity.updateGridSelection(HomeActivity.getCurrentGridView(activity), activity.focusedIndex);
    }

}
