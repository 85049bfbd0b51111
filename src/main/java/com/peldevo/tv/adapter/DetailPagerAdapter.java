/*
 * Supplies a DetailActivity's pager with one full-size page per Item. It builds a new view on
 * every getView call and never reuses convertView. TWEET_TEXT items get a populated
 * DetailItemView; every other item type gets an ArticleView wired to the activity's flip listener.
 */
package com.peldevo.tv.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.peldevo.tv.activity.ArticleView;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.DetailItemView;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.widgets.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DetailPagerAdapter extends ViewAdapter {
	private DetailActivity activity;
	private View currentView;
	private List items;
	private Item currentItem;

	public DetailPagerAdapter(List items, DetailActivity activity) {
		this.activity = activity;
		setItems(items);
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not alter the pages until
	 * setItems is called again.
	 */
	public final void setItems(List items) {
		 this.items = new ArrayList(items);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	public final Item getItemAt(int position) {
		return (Item) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Clamp to the last item
		if (position > items.size() - 1) {
			// For example, with 3 items a request for position 5 is served with item 2.
			position = items.size() - 1;
		}
		// currentItem and currentView hold only the page built most recently; each call overwrites
		// them.
		currentItem = (Item) items.get(position);

		if (currentItem.getItemType() == ItemType.TWEET_TEXT) {
			DetailItemView tweetItemView = new DetailItemView(activity, currentItem);
			tweetItemView.populate();
			currentView = tweetItemView;
		}else {
			ArticleView view = new ArticleView(activity);
			view.setItem(currentItem, activity.getFlipListener());
			currentView = view;
		}
		// FILL_PARENT in both directions makes each page fill the whole pager area.
		currentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		return currentView;
	}

}
