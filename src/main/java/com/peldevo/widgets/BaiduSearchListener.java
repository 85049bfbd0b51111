/*
 * Copies the web view's current text selection to the clipboard, reads it back and, when it is not
 * empty, opens it as a Baidu mobile search in the item browser.
 */
package com.peldevo.widgets;

import android.view.View;

import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

/**
 * 选中文本使用的百度搜索点击侦听器
 * 
 */
final class BaiduSearchListener implements View.OnClickListener {
    BaiduSearchListener(SelectableWebView v) {
        this.view = v;
    }

    @Override
    public final void onClick(View v) {
        // The selection must be copied first, because the text is read back from the clipboard and
        // not from the page.
        SelectableWebView.copySelection(this.view);
        String s = this.view.getClipboardText().toString();
        if (s != null && !"".equals(s))
            UiHelper.startItemBrowser(this.view.getContext(),
                    "http://m.baidu.com/s?word=" + StringUtils
                            .urlEncode(s), "百度搜索");
    }

    final SelectableWebView view;
}
