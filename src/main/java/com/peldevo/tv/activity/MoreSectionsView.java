package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.MoreSectionAdapter;
import com.peldevo.tv.model.SectionGroup;

import java.util.ArrayList;

public final class MoreSectionsView implements AdapterView.OnItemClickListener {
	MoreActivity activity;
	MoreSectionAdapter adapter;
	ListView list;
	TextView emptyText;
	ProgressBar progress;
	private com.peldevo.tv.util.ThemeManager themeHelper;
	private View view;

	public MoreSectionsView(MoreActivity moreactivity, String s) {
		super();
		activity = moreactivity;
		view = View.inflate(activity, R.layout.search_view, null);
		list = (ListView) view.findViewById(R.id.section_list);
		View view1 = View.inflate(activity, R.layout.empty_view, null);
		((ViewGroup) list.getParent()).addView(view1);
		emptyText = (TextView) view1.findViewById(R.id.empty_text);
		progress = (ProgressBar) view1.findViewById(R.id.empty_progress);
		themeHelper = com.peldevo.tv.util.ThemeManager.getInstance(activity);
		themeHelper.setDividerTheme(activity, list, R.drawable.divider);
		themeHelper.setBackgroundTheme(activity, view, R.drawable.common_background);
		themeHelper.setBackgroundTheme(activity, view1, R.drawable.common_background);
		themeHelper.setTextTheme(activity, emptyText, R.color.empty_text_color);
		list.setEmptyView(view1);
		adapter = new MoreSectionAdapter(activity, new ArrayList());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		LoadSectionsTask loadsectionstask = new LoadSectionsTask(this);
		String as[] = new String[1];
		as[0] = s;
		loadsectionstask.execute(as);
	}

	public final View getView() {
		return view;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view1, int i, long l) {
		SectionGroup sectiongroup = (SectionGroup) adapter.getItem(i);
		if (!com.peldevo.tv.util.AppUtils.isNetworkAvailable(activity)) {
			activity.showToast(R.string.content_not_added);
			return;
		}
		com.peldevo.tv.data.SectionManager.getInstance(activity).addGroupSection(
				sectiongroup);
		adapter.notifyDataSetChanged();
	}

}
