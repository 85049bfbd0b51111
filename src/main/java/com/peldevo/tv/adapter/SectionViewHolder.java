/*
 * Holds a home grid cell's title, cover, progress spinner, cover text and frame for reuse.
 */
package com.peldevo.tv.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class SectionViewHolder {
	TextView title;
	ImageView cover;
	ProgressBar progress;
	TextView coverText;
	FrameLayout frame;
}
