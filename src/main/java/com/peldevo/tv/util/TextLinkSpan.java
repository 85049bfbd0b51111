/*
 * A clickable span built by StringUtils.formatContent. A tap passes its stored URL text to
 * UiHelper to open in a browser, and the text is drawn underlined in the given colour.
 */
package com.peldevo.tv.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TextLinkSpan extends ClickableSpan {
	private String text;

	private int linkColor;

	TextLinkSpan(String text, int linkColor) {
		this.text = text;
		this.linkColor = linkColor;
	}

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        UiHelper.openUrlInBrowser(this.text, context);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(this.linkColor);
        ds.setUnderlineText(true);
    }
}
