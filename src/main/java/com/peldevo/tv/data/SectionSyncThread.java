/*
 * Writes the manager's current section list to storage on its own thread through
 * StoragePaths.saveSections.
 */
package com.peldevo.tv.data;

import com.peldevo.tv.base.StoragePaths;

/**
 * 线程同步栏目
 */
final class SectionSyncThread extends Thread {

	@Override
	public final void run() {
		StoragePaths.saveSections(manager.sections, manager.context);
	}

	SectionSyncThread(SectionManager manager) {
		this.manager = manager;
	}

	final SectionManager manager;
}
