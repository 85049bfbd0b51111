/*
 * Applies a drag-and-drop move in the section list. The same move goes to SectionManager's stored
 * order and to the adapter's displayed rows, so both stay in the same order.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.adapter.MySectionListAdapter;
import com.peldevo.tv.model.Section;
import com.peldevo.widgets.DropListener;
import com.peldevo.widgets.OnPositionChangedListener;

final class MoreSectionDragListener implements OnPositionChangedListener, DropListener {

    final MoreSectionView owner;

    MoreSectionDragListener(MoreSectionView moreSectionView) {
        this.owner = moreSectionView;
    }

    @Override
    public final void onPositionChanged(int i, int j) {
        owner.sectionStore.moveSection(i, j);
        MySectionListAdapter adapter = owner.adapter;
        // The section is fetched before it is removed, so the same object can be put back at
        // position j.
        Section section = (Section) adapter.getItem(i);
        adapter.remove(section);
        adapter.insert(section, j);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void drop(int from, int to) {
        // A drop is handled the same way as a position change.
        onPositionChanged(from, to);
    }
}
