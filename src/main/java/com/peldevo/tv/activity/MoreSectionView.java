/*
 * Shows the user's own sections in a list that can be reordered by dragging, inside the "more"
 * page. The list is filled from SectionManager, and drops are passed to MoreSectionDragListener.
 * That listener moves the section in the store and in the adapter, so each list position refers to
 * the same section in both. Tapping a row loads that section in MoreActivity.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.MySectionListAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.widgets.OnPositionChangedListener;
import com.peldevo.widgets.TouchListView;

import java.util.ArrayList;

public final class MoreSectionView implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Package-private so that MoreSectionDragListener can change the stored order.
     */
    SectionManager sectionStore;
    private MoreActivity activity;
    private View rootView;
    private ThemeManager displayHelper;
    /**
     * MoreSectionDragListener also implements DropListener, which is why it is cast when it is
     * registered below.
     */
    private OnPositionChangedListener moveListener = new MoreSectionDragListener(this);
    /**
     * Package-private so that MoreSectionDragListener can move rows in the displayed list.
     */
    MySectionListAdapter adapter;

    public MoreSectionView(MoreActivity moreActivity) { 
        this.activity = moreActivity;
        rootView = View.inflate(moreActivity, R.layout.list_left_page, null);
        sectionStore = SectionManager.getInstance(this.activity);
        listView = (ListView) rootView.findViewById(R.id.left_pane_grid);
        displayHelper = ThemeManager.getInstance(this.activity);
        displayHelper.setDividerTheme(this.activity, listView, R.drawable.list_divider);
        displayHelper.setBackgroundTheme(this.activity, rootView, R.drawable.bg_left_content);
        ArrayList sections = sectionStore.getSections();
        adapter = new MySectionListAdapter(this.activity, sections);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        ((TouchListView) listView).setDropListener((MoreSectionDragListener) moveListener);
        
        // The empty view is shown instead of the list while the adapter has no sections.
        listView.setEmptyView(rootView.findViewById(R.id.left_pane_empty_view));
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The section is looked up in the store by position. This works because each drag moves it
        // in the store and in the adapter together.
        Section section = sectionStore.getSectionAt(position);
        activity.loadSection(section);
    }

    public final View getRootView() {
        return rootView;
    }
}
