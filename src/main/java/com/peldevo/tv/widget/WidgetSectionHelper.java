/*
 * Static helpers behind widget refreshes. Two of them read the section id and type that the
 * configuration screen saved per widget in the "widgetSave" preferences, under keys prefixed by
 * the widget id. loadSectionItems builds a Section from that pair, loads its stored data, merges
 * new items into it and returns the resulting item list. It is called from WidgetDataThread, off
 * the main thread.
 */
package com.peldevo.tv.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;

import java.util.List;

public final class WidgetSectionHelper {
	public static String getSavedSectionId(Context context, int widgetId) {
		SharedPreferences sp = context.getSharedPreferences("widgetSave", Context.MODE_PRIVATE);
		// Null means no section was ever chosen for this widget, or it was removed.
		String sectionId = sp.getString(widgetId + "_SectionId", null);
		return sectionId;
	}

	public static Integer getSavedSectionType(Context context, int widgetId) {
		SharedPreferences sp = context.getSharedPreferences("widgetSave", Context.MODE_PRIVATE);
		// -1 marks a missing type. WidgetDataThread skips the load in that case.
		Integer sectionType = sp.getInt(widgetId + "_SectionType", -1);
		return sectionType;
	}

	public static List loadSectionItems(String sectionId, int sectionType, Context context) {
		SectionType type = SectionType.getSectionType(sectionType);
		Section section = new Section();
		section.setId(sectionId);
		section.setSectionType(type);
		SectionData data = null;
		// Any exception ends the load silently. Items are still returned if the stored data was
		// read before the failure.
		try {
			data = StoragePaths.loadSectionData(sectionId, type.value, context);
            AppUtils.isFeatureEnabled();
            int loadCount = SectionLoader.loadNewItems(section, data, context);
            section.setToUpdate(false);

            SectionFetcher.fillCoverItem(section, data, loadCount, context);
		} catch (Exception exception) {
		}

		List items = null;
		if (data != null && data.getItems() != null) {
			items = data.getItems();
		}
		// The result is null when no data or no item list is available. An empty list can also be
		// returned.
		return items;
	}
}
