/*
 * Shows one Item in a SelectableWebView that fills this DetailView. Touch events are first offered
 * to a GestureDetector driven by DetailTapListener. setItem loads the item, exposes a JavaScript
 * bridge named "XG", wires the page listener for text selection and restores the saved reading
 * offset. refresh rebuilds the web view and replays setItem with the stored item and listener.
 * Scrolling forward and back delegates to the web view's page methods.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.Preferences;
import com.peldevo.widgets.PageActionListener;
import com.peldevo.widgets.SelectableWebView;

public final class ArticleView extends DetailView {

    public ArticleView(Activity activity)
    {
        super(activity);
        // The gesture listener is created before the detector that wraps it, and the activity is
        // stored before initWebView needs it.
        gestureListener = new DetailTapListener(this);
        this.activity = activity;
        gestureDetector = new GestureDetector(this.activity, gestureListener);
        initWebView();
    }

    private void initWebView()
    {
    	Context context = getContext();
        String pagingMethod = Preferences.getString("paging_method", context);
        // Paging is on when the stored "paging_method" contains the character 2, as in "2" or
        // "12". A missing value leaves it off.
        pagingEnabled = pagingMethod != null && pagingMethod.contains("2");
        webView = new SelectableWebView(activity);
        addView(webView);
    }

    protected final void selectAllText()
    {
        webView.selectAllText();
    }

    @Override
    protected final void refresh()
    {
        if (item != null)
        {
        	// The old web view is removed before initWebView adds a fresh one, so only one web
        	// view child remains. The item is then reloaded, including the reading-position
        	// restore.
        	removeView(webView);
            initWebView();
            setItem(item, pageListener);
        }
    }

    @Override
    public final boolean scrollNext()
    {
        return webView.pageDown(false);
    }

    @Override
    public final boolean scrollPrevious()
    {
        return webView.pageUp(false);
    }

    public final void setItem(Item item, PageActionListener listener)
    {
        webView.showItem(item);
        pageListener = listener;
        this.item = item;
        webView.addJavascriptInterface(new JavaScriptInterface(activity, this.item), "XG");
        webView.setSelectionListener(pageListener);
        // An offset of 0.0 means there is no saved position, so the page stays at the top.
        if (this.item.getReadingOffset() != 0.0F)
        {
            webView.scrollToFraction(this.item.getReadingOffset());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Once the detector consumes an event, the event never reaches the web view.
        if (gestureDetector.onTouchEvent(ev))
        {
            return true;
        } else
        {
            return super.dispatchTouchEvent(ev);
        }
    }

    boolean pagingEnabled;
    SelectableWebView webView;
    private Item item;
    private PageActionListener pageListener;
    GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private Activity activity;
}
