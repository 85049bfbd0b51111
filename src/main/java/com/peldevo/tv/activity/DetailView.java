/*
 * Base for the pages that DetailActivity shows in its PagedView; the activity casts the current
 * page to this type to scroll within it and to refresh it.
 */
package com.peldevo.tv.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class DetailView extends FrameLayout {
    
    public DetailView(Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public abstract boolean scrollNext();
    
    public abstract boolean scrollPrevious();
    
    protected abstract void refresh();
    
}
