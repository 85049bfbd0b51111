package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Section;

/**
 * Shows the titles of the owner's subSections. getItem and getItemId return nothing useful.
 */
final class SubSectionAdapter extends BaseAdapter implements ListAdapter {
    final SubSectionView owner;

    private SubSectionAdapter(SubSectionView subsectionview) {
        owner = subsectionview;
    }

    SubSectionAdapter(SubSectionView subsectionview, byte byte0) {
        this(subsectionview);
    }

    @Override
    public final int getCount() {
        return owner.subSections.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        View view1 = view;
        // Rows are reused when the list passes one in; otherwise menu_item is inflated.
        if (view1 == null)
            view1 = owner.inflater.inflate(R.layout.menu_item, null);
        TextView textview = (TextView) view1.findViewById(R.id.item_title);
        // Theme colour is applied on every bind, so recycled rows pick up theme changes.
        owner.displayHelper.setTextTheme(owner.activity, textview, R.color.windowTitle);
        textview.setText(((Section) owner.subSections.get(position)).getTitle());
        return view1;
    }
}
