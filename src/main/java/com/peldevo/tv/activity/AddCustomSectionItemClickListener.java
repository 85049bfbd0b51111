/*
 * Handles taps in the custom-section search list of AddCustomSectionActivity. A tap on the footer
 * row runs another CustomSectionSearchTask with the activity's current keyword. A tap on any other
 * row adds that row's SectionGroup through SectionManager and refreshes the adapter, but only when
 * a network is available.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.AppUtils;

final class AddCustomSectionItemClickListener implements AdapterView.OnItemClickListener {
	final AddCustomSectionActivity activity;

	AddCustomSectionItemClickListener(AddCustomSectionActivity addCustomSectionActivity) {
		activity = addCustomSectionActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (view.getId() == activity.footerView.getId()) {
			(new CustomSectionSearchTask(activity))
					.execute(new String[] { activity.keyword });
		} else {
			if (!AppUtils.isNetworkAvailable(activity)) {
				activity.showToast(R.string.content_not_added);
				return;
			}
			SectionGroup group = (SectionGroup) activity.sectionAdapter
					.getItem(position);
			SectionManager.getInstance(activity).addGroupSection(group);
			// Notify the adapter so every row redraws with the group's new state after it is
			// added.
			activity.sectionAdapter.notifyDataSetChanged();
		}
	}
}
