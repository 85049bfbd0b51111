/*
 * Builds the "more" page, with a list of section groups on the left and the selected group's
 * content on the right. initViews copies the App's group list, removes the social and user-defined
 * groups and shows the rest in a SectionTabAdapter. It then opens the group position saved in the
 * App. Clicks on the left list go through selectSection, which updates the highlight and calls
 * loadGroup. loadGroup shows MoreSectionView for position 0 and a SectionGroupListController for
 * any other group, and showView swaps it into contentFrame.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.SectionTabAdapter;
import com.peldevo.tv.base.App;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;

import java.util.ArrayList;
import java.util.List;

public final class MoreSectionPage implements AdapterView.OnItemClickListener {
    private FrameLayout contentFrame;
    private SectionGroup selectedGroup;
    private List groups;
    private MoreActivity activity;
    private View rootView;
    private SectionTabAdapter adapter;
    private ListView listView;

    View currentView = null;

    public MoreSectionPage(MoreActivity activity) {
        this.activity = activity;
        rootView = View.inflate(activity, R.layout.list_more_page, null);
        initViews();
    }

    public final View getRootView() {
        return rootView;
    }

    private void initViews() {
        this.activity.getThemeManager().setBackgroundTheme(activity, 
                this.rootView.findViewById(R.id.left_pane), R.drawable.bg_left);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content_fragment);
        listView = (ListView)rootView.findViewById(R.id.left_menu);
        listView.setOnItemClickListener(this);

        // A copy is filtered by the loop below, so App's list keeps every group for MoreActivity.
        groups = App.getInstance().hasSectionGroupList() ? new ArrayList(App.getInstance().getSectionGroupList()) : new ArrayList();
        // Social and user-defined groups are not listed on this page
        for (int i = 0; i < groups.size(); i++) {
            SectionGroup g = (SectionGroup)groups.get(i);
            if (g.getSectionType() == SectionType.SOCIAL_GROUP ||
                    g.getSectionType() == SectionType.USER_DEFINED) {
                // Stepping i back one checks again the element that moved into slot i. For
                // example, in the list [SOCIAL, SOCIAL, X] both SOCIAL groups are removed.
                groups.remove(i);
                i--;
            }
        }
        if (groups == null || groups.size() == 0) {
            activity.showToast(R.string.errorNoData);
            // When no group is left, the adapter stays null and no content is loaded.
            // selectSection checks this case.
            return;
        }
        adapter = new SectionTabAdapter(activity, groups);
        listView.setAdapter(adapter);

        // The saved position is an index into the filtered list, because loadGroup stores the same
        // index.
        int position = App.getInstance().getSectionGroupPosition();
        loadGroup(position);
    }

    private void loadGroup(int position) {
        selectedGroup = (SectionGroup) adapter.getItem(position);
        // The position is saved so that this page reopens on the same group next time.
        App.getInstance().setSectionGroupPosition(position);
        // Position 0 shows the user's own sections in a reorderable list. Every other position
        // shows the contents of the selected group.
        if (position == 0) {
            showView(new MoreSectionView(activity).getRootView());
        } else {
            showView(new SectionGroupListController(activity, selectedGroup).getRootView());
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectSection(position);
    }

    public final void selectSection(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            // The highlight is updated first, then the content is loaded.
            loadGroup(position);
        }
    }

    private void showView(View view) {
        // The new view is added before the previous one is removed
        View toHide = currentView;
        currentView = view;
        contentFrame.addView(currentView);
        if (toHide != null)
            contentFrame.removeView(toHide);
    }
}
