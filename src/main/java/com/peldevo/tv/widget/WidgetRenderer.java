/*
 * Draws one item into a widget and wires its taps. The layout with an image is used when the item
 * has an image path, and the plain layout otherwise. Tapping the body opens DetailActivity with
 * the widget id and item position, while the next and prev buttons send control broadcasts to
 * WidgetProvider. An image missing from the cache is fetched asynchronously, and
 * WidgetImageCallback later applies it to these same views.
 */
package com.peldevo.tv.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;

public final class WidgetRenderer {
	public static void updateWidgetViews(Context context, int widgetId, Item item, int currentIndex) {
		int layoutId;
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("fromwidget", true);
		intent.putExtra("widgetId", widgetId);
		intent.putExtra("widgetItemPosition", currentIndex);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the widget id as request code gives each widget its own detail PendingIntent.
		// FLAG_UPDATE_CURRENT makes it carry the latest position.
		PendingIntent detailIntent = PendingIntent.getActivity(context, widgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews views = null;
		if (item.getImagePath() != null) {
			layoutId = R.layout.widget_with_image;
			views = new RemoteViews(context.getPackageName(), layoutId);
			// Only an already cached bitmap is used here. A cache miss gives a null thumbnail,
			// which leads to the placeholder and the fetch below.
			Bitmap bitmap = ImageCache.getInstance().get(item.getImagePath(), false);
			Bitmap thumb = WidgetImageCallback.createWidgetThumbnail(bitmap, context);
			if (thumb != null) {
				views.setImageViewBitmap(R.id.image, thumb);
			} else {
				// show the placeholder until the image has been loaded
				views.setImageViewResource(R.id.image, R.drawable.default_widget_thumb_bg);
				String imageUrl = item.getImagePath();
				ImageLoader.fetch(imageUrl, new WidgetImageCallback(context, widgetId, views,
						currentIndex));
			}
			views.setOnClickPendingIntent(R.id.image, detailIntent);
		} else {
			layoutId = R.layout.widget_without_image;
			views = new RemoteViews(context.getPackageName(), layoutId);
		}
		String subject;
		if (item.getItemType() == ItemType.ARTICLE) {
			subject = item.getArticleTitle();
			views.setTextViewText(R.id.subject, subject);
			// Articles show the title as subject, with the description only in the layout without
			// an image. Other item types use the description as subject.
			if (item.getImagePath() == null) {
				String desc = item.getArticleDesc();
				views.setTextViewText(R.id.description, desc);
			}
		} else {
			subject = item.getArticleDesc();
			views.setTextViewText(R.id.subject, subject);
		}
		views.setOnClickPendingIntent(R.id.widget_container, detailIntent);
		String time = item.getCreateTimeDisplay();
		String author = item.getAuthorName();
		// The time and author share one text view, separated by a single space.
		views.setTextViewText(R.id.time, time + " " + author);
		PendingIntent nextIntent = WidgetProvider.getNextIntent(context, widgetId);
		views.setOnClickPendingIntent(R.id.next, nextIntent);
		PendingIntent prevIntent = WidgetProvider.getPrevIntent(context, widgetId);
		views.setOnClickPendingIntent(R.id.prev, prevIntent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(widgetId, views);
	}
}
