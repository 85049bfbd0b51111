/*
 * Builds a list of section groups found for a keyword inside MoreActivity and lets the user add
 * one by tapping it. The constructor inflates and themes the list and an empty view, installs an
 * empty adapter, then starts LoadSectionsTask. That task later replaces adapter and sets it on the
 * list, which is why these fields are package-private. Taps add the group through SectionManager
 * when a network is available.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.MoreSectionAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

public final class MoreSectionsView implements AdapterView.OnItemClickListener {
	MoreActivity activity;
	MoreSectionAdapter adapter;
	ListView list;
	TextView emptyText;
	ProgressBar progress;
	private ThemeManager themeHelper;
	private View view;

	public MoreSectionsView(MoreActivity moreActivity, String keyword) {
		super();
		activity = moreActivity;
		view = View.inflate(activity, R.layout.search_view, null);
		list = (ListView) view.findViewById(R.id.section_list);
		View emptyView = View.inflate(activity, R.layout.empty_view, null);
		((ViewGroup) list.getParent()).addView(emptyView);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		progress = (ProgressBar) emptyView.findViewById(R.id.empty_progress);
		themeHelper = ThemeManager.getInstance(activity);
		themeHelper.setDividerTheme(activity, list, R.drawable.divider);
		themeHelper.setBackgroundTheme(activity, view, R.drawable.common_background);
		themeHelper.setBackgroundTheme(activity, emptyView, R.drawable.common_background);
		themeHelper.setTextTheme(activity, emptyText, R.color.empty_text_color);
		list.setEmptyView(emptyView);
		// An empty adapter first makes the list show emptyView with its progress bar until
		// LoadSectionsTask sets a filled adapter.
		adapter = new MoreSectionAdapter(activity, new ArrayList());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		LoadSectionsTask loadTask = new LoadSectionsTask(this);
		String keywords[] = new String[1];
		keywords[0] = keyword;
		loadTask.execute(keywords);
	}

	public final View getView() {
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
		SectionGroup group = (SectionGroup) adapter.getItem(position);
		if (!AppUtils.isNetworkAvailable(activity)) {
			activity.showToast(R.string.content_not_added);
			return;
		}
		SectionManager.getInstance(activity).addGroupSection(
				group);
		adapter.notifyDataSetChanged();
	}

}
