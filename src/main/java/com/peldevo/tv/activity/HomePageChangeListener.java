package com.peldevo.tv.activity;

import com.peldevo.tv.base.App;

final class HomePageChangeListener implements android.support.v4.view.ac {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity HomeActivity) {
        this.activity = HomeActivity;
    }

    @Override
    public final void b(int state) {

    }

    @Override
    public final void a(int page, float offset) {

    }

    /**
     * Example for page 3: adapters 2, 3 and 4 are enabled, 1 and 5 disabled.
     */
    @Override
    public final void a(int page) {
        // Adapters of the current page and its neighbours are enabled, those two pages away disabled
        activity.updateAdapterState(false, page - 2);

        activity.updateAdapterState(true, page - 1);
        activity.updateAdapterState(true, page);
        activity.updateAdapterState(true, page + 1);

        activity.updateAdapterState(false, page + 2);
        // The shown page is stored in App before the indicator and grid selection are refreshed.
        App.upgradeStep = page;
        activity.updatePageIndicator();
        HomeActivity.updateGridSelection(activity.getCurrentGrid(), activity.focusedIndex);
    }

}
