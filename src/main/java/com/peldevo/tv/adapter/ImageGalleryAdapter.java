/*
 * Builds gallery cells for a WebImageViewerActivity from an array of image URLs. Each cell is a
 * new FrameLayout of itemWidth by itemHeight with a gallery background, and convertView is never
 * reused, so every call reflects the current load state. The content depends on that state. If the
 * activity reports the URL as loaded, the cell holds a missing-picture placeholder. Otherwise, if
 * ImageCache holds the small-image URL, the cell shows that thumbnail. In every other case it
 * shows the placeholder with an indeterminate spinner on top.
 */
package com.peldevo.tv.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.WebImageViewerActivity;
import com.peldevo.tv.base.ImageCache;

public final class ImageGalleryAdapter extends BaseAdapter {
	private WebImageViewerActivity activity;
	/**
	 * Cell size in pixels, passed to Gallery.LayoutParams; itemHeight also sizes the spinner.
	 */
	private int itemWidth, itemHeight;
	/**
	 * Full-size image URLs; the array length is the item count.
	 */
	private String[] urls;

	public ImageGalleryAdapter(String[] urls, int itemWidth, int itemHeight, WebImageViewerActivity activity) {
		this.urls = urls;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return urls.length;
	}

	@Override
	public final Object getItem(int position) {
		return urls[position];
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final String url = urls[position];
		// The thumbnail URL comes from the full URL through the activity's static helper and is
		// the key checked in ImageCache.
		final String smallUrl = WebImageViewerActivity.getSmallImageUrl(url);
		if (activity.isImageLoaded(url)) {
			convertView = new FrameLayout(activity);
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			ImageView image = new ImageView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.magazine_picture_missing);
			// CENTER_CROP keeps the aspect ratio and fills the whole cell, cropping whatever
			// overflows.
			image.setScaleType(ScaleType.CENTER_CROP);
			((ViewGroup) convertView).addView(image);
			convertView.setBackgroundResource(R.drawable.gallery_bg);
		} else if (ImageCache.getInstance().isCached(smallUrl)) {
			convertView = new FrameLayout(activity);
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			ImageView image = new ImageView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			image.setLayoutParams(params);
			// Reached only after isCached returned true for smallUrl just above.
			ImageLoader.displayCachedOnly(smallUrl, image);
			image.setScaleType(ScaleType.CENTER_CROP);
			((ViewGroup) convertView).addView(image);
			convertView.setBackgroundResource(R.drawable.gallery_bg);
		} else {
			convertView = new FrameLayout(activity);
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			ImageView image = new ImageView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.magazine_picture_missing);
			image.setScaleType(ScaleType.CENTER_CROP);
			// The spinner is added after the image, so it draws on top of the placeholder.
			ProgressBar progressBar = new ProgressBar(activity);
			progressBar.setIndeterminate(true);
			// The spinner is a square one third of the cell height, truncated by integer division:
			// an itemHeight of 300 gives 100 by 100, and 200 gives 66 by 66.
			FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(itemHeight / 3, itemHeight / 3);
			progressParams.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(progressParams);
			((ViewGroup) convertView).addView(image);
			((ViewGroup) convertView).addView(progressBar);
			convertView.setBackgroundResource(R.drawable.gallery_bg);
		}
		return convertView;
	}
}
