/*
 * Feeds the widget configuration list, turning each stored Section into a row with an icon and a
 * title. Rows are recycled through a SectionViewHolder kept in the view tag, so inflation and view
 * lookup happen once per row view. Each bind applies the shared ThemeManager's text colour and
 * icon alpha before the icon is handed to ImageLoader.
 */
package com.peldevo.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

public final class SectionListAdapter extends BaseAdapter {

	private ArrayList sections;

	private LayoutInflater inflater;

	private ThemeManager themeManager;

    private Context context;

    public SectionListAdapter(Context context, ArrayList sections) {
        this.context = context;
        this.sections = sections;
		inflater = LayoutInflater.from(context);
		themeManager = ThemeManager.getInstance(context);
	}

	@Override
	public final int getCount() {
		return sections.size();
	}

	@Override
	public final Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SectionViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.widget_section_item, parent, false);
			holder = new SectionViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.section_icon);
			holder.titleView = (TextView) view.findViewById(R.id.section_title);
			view.setTag(holder);
		} else {
			holder = (SectionViewHolder) view.getTag();
		}

		Section section = (Section) sections.get(position);
		themeManager.setTextTheme(context, holder.titleView, R.color.more_section_color);
		themeManager.applyAlpha(holder.thumbnail);
		ImageLoader.display(section.getAvatar(), holder.thumbnail);
		String displayTitle = "";
		String originalTitle = section.getTitle();
		// Sections whose type reports isWeiboDefined() show their screen name when one is set.
		// Every other case, including a null screen name, falls back to the title.
		if (section.getSectionType().isWeiboDefined() && section.getScreenName() != null) {
			displayTitle = section.getScreenName();
		} else {
			displayTitle = originalTitle;
		}
		holder.titleView.setText(displayTitle);
		return view;
	}
}
