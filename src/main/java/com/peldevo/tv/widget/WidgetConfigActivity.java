/*
 * Configuration screen the launcher opens when a widget is added: it lists the stored sections and
 * binds the tapped one to the widget id. The choice is written to the "widgetSave" preferences,
 * and then WidgetProvider is told to refresh that widget. When no section is stored, a dialog
 * offers either the cover page or leaving.
 */
package com.peldevo.tv.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.Section;

import java.util.ArrayList;

public class WidgetConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private int widgetId;
    ArrayList sections;
    private ListView listView;
    private SectionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);
        // Set first so every exit before a pick, including back and either dialog button, reports
        // cancel to the widget host.
        setResult(Activity.RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        sections = StoragePaths.getSectionList(this);
        // Null or empty both lead to the dialog. The adapter below is still built with the same
        // list.
        if (sections == null || sections.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("没有频道可供选择，点击确定进入首页添加频道");
            builder.setPositiveButton("确定", new StartCoverPageListener(this));
            builder.setNegativeButton("取消", new FinishActivityListener(this));
            builder.show();
        }
        adapter = new SectionListAdapter(this, sections);
        listView = (ListView) findViewById(R.id.section_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        com.flurry.android.FlurryAgent.logEvent("插件添加");
        Section section = (Section) sections.get(position);

        String secId = section.getId();
        int secType = section.getSectionType().value;
        SharedPreferences sp = getSharedPreferences("widgetSave", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(widgetId + "_SectionId", secId);
        editor.putInt(widgetId + "_SectionType", secType);
        // commit() writes synchronously, so the saved id and type are in place before the
        // broadcast's WidgetDataThread reads them through WidgetSectionHelper.
        editor.commit();

        // An "update" control broadcast makes WidgetProvider show the loading view and start
        // fetching this section's items.
        Intent updateIntent = WidgetProvider.buildControlIntent(this, widgetId, "update");
        sendBroadcast(updateIntent);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(Activity.RESULT_OK, resultValue);

        finish();
    }
}
