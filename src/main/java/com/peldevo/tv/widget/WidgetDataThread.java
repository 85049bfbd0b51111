/*
 * Background work for one widget refresh: it reads the section saved for the widget, loads that
 * section's items off the main thread and pushes the result to the home screen. On success the
 * first item is rendered and the whole list is handed to WidgetStateManager for paging. On failure
 * a tappable error view replaces the loading view.
 */
package com.peldevo.tv.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Item;

import java.util.List;

final class WidgetDataThread extends Thread {
	final WidgetProvider provider;
	int widgetId;
	Context context;

	public WidgetDataThread(WidgetProvider widgetProvider, Context context, int widgetId) {
		super();
		this.provider = widgetProvider;
		this.widgetId = widgetId;
		this.context = context;
	}

	@Override
	public final void run() {
		String secId = WidgetSectionHelper.getSavedSectionId(context, widgetId);
		int secType = WidgetSectionHelper.getSavedSectionType(context, widgetId);
		// Without a saved section nothing is drawn, so the loading view set by refreshWidget
		// stays.
		if (secId != null && secType != -1) {
			List items = WidgetSectionHelper.loadSectionItems(secId, secType, context);
			if (items != null && !items.isEmpty()) {
				Item firstItem = (Item) items.get(0);
				// The first item is drawn at index 0, matching the index setItems starts from.
				WidgetRenderer.updateWidgetViews(context, widgetId, firstItem, 0);
				WidgetStateManager.getInstance(context).setItems(widgetId, items);
			} else {
				RemoteViews remoteView = new RemoteViews(context.getPackageName(),
						R.layout.widget_page);
				remoteView.setImageViewResource(R.id.widget_page_image, R.drawable.default_widget_thumb_failed);
				remoteView.setTextViewText(R.id.widget_page_text, "获取数据失败");

				// Tapping the error view sends the "update" broadcast, which retries the whole
				// load.
				remoteView.setOnClickPendingIntent(R.id.widget_page_container, WidgetProvider
						.getUpdateIntent(context, widgetId));
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(widgetId, remoteView);
			}
		}
	}
}
