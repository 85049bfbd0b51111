/*
 * Process-wide registry of per-widget paging state, keyed by widget id. setItems installs a list
 * at position 0, nextItem and previousItem move the position with wrap-around, and getItemIndex
 * reports it for rendering and for stale-image checks. Every method is synchronized, because the
 * provider on the main thread, data threads and image callbacks all share this instance.
 */
package com.peldevo.tv.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.tv.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WidgetStateManager {
	private static WidgetStateManager instance = null;
	private HashMap widgetStates;
	private Context context;

	private WidgetStateManager(Context ctx) {
		widgetStates = new HashMap();
		// The context from the first getInstance call is kept for the life of the process and used
		// for preferences and rendering.
		context = ctx;
	}

	public static synchronized WidgetStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetStateManager(context);
		}
		return instance;
	}

	public final synchronized void setItems(int widgetId, List items) {
		WidgetState state = new WidgetState(this);
		state.index = 0;
		// count is taken once, so it stays fixed even if the list changes size later.
		state.count = items.size();
		state.items = items;
		widgetStates.put(widgetId, state);
	}

	public final synchronized void removeWidget(int widgetId) {
		widgetStates.remove(widgetId);
		SharedPreferences sp = context.getSharedPreferences("widgetSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(widgetId + "_SectionId");
		editor.remove(widgetId + "_SectionType");
		editor.commit();
	}

	public final synchronized int getItemIndex(int widgetId) {
		WidgetState state = (WidgetState) widgetStates.get(widgetId);
		// A missing or empty state reports position 0.
		if (state == null || state.count == 0) {
			return 0;
		}
		return state.index;
	}

	// gives the new items to every widget that shows the same section
	public final synchronized void updateItemsForSection(ArrayList items) {
		// The items list must be non-empty, since its first item identifies the section.
		Item firstItem = (Item) items.get(0);
		Iterator iterator = widgetStates.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			WidgetState state = (WidgetState) entry.getValue();
			List savedItems = state.items;
			int widgetId = (Integer) entry.getKey();
			if (savedItems != null && savedItems.size() > 0) {
				Item first = (Item) savedItems.get(0);
				// Widgets are matched by the section id and type of their current first item.
				// Widgets with an empty list are never matched.
				if (firstItem.getSectionId().equals(first.getSectionId())
						&& firstItem.getSectionType().equals(first.getSectionType())) {
					// setItems only replaces the value of an existing key, which is not a
					// structural change to the HashMap, so the iterator stays valid.
					setItems(widgetId, items);
					WidgetRenderer.updateWidgetViews(context, widgetId, firstItem, 0);
				}
			}
		}
	}

	public final synchronized Item nextItem(int widgetId) {
		WidgetState state = (WidgetState) widgetStates.get(widgetId);
		Item item;
		if (state == null || state.count == 0) {
			item = null;
		} else {
			// Wraps forward: with count 3, index 2 becomes 3 and then resets to 0.
			state.index++;
			if (state.index >= state.count) {
				state.index = 0;
			}
			item = (Item) state.items.get(state.index);
		}
		return item;
	}

	public final synchronized Item previousItem(int widgetId) {
		WidgetState state = (WidgetState) widgetStates.get(widgetId);
		Item item;
		if (state == null || state.count == 0) {
			item = null;
		} else {
			// Wraps backward: with count 3, index 0 becomes -1 and then resets to 2.
			state.index--;
			if (state.index < 0) {
				state.index = state.count - 1;
			}
			item = (Item) state.items.get(state.index);
		}
		return item;
	}
}
