/*
 * Backs a ViewPager with a list of views that are already built. instantiateItem adds the view at
 * a position to the pager and returns that same view as the page key, and destroyItem removes it
 * again. isViewFromObject compares by identity, which works because the key is the view itself.
 */
package com.peldevo.tv.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
	public List views;

	public ViewPagerAdapter(List views) {
		this.views = views;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		View view = (View) views.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final int getItemPosition(Object object) {
		// The PagerAdapter default reports POSITION_UNCHANGED, so replacing entries in the views
		// list does not make the pager rebuild pages it already shows.
		return super.getItemPosition(object);
	}

}
