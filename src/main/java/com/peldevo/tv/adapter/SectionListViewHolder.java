/*
 * Holds a section row's title, icon and clickable container for reuse.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SectionListViewHolder {
	TextView title;
	ImageView icon;
	LinearLayout container;
}
