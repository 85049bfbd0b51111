/*
 * Builds one slide page per entry of the pages map and counts pages by the map's size. getView
 * ignores convertView and builds a fresh layout each time from the page's items and the current
 * focusBoxNum.
 */
package com.peldevo.tv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.peldevo.tv.activity.SectionSlideActivity;
import com.peldevo.tv.activity.SectionSlideLayoutBuilder;
import com.peldevo.widgets.SlideAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public final class SlidePagerAdapter extends SlideAdapter {
	private SectionSlideActivity activity;
	private HashMap pages;
	private AbsoluteLayout currentView;
	private int focusBoxNum;

	public SlidePagerAdapter(SectionSlideActivity activity, HashMap pages) {
		super();
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not addressed one by one; only whole pages come out, through getView.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int pageNumber, View convertView, ViewGroup parent) {
		// pageNumber is autoboxed, so the map keys must be Integer.
		ArrayList pageItems = (ArrayList) pages.get(pageNumber);
		// A missing page returns the layout built by the previous call, or null if none has been
		// built yet.
		if (pageItems != null) {
			currentView = new SectionSlideLayoutBuilder(this.activity,
					pageItems, pageNumber, focusBoxNum).getLayout();
		}
		return currentView;
	}

	/**
	 * Must be called before getView, or the builder focuses box 0.
	 */
	public void setFocusBoxNum(int focusBoxNum) {
		this.focusBoxNum = focusBoxNum;
	}
}
