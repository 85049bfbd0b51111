/*
 * Copies the selected web text to the clipboard and opens it in Google's mobile translation page
 * in the item browser, choosing the target language from the first character.
 */
package com.peldevo.widgets;

import android.view.View;

import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

/**
 * 选中文本使用的 Google 翻译点击侦听器
 * 
 */
final class GoogleTranslateListener implements View.OnClickListener {
    GoogleTranslateListener(SelectableWebView v) {
        this.view = v;
    }

    @Override
    public final void onClick(View v) {
        SelectableWebView.copySelection(this.view);
        String s = this.view.getClipboardText().toString();
        if (s != null && !"".equals(s)) {
            // A first character outside the 0x00-0xff range is translated to English, and anything
            // else is translated to simplified Chinese. Only the first character decides, so mixed
            // text follows its opening character.
            if (String.valueOf(s.charAt(0)).matches("[^\\x00-\\xff]")) {
                UiHelper.startItemBrowser(this.view.getContext(),
                        "http://translate.google.cn/m?sl=auto&tl=en&q="
                                + StringUtils.urlEncode(s), "Google 翻译");
            } else
                UiHelper.startItemBrowser(this.view.getContext(),
                        "http://translate.google.cn/m?sl=auto&tl=zh-CN&q="
                                + StringUtils.urlEncode(s), "Google 翻译");
        }
    }

    final SelectableWebView view;
}
