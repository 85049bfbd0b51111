/*
 * Lists a section's topic tags in a popup panel and reloads the activity with the chosen tag. Tag
 * ids and names come from the section, and TopicTagAdapter reads the same arrays through package
 * fields. Position 0 goes back to the untagged section.
 */
package com.peldevo.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.tv.R;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;

public final class TopicTagPanel
  implements AdapterView.OnItemClickListener
{
  String[] tagIds;
  String[] tagNames;
  SectionSlideActivity activity;
  LayoutInflater inflater;
  ThemeManager styler;
  private Section section;
  private View view;

  public TopicTagPanel(SectionSlideActivity activity)
  {
    this.section = activity.getSection();
    this.tagIds = this.section.getTopicTagIds();
    this.tagNames = this.section.getTopicTagNames();
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.view = View.inflate(activity, R.layout.spinner_window_without_banner, null);
    this.styler = activity.getThemeManager();
    
    ListView listView = (ListView)this.view.findViewById(R.id.spinner_listview);
    listView.setAdapter(new TopicTagAdapter(this));
    listView.setOnItemClickListener(this);
    this.styler.setBackgroundTheme(this.activity, this.view, R.drawable.transparent);
    // The default theme keeps the stock divider; other themes use the night divider with a fixed
    // 2-pixel height.
    if (this.styler.isDefaultTheme()) {
      this.styler.setDividerTheme(this.activity, listView, R.drawable.divider);
    } else {
      this.styler.setDividerTheme(this.activity, listView, R.drawable.night_popupwindow_divider);
      listView.setDividerHeight(2);
    }
    listView.setFocusable(true);
    listView.setFocusableInTouchMode(true);
    listView.requestFocus();
  }

  public final View getView() {
    return this.view;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    String[] ids = this.section.getTopicTagIds();
    String[] names = this.section.getTopicTagNames();
    // Position 0 unwraps a ComplexSection to its inner section, so picking it after a tag returns
    // to the base section rather than nesting wrappers.
    if (position == 0) {
    	Section section = this.section;
    	if(this.section instanceof ComplexSection)
    		section = ((ComplexSection)this.section).getSection();
      activity.loadSection(section);
    } else {
      // Other positions wrap the current section with that tag; for example, position 2 loads
      // ids[2] with names[2].
      ComplexSection section = new ComplexSection(this.section);
      section.setTagId(ids[position]);
      section.setTagName(names[position]);
      activity.loadSection(section);
    }
  }
}
