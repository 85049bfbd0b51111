package com.peldevo.tv.activity;

import android.app.Activity;

import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

/**
 * The "XG" object of the article page (assets/basic.html): a tapped image opens the image viewer
 * on all images of the article.
 */
final class JavaScriptInterface {
    private final Activity activity;
    private final Item item;

    JavaScriptInterface(Activity activity, Item item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Called by the page with the src of the tapped image (a content:// uri when it was cached;
     * the viewer maps it back).
     */
    public void showImage(String url) {
        ArrayList urls = StringUtils.extractImageUrls(item.getArticleContent());
        String[] imageUrls = urls.isEmpty() ? new String[] { url }
                : (String[]) urls.toArray(new String[urls.size()]);
        UiHelper.startImageViewer(item.getShareTitle(), imageUrls, url, activity);
    }
}
