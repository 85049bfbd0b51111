/*
 * Builds the drop-down menu of a section screen and routes taps on it. Weibo sections get six
 * entries and other sections three, and the adapter reads the same items array, so positions match
 * labels. The last two entries open a follow or follower user list inside the menu popup. Entry 0
 * reloads the base section, and any other entry loads a ComplexSection tagged with its position
 * and label.
 */
package com.peldevo.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldevo.tv.R;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;

public final class SectionSlidePopup implements AdapterView.OnItemClickListener {
	SectionSlideActivity activity;
	LayoutInflater inflater;
	String items[];
	private View view;
	private SectionMenuPopup menuPopup;
	private Section section;

	public SectionSlidePopup(SectionSlideActivity slideActivity,
			SectionMenuPopup popup) {
		super();
		section = slideActivity.getSection();
		activity = slideActivity;
		menuPopup = popup;
		inflater = LayoutInflater.from(slideActivity);
		view = View.inflate(slideActivity, R.layout.spinner_window, null);
		// themeHelper is declared further down but must be set here, before the theme calls below
		// and the adapter's first getView.
		themeHelper = slideActivity.getThemeManager();
		if (section.getSectionType().isWeibo()) {
			items = (new String[] { "最新微博", "我的微博", "提到我的", "我的收藏", "关注", "粉丝" });
		} else {
			items = (new String[] { "他的微博", "他的关注", "他的粉丝" });
		}
		RelativeLayout banner = (RelativeLayout) view
				.findViewById(R.id.spinner_window_banner);
		banner.setVisibility(View.GONE);
		ListView listView = (ListView) view.findViewById(R.id.spinner_listview);
		SectionSlideMenuAdapter menuAdapter = new SectionSlideMenuAdapter(
				this);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(this);
		themeHelper.setBackgroundTheme(slideActivity, view,
				R.drawable.transparent);
		// Non-default themes get a popup divider and an explicit divider height of 2 pixels.
		if (themeHelper.isDefaultTheme()) {
			themeHelper.setDividerTheme(slideActivity, listView,
					R.drawable.divider);
		} else {
			themeHelper.setDividerTheme(slideActivity, listView,
					R.drawable.night_popupwindow_divider);
			listView.setDividerHeight(2);
		}
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.requestFocus();
	}

	ThemeManager themeHelper;

	public final View getView() {
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ComplexSection tagSection;
		// The last two entries open the follow / follower user lists
		if (position >= items.length - 2) {
			boolean following = false;
			// Example: with six items, position 4 opens the follow list and position 5 the
			// follower list; with three items, positions 1 and 2 do the same.
			if (position == items.length - 2)
				following = true;
			final View rootView = (new UserListView(activity, menuPopup, following))
					.getRootView();
			menuPopup.showView(rootView);
			return;
		}
		if (position == 0) {
			Section target = section;
			// Unwraps a ComplexSection, so entry 0 always goes back to its untagged base section.
			if (section instanceof ComplexSection)
				target = ((ComplexSection) target).getSection();
			activity.loadSection(target);
		} else {
			tagSection = new ComplexSection(section);
			// The tag id is the position as text, e.g. "2" for the third Weibo entry, paired with
			// that entry's label.
			tagSection.setTagId((new StringBuilder()).append(position).toString());
			tagSection.setTagName(items[position]);
			activity.loadSection(tagSection);
		}
		return;
	}

}
