/*
 * Finishes a widget image that was not cached when the item was rendered: when the loaded bitmap
 * arrives it is cut into a thumbnail and pushed into the same RemoteViews. The request's item
 * index is kept, so a bitmap that arrives after the user paged away is dropped.
 * createWidgetThumbnail is also used directly by WidgetRenderer for cached bitmaps.
 */
package com.peldevo.tv.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.RemoteViews;

import com.peldevo.image.ImageCallback;
import com.peldevo.tv.R;

public final class WidgetImageCallback implements ImageCallback {
	private int widgetId;
	private Context context;
	private RemoteViews views;
	private int imageViewId;
	private int expectedIndex;

	public WidgetImageCallback(Context context, int widgetId, RemoteViews views, int expectedIndex) {
		this.context = context;
		this.widgetId = widgetId;
		this.views = views;
		imageViewId = R.id.image;
		this.expectedIndex = expectedIndex;
	}

	// only applied while the widget still shows the item the image was requested for
	@Override
    public final void onBitmapLoaded(Bitmap bitmap) {
		// A null bitmap or a changed index for this widget means nothing is updated.
		if (bitmap == null || WidgetStateManager.getInstance(context).getItemIndex(widgetId) != expectedIndex) {
		} else {
			views.setImageViewBitmap(imageViewId, createWidgetThumbnail(bitmap, context));
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

    @Override
    public final void deliverBitmap(Bitmap bmp) {
        onBitmapLoaded(bmp);
    }

	/**
	 * Returns null only for a null bitmap. Otherwise it returns a new bitmap of the widget thumb
	 * dimensions.
	 */
	public static Bitmap createWidgetThumbnail(Bitmap bitmap, Context context) {
		Bitmap widgetThumb;
		if (bitmap == null) {
			widgetThumb = null;
		} else {
			int imageW = bitmap.getWidth();
			int imageH = bitmap.getHeight();
			int targetW = context.getResources().getDimensionPixelSize(R.dimen.widget_thumb_width);
			int targetH = context.getResources().getDimensionPixelSize(R.dimen.widget_thumb_height);
			widgetThumb = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(widgetThumb);
			// Clears the new bitmap to fully transparent before the background shape is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xff424242);
			Rect targetRect = new Rect(0, 0, targetW, targetH);
			Bitmap defaultBg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_widget_thumb_bg);
			canvas.drawBitmap(defaultBg, targetRect, targetRect, paint);
			// the image is only drawn where the background shape is
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			float scaleH = (float) targetH / imageH;
			float scaleW = (float) targetW / imageW;
			// The larger ratio makes the image cover the target, with the overflow cropped. For a
			// 200x100 image and a 100x80 target, scaleH is 0.8 and scaleW is 0.5, so scale is 0.8.
			// The scaled size is 161x81, left is 30, and the source rect is (30, 0, 130, 80).
			float scale = scaleH > scaleW ? scaleH : scaleW;
			// The +1 keeps truncation from leaving the scaled image a pixel short of the target.
			int newImageW = (int) (imageW * scale) + 1;
			int newImageH = (int) (imageH * scale) + 1;
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newImageW, newImageH, true);
			int left = (newImageW - targetW) / 2;
			int right = left + targetW;
			// Cropping is centred horizontally but anchored at the top, so any extra height is cut
			// from the bottom.
			Rect srcRect = new Rect(left, 0, right, targetH);
			canvas.drawBitmap(scaledBitmap, srcRect, targetRect, paint);
		}
		return widgetThumb;
	}
}
