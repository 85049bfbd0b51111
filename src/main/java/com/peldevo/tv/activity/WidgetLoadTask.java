/*
 * Prepares the app's current section and section data for a detail screen opened from a
 * home-screen widget, then has the activity load from the intent. doInBackground maps the widget
 * id to its saved section id and type and looks for a matching saved section. When none matches it
 * builds a bare section, then loads the stored data, fetching items again when no pages are
 * stored.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.tv.base.App;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.widget.WidgetSectionHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class WidgetLoadTask extends AsyncTask {

    final DetailActivity activity;
    private Intent intent;

    @Override
    protected final Object doInBackground(Object[] params) {
    	// A missing "widgetId" extra defaults to 0.
    	int widgetId = intent.getIntExtra("widgetId", 0);
    	App mainApp = activity.app;
    	
		String sectionId = WidgetSectionHelper.getSavedSectionId(activity, widgetId);
		int sectionType = WidgetSectionHelper.getSavedSectionType(activity, widgetId);
		SectionType type = SectionType.getSectionType(sectionType);
		Section section = null;
		ArrayList sections = StoragePaths.getSectionList(activity);
		if (sections != null && sections.size() != 0) {
			Iterator iter = sections.iterator();
			while (iter.hasNext()) {
				Section savedSection = (Section) iter.next();
				String savedSectionId = savedSection.getId();
				// A match needs both the id and the type, so a saved section with the same id but
				// a different type is skipped.
				if (sectionId.equals(savedSectionId) && savedSection.getSectionType() == type) {
					section = savedSection;
					break;
				}
			}
		}
		// the section may have been removed since the widget was set up: its items still open
		if (section == null) {
			section = new Section();
			section.setId(sectionId);
			section.setSectionType(type);
		}
		SectionData data = StoragePaths.loadSectionData(sectionId, type.getValue(), activity);
		// removing the section deleted its stored items: load them again
		if (data.getPages() == null) {
			WidgetSectionHelper.loadSectionItems(sectionId, sectionType, activity);
			data = StoragePaths.loadSectionData(sectionId, type.getValue(), activity);
		}
		// Both are set in the background, before onPostExecute calls loadFromIntent.
		mainApp.setCurrentSection(section);
		mainApp.setCurrentSectionData(data);
        return true;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.loadFromIntent(intent);
    }

    public WidgetLoadTask(DetailActivity detailActivity, Intent intent) {
        this.activity = detailActivity;
        this.intent = intent;
    }
}
