/*
 * Fills an HTML page template for one article. The template is read once from the basic.html asset
 * and kept in a static field. Each placeholder such as {ARTICLE_TITLE} is then swapped for item
 * fields, the formatted date, screen and font values and a day or night mode. The result goes
 * through filterImages, which drops or rewrites image URLs based on the read mode and the image
 * cache. Author, title and link are HTML-escaped, but the article content is inserted as raw
 * markup.
 */
package com.peldevo.tv.activity;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.ImageContentProvider;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.ThemeManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class ArticleHtmlBuilder {

    /**
     * Loaded on the first buildHtml call and reused afterwards; each call works on its own string
     * because replace returns a new one.
     */
    private static String cachedTemplate;

    public static String buildHtml(final Context context, final Item item) {

    	final String TAG_SECTION_NAME = "{SECTION_NAME}";
    	final String TAG_ARTICLE_TITLE = "{ARTICLE_TITLE}";
    	final String TAG_ARTICLE_URL = "{ARTICLE_URL}";
    	final String TAG_ARTICLE_CONTENT = "{ARTICLE_CONTENT}";
    	final String TAG_ARTICLE_DATE = "{ARTICLE_DATE}";
        String html;
        // Template
        if (cachedTemplate == null) {
            cachedTemplate = StringUtils.readAsset(context, "basic.html");
        }
        html = cachedTemplate;

        // When the author name, title or link is null, its placeholder is left in the output as
        // is; only the content placeholder is always replaced, with an empty string when the
        // content is null.
        if (item.getAuthorName() != null) {
            html = html.replace(TAG_SECTION_NAME, TextUtils.htmlEncode(item.getAuthorName()));
        }

        long time = item.getTime();
        // Item time is in seconds and Date wants milliseconds, so 1700000000 becomes
        // 1700000000000. The pattern gives month, day, hours and minutes in the default time zone.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        String dateString = sdf.format(date);
        html = html.replace(TAG_ARTICLE_DATE, dateString);

        if (item.getArticleTitle() != null) {
            html = html.replace(TAG_ARTICLE_TITLE, TextUtils.htmlEncode(item.getArticleTitle()));
        }
        if (item.getArticleContent() != null) {
            // Inserted without escaping so the content's own tags render as markup.
            html = html.replace(TAG_ARTICLE_CONTENT, item.getArticleContent());
        } else {
        	html = html.replace(TAG_ARTICLE_CONTENT, "");
        }

        if (item.getArticleLink() != null) {
            html = html.replace(TAG_ARTICLE_URL, TextUtils.htmlEncode(item.getArticleLink()));
        }
        
		final String TAG_SCREEN_SIZE = "{SCREEN_SIZE}";
		final String TAG_SCREEN_MODE = "{SCREEN_MODE}";
		final String TAG_SCREEN_DPI = "{ANDROID_DPI}";
		final String TAG_FONTSIZE = "{CUSTOM_FONTSIZE}";

		ScreenSize screenSize = ScreenUtils.getScreenSize(context);
		// NORMAL maps to 1 and LARGE to 2; every other size, including small ones, falls to 3.
		String screenSizeStr = "1";
		if(screenSize == ScreenSize.NORMAL){
			screenSizeStr = "1";
		}else if (screenSize == ScreenSize.LARGE){
			screenSizeStr = "2";
		} else {
			screenSizeStr = "3";
		}
		html = html.replace(TAG_SCREEN_SIZE, screenSizeStr);
		
		int screenDpi = (int) ScreenUtils.getXdpi(context);
		html = html.replace(TAG_SCREEN_DPI, String.valueOf(screenDpi));
		
		int fontSize = Preferences.getFontSize(context);
		// The template gets the stored size plus 3, so a stored 14 is written as 17.
		html = html.replace(TAG_FONTSIZE, String.valueOf(fontSize+3));

		ThemeManager themeManager = ThemeManager.getInstance(context);
		
		// Any theme other than the default one yields night.
		if(!themeManager.isDefaultTheme()){
			html = html.replace(TAG_SCREEN_MODE, "night");
		} else {
			html = html.replace(TAG_SCREEN_MODE, "day");
		}  

		html = filterImages(html, context);
        return html;
    }

    private static String filterImages(String html, Context context) {
        // String.replace changes every occurrence, so a URL listed twice is fully handled on its
        // first pass and the second pass finds nothing.
        final ArrayList<String> fullImageUrls = StringUtils.extractImageUrls(html);
        final int readMode = Preferences.getReadMode(context);
        final ImageCache cache = ImageCache.getInstance();
        for (final String url : fullImageUrls) {
            // 阅读模式2：去掉所有图片
            if (readMode == 2) {
                html = html.replace(url, "");
            } else {
                // Outside read mode 2, only cached images are pointed at a local content URI;
                // uncached ones keep their remote URL.
                if (cache.isCached(url)) {
                    html = html.replace(url, ImageContentProvider.buildImageUri(url));
                }
            }
        }
        return html;
    }
}
