/*
 * App widget provider that drives every widget instance. On update, on a control broadcast or
 * after media is mounted, it shows a loading view and starts a WidgetDataThread for the widget.
 * "next" and "prev" step through the list held by WidgetStateManager and redraw through
 * WidgetRenderer. When there is nothing to step through, the widget is reloaded instead. The
 * static helpers build the control broadcasts that the rendered views and the configuration
 * activity send back here.
 */
package com.peldevo.tv.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peldevo.tv.R;
import com.peldevo.tv.model.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {
    private static final String WIDGET_CONTROL_ACTION = "com.peldevo.tv.widget.WIDGET_CONTROL";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The empty list resets position and count, so paging taps before the reload
                // finishes return null and trigger another refresh.
                WidgetStateManager.getInstance(context).setItems(widgetId, new ArrayList<Item>());
                refreshWidget(context, widgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, widgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        WidgetStateManager wsm = WidgetStateManager.getInstance(context);
        for (int widgetId : widgetIds) {
            // removeWidget also deletes the widget's saved section keys, so later media-mount
            // refreshes skip it.
            wsm.removeWidget(widgetId);
        }
        super.onDeleted(context, widgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WIDGET_CONTROL_ACTION.equals(action)) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // 0 is the fallback when the extra is missing, so such broadcasts are ignored.
            if (widgetId != 0) {
                // The command is read from the data URI's fragment, as set by buildControlIntent.
                String cmd = intent.getData().getFragment();
                if ("next".equalsIgnoreCase(cmd)) {
                    Item item = WidgetStateManager.getInstance(context).nextItem(widgetId);
                    WidgetStateManager wsm = WidgetStateManager.getInstance(context);
                    if (item != null) {
                        WidgetRenderer.updateWidgetViews(context, widgetId, item, wsm.getItemIndex(widgetId));
                    } else {
                        refreshWidget(context, widgetId);
                    }
                } else if ("prev".equalsIgnoreCase(cmd)) {
                    WidgetStateManager wsm = WidgetStateManager.getInstance(context);
                    Item item = wsm.previousItem(widgetId);
                    if (item != null) {
                        WidgetRenderer.updateWidgetViews(context, widgetId, item, wsm.getItemIndex(widgetId));
                    } else {
                        refreshWidget(context, widgetId);
                    }
                } else if ("update".equalsIgnoreCase(cmd)) {
                    refreshWidget(context, widgetId);
                }
            }
        } else if (android.content.Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // refresh every widget that has a saved section
            SharedPreferences sp = context.getSharedPreferences("widgetSave", Context.MODE_PRIVATE);
            Map<String, ?> map = sp.getAll();
            HashSet<String> setIds = new HashSet<String>();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (key.contains("_SectionId")) {
                    // The widget id is the key prefix, so "12_SectionId" gives "12". The set
                    // merges it with the id taken from "12_SectionType", which gives one refresh
                    // per widget.
                    String widgetId = key.substring(0, key.indexOf("_SectionId"));
                    setIds.add(widgetId);
                    continue;
                }
                if (key.contains("_SectionType")) {
                    String widgetId = key.substring(0, key.indexOf("_SectionType"));
                    setIds.add(widgetId);
                }
            }
            for (String id : setIds) {
                // parseInt throws if a key's prefix is not a number, so every key in this
                // preferences file must follow the id-prefix form.
                refreshWidget(context, Integer.parseInt(id));
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * The loading view is posted at once on the calling thread. The network and storage work then
     * runs on a new WidgetDataThread, which overwrites this view when it finishes.
     */
    private void refreshWidget(Context context, int widgetId) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_page);
        remoteView.setImageViewResource(R.id.widget_page_image, R.drawable.default_widget_thumb);
        remoteView.setTextViewText(R.id.widget_page_text, "获取数据中");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetId, remoteView);
        new WidgetDataThread(this, context, widgetId).start();
    }

    public static PendingIntent getUpdateIntent(Context context, int widgetId) {
        return getBroadcastIntent(context, widgetId, "update");
    }

    public static PendingIntent getNextIntent(Context context, int widgetId) {
        return getBroadcastIntent(context, widgetId, "next");
    }

    public static PendingIntent getPrevIntent(Context context, int widgetId) {
        return getBroadcastIntent(context, widgetId, "prev");
    }

    private static PendingIntent getBroadcastIntent(Context context, int widgetId, String command) {
        Intent intent = buildControlIntent(context, widgetId, command);
        // Request code 0 is shared by all of these, but PendingIntent matching compares the data
        // URI. Each widget and command pair therefore gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent buildControlIntent(Context context, int widgetId, String command) {
        // The explicit component means only this provider receives the broadcast.
        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(WIDGET_CONTROL_ACTION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // the command travels as the URI fragment, the widget id keeps the URI unique
        Uri data = Uri.withAppendedPath(Uri.parse("widget://widget/id/#" + command), String
                .valueOf(widgetId));
        intent.setData(data);
        return intent;
    }
}
