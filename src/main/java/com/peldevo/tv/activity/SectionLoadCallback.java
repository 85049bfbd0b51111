/*
 * Callback run on the main thread, from onPostExecute, after a section loads successfully.
 */
package com.peldevo.tv.activity;

public interface SectionLoadCallback {
	void onSectionLoaded();
	
}
