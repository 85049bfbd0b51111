package com.peldevo.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldevo.tv.R;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Section;

public final class SectionSlidePopup implements AdapterView.OnItemClickListener {
	SectionSlideActivity activity;
	LayoutInflater inflater;
	String items[];
	private View view;
	private SectionMenuPopup callback;
	private Section section;

	public SectionSlidePopup(SectionSlideActivity sectionslideactivity,
			SectionMenuPopup sectionmenupopup) {
		super();
		section = sectionslideactivity.getSection();
		activity = sectionslideactivity;
		callback = sectionmenupopup;
		inflater = LayoutInflater.from(sectionslideactivity);
		view = View.inflate(sectionslideactivity, R.layout.spinner_window, null);
		themeHelper = sectionslideactivity.getThemeHelper();
		if (section.getSectionType().isWeibo()) {
			items = (new String[] { "最新微博", "我的微博", "提到我的", "我的收藏", "关注", "粉丝" });
		} else {
			items = (new String[] { "他的微博", "他的关注", "他的粉丝" });
		}
		RelativeLayout relativelayout = (RelativeLayout) view
				.findViewById(R.id.spinner_window_banner);
		relativelayout.setVisibility(View.GONE);
		ListView listview = (ListView) view.findViewById(R.id.spinner_listview);
		SectionSlideMenuAdapter sectionslidemenuadapter = new SectionSlideMenuAdapter(
				this, (byte) 0);
		listview.setAdapter(sectionslidemenuadapter);
		listview.setOnItemClickListener(this);
		themeHelper.setBackgroundTheme(sectionslideactivity, view,
				R.drawable.transparent);
		if (themeHelper.isDefaultTheme()) {
			themeHelper.setDividerTheme(sectionslideactivity, listview,
					R.drawable.divider);
		} else {
			themeHelper.setDividerTheme(sectionslideactivity, listview,
					R.drawable.night_popupwindow_divider);
			listview.setDividerHeight(2);
		}
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		listview.requestFocus();
	}

	com.peldevo.tv.util.ThemeManager themeHelper;

	public final View getView() {
		return view;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ComplexSection complexsection;
		// The last two entries open the follow / follower user lists
		if (i >= items.length - 2) {
			boolean flag = false;
			if (i == items.length - 2)
				flag = true;
			final View rootView = (new UserListView(activity, callback, flag))
					.getRootView();
			callback.showView(rootView);
			return;
		}
		if (i == 0) {
			Object obj = section;
			if (section instanceof ComplexSection)
				obj = ((ComplexSection) obj).getSection();
			activity.loadSection(((Section) ((Object) (obj))));
		} else {
			complexsection = new ComplexSection(section);
			complexsection.setTagId((new StringBuilder()).append(i).toString());
			complexsection.setTagName(items[i]);
			activity.loadSection(complexsection);
		}
		return;
	}

}
