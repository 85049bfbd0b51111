/*
 * Cleans up in the background after logout. It deletes items that are not favourites, then prunes
 * stored data for the store's sections together with the hot section.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.db.ItemDao;
import com.peldevo.tv.data.SectionLoader;

import java.util.ArrayList;

final class LogoutThread extends Thread {

	final LogoutClickListener listener;

	LogoutThread(LogoutClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		ItemDao.deleteUnfavItems(listener.panel.activity);
		ArrayList sections = listener.panel.store.getSections();
		sections.add(listener.panel.store.getHotSection());
		SectionLoader.pruneSectionDataAsync(sections, listener.panel.activity);
	}
}
