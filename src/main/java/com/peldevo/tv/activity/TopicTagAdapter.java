/*
 * Feeds the topic tag list of a TopicTagPanel, one themed title row per tag, reading the panel's
 * tag arrays directly.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peldevo.tv.R;

final class TopicTagAdapter extends BaseAdapter implements ListAdapter
{
  final TopicTagPanel owner;

  public TopicTagAdapter(TopicTagPanel panel)
  {
    this.owner = panel;
  }

  @Override
  public final int getCount() {
    // The row count follows tagIds while getView reads tagNames, so both arrays must have the same
    // length.
    return this.owner.tagIds.length;
  }

  @Override
  public final Object getItem(int position) {
    // There are no item objects or ids; TopicTagPanel resolves clicks by position.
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
      view = this.owner.inflater.inflate(R.layout.common_section_row, null);

    TextView title = (TextView)view.findViewById(R.id.title);
    this.owner.styler.setTextTheme(this.owner.activity, title, R.color.common_section_row_title_color);
    title.setText(this.owner.tagNames[position]);
    return view;
  }
}
