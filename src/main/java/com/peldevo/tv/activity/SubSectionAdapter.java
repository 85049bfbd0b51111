/*
 * Shows the sub-sections of SubSectionView as a list of titles. It reads the owner's list,
 * inflater and theme helper directly.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Section;

final class SubSectionAdapter extends BaseAdapter implements ListAdapter {
    final SubSectionView owner;

    SubSectionAdapter(SubSectionView subSectionView) {
        owner = subSectionView;
    }

    @Override
    public final int getCount() {
        // The count follows the owner's list, so it reflects that list each time the ListView
        // asks.
        return owner.subSections.size();
    }

    @Override
    public final Object getItem(int position) {
        // Clicks are handled by position in SubSectionView, so nothing looks items up through this
        // method.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = owner.inflater.inflate(R.layout.menu_item, null);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        // The text theme is applied on every bind, so a recycled row is always styled.
        owner.displayHelper.setTextTheme(owner.activity, title, R.color.windowTitle);
        title.setText(((Section) owner.subSections.get(position)).getTitle());
        return view;
    }
}
