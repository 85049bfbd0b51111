/*
 * Shows a full-screen viewer for the image urls passed in the intent, one at a time in a
 * ViewFlipper with a thumbnail Gallery below. onCreate finds the start index from CurrentImageUrl,
 * builds the first WebImageSwitcher, sizes the gallery and starts an ImagePreloadThread. Swipes
 * and gallery clicks update currentIndex, currentImageUrl and currentImageView together, and each
 * move builds a fresh switcher. postMessage hands a string and a code to ActivityMessageHandler,
 * and isImageLoaded answers from the loadedImageUrls set.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.ImageGalleryAdapter;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;
import com.peldevo.widgets.WebImageSwitcher;
import com.peldevo.widgets.ZoomActionListener;

import java.util.HashSet;

public class WebImageViewerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ZoomActionListener {
	static int TYPE_NONE = 0;
	static int TYPE_SINGLE = 1;
	private String shareContent;
	String[] imageUrls;
	int currentIndex;
	/**
	 * Set to true only at the end of finish.
	 */
	boolean hasFinished = false;
	DisplayMetrics displayMetrics;
	ViewFlipper imageFlipper;
	ImageGalleryAdapter galleryAdapter;
	View bottomBar;
	Gallery imageGallery;
	View saveButton;
	String currentImageUrl;
	WebImageSwitcher currentImageView;
	HashSet loadedImageUrls = new HashSet();
	ImageCache cacheManager;
	ImagePreloadThread preloadThread;
	/**
	 * -1 means not computed yet. The getters fill these lazily, and onConfigurationChanged never
	 * resets them.
	 */
	private int itemSize = -1;
	private int itemHeight = -1;
	private int gallerySpacing = 0;
	private int galleryPadding = 0;
	private Handler messageHandler = new ActivityMessageHandler(this);
	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_viewer);
		com.flurry.android.FlurryAgent.logEvent("查看原图");
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displayMetrics);
		// The extras are used without a null check, so the intent must carry them with a non-null
		// ImageUrls array.
		Bundle params = getIntent().getExtras();
		imageUrls = params.getStringArray("ImageUrls");
		currentImageUrl = params.getString("CurrentImageUrl");
		// A missing shareContent becomes the empty string, so the forward button always has text
		// to pass.
		if (params.getString("shareContent") != null) {
			shareContent = params.getString("shareContent");
		} else {
			shareContent = "";
		}
		currentIndex = findImageIndex(currentImageUrl);
		currentImageView = createImageView();
		imageFlipper = (ViewFlipper) findViewById(R.id.imageViewerFlipper);
		// Its callbacks go to ImageViewerGestureListener; onTouchEvent feeds it the touches that
		// reach the activity.
		gestureDetector = new GestureDetector(this,
				new ImageViewerGestureListener(this));
		imageFlipper.addView(currentImageView, 0);
		imageGallery = (Gallery) findViewById(R.id.imageViewerThumbnailGallery);
		// Spacing and padding are each 10dp in pixels; for example, density 1.5 gives 15.
		gallerySpacing = (int) (10F * displayMetrics.density);
		imageGallery.setSpacing(gallerySpacing);
		galleryPadding = (int) (10F * displayMetrics.density);
		imageGallery.setPadding(galleryPadding, galleryPadding, galleryPadding,
				galleryPadding);
		imageGallery.getLayoutParams().width = computeGalleryWidth();
		galleryAdapter = new ImageGalleryAdapter(imageUrls, getItemSize(),
				getItemHeight(), this);
		imageGallery.setAdapter(galleryAdapter);
		imageGallery.setOnItemClickListener(this);
		// Opens the thumbnail strip on the starting image.
		imageGallery.setSelection(currentIndex, true);
		bottomBar = findViewById(R.id.imageBottombar);
		findViewById(R.id.loadImageBtn).setOnClickListener(this);
		findViewById(R.id.pauseImageBtn).setOnClickListener(this);
		saveButton = findViewById(R.id.saveImageBtn);
		saveButton.setOnClickListener(this);
		findViewById(R.id.forwardImage).setOnClickListener(this);
		cacheManager = ImageCache.getInstance();
		preloadThread = new ImagePreloadThread(this);
		preloadThread.start();
	}

	/**
	 * Builds a new switcher from the current value of currentImageUrl, so callers must update that
	 * field first. The switcher fills its parent and is centred.
	 */
	private WebImageSwitcher createImageView() {
		WebImageSwitcher imageView = new WebImageSwitcher(this, currentImageUrl, this);
		FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		viewParam.gravity = Gravity.CENTER;
		imageView.setLayoutParams(viewParam);
		return imageView;
	}

	/**
	 * Returns the first exact match, or 0 when the url is absent, so the viewer then opens on the
	 * first image.
	 */
	private int findImageIndex(String imageUrl) {
		for (int i = 0; i < imageUrls.length; i++)
			if (imageUrls[i].equals(imageUrl))
				return i;
		return 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loadImageBtn:
			currentImageView.loadImage();
			break;
		case R.id.pauseImageBtn:
			currentImageView.zoomIn();
			break;
		case R.id.forwardImage:
			// The current url is passed twice: as given, and after StringUtils.unwrapProxyUrl.
			UiHelper.startTweet(shareContent, currentImageUrl,
					StringUtils.unwrapProxyUrl(currentImageUrl), this);
			break;
		case R.id.saveImageBtn:
			(new SaveImageTask(this)).execute(new String[] { imageUrls[currentIndex] });
			break;
		}
	}

	/**
	 * Returns false at the last image, leaving the gesture unconsumed. The new view goes in at
	 * index 1 and shows with slide-from-right animations, then the old view at index 0 is removed,
	 * so the flipper holds one view between moves. Example: with 5 urls, index 3 moves to 4; at 4
	 * it returns false.
	 */
	public final boolean showNextImage() {
		if (currentIndex < imageUrls.length - 1) {
			imageFlipper.setInAnimation(AnimationUtils.loadAnimation(
					WebImageViewerActivity.this, R.anim.slide_in_from_right));
			imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					WebImageViewerActivity.this, R.anim.slide_out_to_left));
			currentIndex++;
			currentImageUrl = imageUrls[currentIndex];
			currentImageView = createImageView();
			imageFlipper.addView(currentImageView, 1);
			imageFlipper.showNext();
			imageGallery.setSelection(currentIndex, true);
			imageFlipper.removeViewAt(0);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Index -1 appends the new view after the current one; with two children, showPrevious wraps
	 * from index 0 to it. Removing index 0 then drops the old view, the same end state as
	 * showNextImage.
	 */
	public final boolean showPreviousImage() {
		if (currentIndex > 0) {
			imageFlipper.setInAnimation(AnimationUtils.loadAnimation(
					WebImageViewerActivity.this, R.anim.slide_in_from_left));
			imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					WebImageViewerActivity.this, R.anim.slide_out_to_right));
			currentIndex--;
			currentImageUrl = imageUrls[currentIndex];
			currentImageView = createImageView();
			imageFlipper.addView(currentImageView, -1);
			imageFlipper.showPrevious();
			imageGallery.setSelection(currentIndex, true);
			imageFlipper.removeViewAt(0);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches that no child view consumed reach the activity here.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public final boolean onSwipeLeft() {
		return showNextImage();
	}

	@Override
	public final boolean onSwipeRight() {
		return showPreviousImage();
	}

	@Override
	public final void onSingleTap() {
		// The gallery and bottom bar always toggle together.
		if (imageGallery.getVisibility() == View.VISIBLE) {
			imageGallery.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			imageGallery.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final boolean onDoubleTap() {
		// Double tap closes the viewer only when the "double_click_back" preference is true;
		// otherwise the tap is not consumed.
		if (Preferences.getBoolean("double_click_back", this)) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// A thumbnail click jumps straight to that image without animation: all flipper views are
		// removed and the new switcher becomes the only child.
		currentIndex = position;
		currentImageUrl = imageUrls[currentIndex];
		currentImageView = createImageView();
		imageFlipper.removeAllViews();
		imageFlipper.addView(currentImageView, 0);
	}

	public static String getSmallImageUrl(String imageUrl) {
		// For example, ".../pic" becomes ".../pic/small".
		return imageUrl + "/small";
	}

	public final int getItemSize() {
		// The thumbnail edge is the shorter screen side divided by 9 on XLARGE, 7 on LARGE and 6
		// otherwise. On an 800x1280 LARGE screen that is 800/7 = 114.
		if (itemSize == -1)
			if (getScreenSize() == ScreenSize.XLARGE)
				itemSize = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels) / 9;
			else if (getScreenSize() == ScreenSize.LARGE)
				itemSize = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels) / 7;
			else
				itemSize = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels) / 6;
		return itemSize;
	}

	public final int getItemHeight() {
		if (itemHeight == -1)
			itemHeight = (int) ((double) getItemSize() / ((double) 3D / 2D));
		return itemHeight;
	}

	private int computeGalleryWidth() {
		// Twice ((n - 0.5) × item + (n - 1) × spacing + padding). With 3 urls, item 114, spacing
		// 15 and padding 15: 2 × (285 + 30 + 15) = 660.
		int width = (int) (2D * ((double) ((imageUrls.length - 0.5D)
				* (double) getItemSize() + (double) ((imageUrls.length - 1)
				* gallerySpacing) + (double) galleryPadding)));
		// Once the computed width reaches the screen width, the gallery falls back to
		// MATCH_PARENT.
		return displayMetrics.widthPixels <= width ? ViewGroup.LayoutParams.MATCH_PARENT : width;
	}

	/**
	 * Each call builds a new Message with the string as obj and the code as what, and sends it to
	 * messageHandler.
	 */
	public final void postMessage(String messageObj, int messageWhat) {
		Message message = new Message();
		message.what = messageWhat;
		message.obj = messageObj;
		messageHandler.sendMessage(message);
	}

	public final boolean isImageLoaded(String imageUrl) {
		return loadedImageUrls.contains(imageUrl);
	}

	@Override
	public void finish() {
		// Every exit returns RESULT_OK with an empty intent and a fade transition.
		setResult(Activity.RESULT_OK, new Intent());
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		hasFinished = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the display metrics and the gallery width are refreshed on a configuration change;
		// thumbnail sizes stay as first computed.
		super.onConfigurationChanged(newConfig);
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displayMetrics);
		imageGallery.getLayoutParams().width = computeGalleryWidth();
		imageGallery.invalidate();
	}
}
