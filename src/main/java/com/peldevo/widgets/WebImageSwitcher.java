/*
 * Holds two children for one image URL: child 0 is a placeholder icon with an indeterminate
 * progress bar centered on it, and child 1 is a zoomable image view sized to the display. The
 * constructor builds both children and starts loading at once. Zoom calls are passed to the image
 * view.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.peldevo.image.ImageLoader;
import com.peldevo.image.ViewSwitcherHandler;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.WebImageViewerActivity;
import com.peldevo.tv.base.ImageCache;

public final class WebImageSwitcher extends ViewSwitcher {

	private WebImageViewerActivity activity;

	private ImageCache imageCache;

	private String imageUrl;

	private ZoomImageView imageView = null;

	private ZoomActionListener listener;

	private ProgressBar progressBar;

	public WebImageSwitcher(WebImageViewerActivity activity, String url,
			ZoomActionListener listener) {
		super(activity);

		this.listener = listener;
		this.activity = activity;
		this.imageUrl = url;

		imageCache = ImageCache.getInstance();

		Context pageContext = this.activity;

		FrameLayout frame = new FrameLayout(pageContext);
		frame.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Icon and progress bar share these params, so both sit centered on top of each other.
		frameParams.gravity = Gravity.CENTER;

		ImageView missingIcon = new ImageView(pageContext);
		missingIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_missing_thumbnail_picture));
		frame.addView(missingIcon, frameParams);

		progressBar = new ProgressBar(pageContext);
		progressBar.setIndeterminate(true);
		frame.addView(progressBar, frameParams);

		// display in the main layout at position 0
		this.addView(frame, 0);

		// load webview image
		Context context = this.activity;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Given the display's full pixel width and height and the zoom listener passed to this
		// switcher.
		imageView = new ZoomImageView(context, metrics.widthPixels,
				metrics.heightPixels, this.listener);
		// Index 1 puts the image after the placeholder frame at index 0.
		this.addView(imageView, 1);
		loadImage();
	}

	public void loadImage() {
		// If the activity already reports this URL as loaded, only the spinner is hidden.
		// Otherwise loading is handed to ImageLoader with a handler holding the image view, the
		// URL and this switcher, and the spinner stays visible.
		if (activity.isImageLoaded(imageUrl)) {
			this.progressBar.setVisibility(View.GONE);
		} else {
			ImageLoader.fetchCachedOnly(imageUrl, new ViewSwitcherHandler(
					imageView, imageUrl, this));
		}
	}

	/**
	 * Both zoom the image view by one step and skip when there is no image view.
	 */
	public void zoomIn() {
		if (imageView != null) {
			imageView.zoomIn();
		}
	}

	public void zoomOut() {
		if (imageView != null) {
			imageView.zoomOut();
		}
	}
}
