package com.peldevo.widgets;

import android.widget.BaseAdapter;

/**
 * 视图适配器：每个位置一个整页视图，数据变化后 refresh 让 PagedView 重建页面
 * 
 */
public abstract class ViewAdapter extends BaseAdapter {

    /**
     * 通知 PagedView 数据已变化
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
