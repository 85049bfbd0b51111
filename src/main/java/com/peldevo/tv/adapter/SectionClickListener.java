/*
 * Handles a tap on a section row: GROUP sections get a dialog saying they cannot be deleted, and
 * every other type gets the unfollow confirmation from MySectionListAdapter.
 */
package com.peldevo.tv.adapter;

import android.view.View;

import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;

final class SectionClickListener implements View.OnClickListener {
	final MySectionListAdapter adapter;
	final Section section;
	SectionClickListener(MySectionListAdapter adapter, Section section){
		this.adapter = adapter;
		this.section = section;
	}

	@Override
	public void onClick(View v) {
		// prohibit deletion of SectionType.GROUP
		if (section.getSectionType() == SectionType.GROUP) {
			adapter.showCannotDeleteDialog();
		} else {
			adapter.showUnfollowDialog(section);
		}
	}
}
