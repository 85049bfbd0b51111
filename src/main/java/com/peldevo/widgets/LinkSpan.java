/*
 * Span that paints its text in one fixed color and opens its URL in the browser through UiHelper
 * when clicked.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldevo.tv.util.UiHelper;

public final class LinkSpan extends ClickableSpan {
    private int linkColor;
    private String url;
    private Context context;

    public LinkSpan(int linkColor, String url, Context context) {
        super();
        this.linkColor = linkColor;
        this.url = url;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so ClickableSpan's default underline is not applied and only the
        // color changes.
        ds.setColor(linkColor);
    }

    @Override
    public void onClick(View view) {
        UiHelper.openUrlInBrowser(url, context);
    }
}
