package com.peldevo.tv.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.AppUtils;

final class AddCustomSectionItemClickListener implements AdapterView.OnItemClickListener {
	final AddCustomSectionActivity activity;

	AddCustomSectionItemClickListener(AddCustomSectionActivity addcustomsectionactivity) {
		activity = addcustomsectionactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view.getId() == activity.footerView.getId()) {
			(new CustomSectionSearchTask(activity))
					.execute(new String[] { activity.keyword });
		} else {
			if (!AppUtils.isNetworkAvailable(activity)) {
				activity.showToast(2131427392);
				return;
			}
			SectionGroup sectiongroup = (SectionGroup) activity.sectionAdapter
					.getItem(i);
			SectionManager.getInstance(activity).addGroupSection(sectiongroup);
			activity.sectionAdapter.notifyDataSetChanged();
		}
	}
}
