/*
 * Caches the unread-count, name and arrow views of one folder row so the adapter can rebind a
 * recycled row directly.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FolderHolder {
	public TextView unreadView;
	public TextView nameView;
	public ImageView arrowIcon;
	final FolderAdapter adapter;

	private FolderHolder(FolderAdapter adapter) {
		this.adapter = adapter;
	}

	FolderHolder(FolderAdapter adapter, byte unused) {
		this(adapter);
	}
}
