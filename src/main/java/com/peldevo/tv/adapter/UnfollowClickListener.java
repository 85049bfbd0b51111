/*
 * Runs when the unfollow dialog is confirmed: XIANGUORSS and GOOGLEREADER sections defer to the
 * activity's confirm dialog, and other sections are removed from the list and from the
 * SectionManager.
 */
package com.peldevo.tv.adapter;

import android.content.DialogInterface;

import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;

final class UnfollowClickListener implements DialogInterface.OnClickListener {
	final MySectionListAdapter adapter;
	final Section section;
	UnfollowClickListener(MySectionListAdapter adapter, Section section){
		this.adapter = adapter;
		this.section = section;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (section.getSectionType() == SectionType.XIANGUORSS
				|| section.getSectionType() == SectionType.GOOGLEREADER) {
			adapter.activity.showConfirmDialog(adapter, section.getSectionType());
		} else {
			// Both the adapter's list and the store are updated, so the row disappears and the
			// store no longer holds the section.
			adapter.remove(section);
			adapter.sectionStore.removeSection(section);
			adapter.notifyDataSetChanged();
		}
	}
}
