/*
 * Builds a popup list of the current section's sub-sections for SectionSlideActivity.
 * SubSectionAdapter renders the rows from the package-private fields here. Tapping a row loads
 * that sub-section's data into the activity.
 */
package com.peldevo.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

public final class SubSectionView implements AdapterView.OnItemClickListener {

    ArrayList subSections;
    SectionSlideActivity activity;
    LayoutInflater inflater;
    private View rootView;
    ThemeManager displayHelper;
    private Section section;

    public SubSectionView(SectionSlideActivity activity) {
        this.section = activity.getSection();
        // The list is taken from the section once, when the view is built.
        this.subSections = this.section.getSubSectionList();
        this.activity = activity; 
        this.inflater = LayoutInflater.from(this.activity);
        this.rootView = View.inflate(activity, R.layout.popup_link_list, null);
        displayHelper = activity.getThemeManager();
        ListView listView = (ListView) rootView.findViewById(R.id.scrollable_listview2);
        listView.setAdapter(new SubSectionAdapter(this));
        listView.setOnItemClickListener(this);
        displayHelper.setBackgroundTheme(this.activity, rootView, R.drawable.popup_bg);
        // The default theme keeps the list's own divider height. Other themes use the reader
        // divider with a height of 2 pixels.
        if (displayHelper.isDefaultTheme())
            displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider);
        else {
            displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider_reader);
            listView.setDividerHeight(2);
        }
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // The list takes focus at once, so key navigation starts on the first sub-section.
        listView.requestFocus();
    }
    
    public final View getRootView() {
        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes subSections directly, the same list the adapter shows.
        SectionLoadTask.loadSectionData((Section) subSections.get(position), activity);
    }

}
