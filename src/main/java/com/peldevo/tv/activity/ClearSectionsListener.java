/*
 * Dialog button handler that removes each section in the given list from the SectionManager,
 * whichever button was pressed. It then refreshes the adapter if one was supplied.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;

import java.util.ArrayList;

final class ClearSectionsListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final ArrayList sections;
	final SectionManager store;
	final BaseAdapter adapter;

	ClearSectionsListener(BaseActivity activity, ArrayList sections,
                          SectionManager store, BaseAdapter adapter) {
		this.activity = activity;
		this.sections = sections;
		this.store = store;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.get(i);
			store.removeSection(section);
		}
		// A null adapter is allowed. The sections are still removed; only the redraw is skipped.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
