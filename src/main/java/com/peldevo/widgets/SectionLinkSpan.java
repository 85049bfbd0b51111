/*
 * A clickable text span that opens a section when tapped. It passes the item's first section id,
 * the item's own section type and the target section type to SectionLoadTask.openSection, and it
 * paints the link in a fixed color.
 */
package com.peldevo.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.activity.SectionLoadTask;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;

/**
 * 频道链接
 * 
 */
public final class SectionLinkSpan extends ClickableSpan {

    /**
     * 频道链接
     * 
     * @param activity
     *            BaseActivity 对象
     * @param item
     *            条目对象
     * @param sectionType
     *            频道类型
     * @param color
     *            链接颜色
     */
    public SectionLinkSpan(BaseActivity activity, Item item, String sectionType, int color) {
        this.activity = activity;
        this.item = item;
        this.sectionType = sectionType;
        this.color = color;
    }

    @Override
    public final void onClick(View v) {
        // The item is read at click time, not when the span is built.
        String firstSectionId = this.item.getFirstSectionId();
        SectionType currSectionType = this.item.getSectionType();
        SectionLoadTask.openSection(firstSectionId, currSectionType,
                this.sectionType, this.activity);
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        // Only the color is set and the ClickableSpan default is not called, so the link is drawn
        // without an underline.
        tp.setColor(this.color);
    }

    private BaseActivity activity;
    private Item item;
    private String sectionType;
    private int color;
}
