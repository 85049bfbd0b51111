package com.peldevo.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter: one full-size page per adapter position. Only the current page
 * and its two neighbours exist as views, each laid out at its own offset (page * width); paging
 * scrolls between the offsets. The listener hears of every page change (old and new index), of a
 * turn asked for before the first page (onScrollStart) and after the last page (onScrollEnd).
 */
public class PagedView extends ViewGroup {
    private static final int SCROLL_DURATION = 300;

    Scroller scroller;
    Handler handler = new Handler();
    Adapter adapter;
    int currentPage = 0;

    private final SparseArray<View> pageViews = new SparseArray<View>();
    private final PagedViewScroller scrollTask = new PagedViewScroller(this);
    private final PagedViewDataObserver dataObserver = new PagedViewDataObserver(this);
    private PagedViewListener pageListener;

    private boolean animationEnabled = true;
    private boolean slideEnabled = true;
    private boolean curlEnabled = true;

    private int touchSlop;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging = false;
    private float downX;
    private float downY;
    private int downScrollX;

    public PagedView(Context context) {
        super(context);
        init(context);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** Left edge of a page. */
    static int pageLeft(PagedView pagedView, int page) {
        return page * pagedView.getWidth();
    }

    /** Moves the pages to a horizontal scroll position. */
    static void scrollPagesTo(PagedView pagedView, int x) {
        pagedView.scrollTo(x, 0);
    }

    public void setPageListener(PagedViewListener listener) {
        this.pageListener = listener;
    }

    /**
     * Shows the adapter's pages from the given one. A page past the end is taken as the last.
     */
    public void setAdapter(Adapter adapter, int page) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        currentPage = Math.max(0, Math.min(page, adapter.getCount() - 1));
        populatePages(adapter, currentPage);
        // A turn still running goes on to its page and reports it when it ends.
        if (scroller.isFinished()) {
            scrollPagesTo(this, pageLeft(this, currentPage));
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public View getCurrentView() {
        return pageViews.get(currentPage);
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /**
     * Whether dragging with a finger turns pages. Keys and the calls below turn pages either way.
     */
    public void setSlideEnabled(boolean enabled) {
        this.slideEnabled = enabled;
    }

    /**
     * Whether the first and the last page can be pulled (curled) past the edge by up to a third of
     * the width; without it the drag stops at the edge.
     */
    public void setCurlEnabled(boolean enabled) {
        this.curlEnabled = enabled;
    }

    /** Turns to the previous page; on the first page the listener hears onScrollStart. */
    public void showPrevious() {
        if (currentPage <= 0) {
            if (pageListener != null) {
                pageListener.onScrollStart();
            }
        } else {
            scrollToPage(currentPage - 1);
        }
    }

    /** Turns to the next page; on the last page the listener hears onScrollEnd. */
    public void showNext() {
        if (adapter == null || currentPage >= adapter.getCount() - 1) {
            if (pageListener != null) {
                pageListener.onScrollEnd();
            }
        } else {
            scrollToPage(currentPage + 1);
        }
    }

    public void scrollToPreviousPage() {
        if (currentPage > 0) {
            scrollToPage(currentPage - 1);
        }
    }

    public void scrollToNextPage() {
        if (adapter != null && currentPage < adapter.getCount() - 1) {
            scrollToPage(currentPage + 1);
        }
    }

    /** Turns to the next page if there is one; at the end it does nothing. */
    public void scrollToNext() {
        scrollToNextPage();
    }

    /**
     * Goes back to the position held before the current touch: a drag in progress is dropped and
     * the current page settles in place. With hold, finger dragging stays off until
     * setSlideEnabled(true), so a touch that goes on (e.g. a text selection) does not turn pages.
     */
    public void scrollToPrevious(boolean hold) {
        dragging = false;
        if (hold) {
            slideEnabled = false;
        }
        scrollToPage(currentPage);
    }

    private void scrollToPage(int page) {
        handler.removeCallbacks(scrollTask);
        int dx = pageLeft(this, page) - getScrollX();
        if (!animationEnabled || dx == 0) {
            scroller.forceFinished(true);
            scrollPagesTo(this, pageLeft(this, page));
            onScrollFinished(page);
        } else {
            scroller.startScroll(getScrollX(), 0, dx, 0, SCROLL_DURATION);
            handler.post(scrollTask);
        }
    }

    /** The page nearest to the scroll position. */
    final int findCurrentPage() {
        int width = getWidth();
        if (width == 0 || adapter == null) {
            return currentPage;
        }
        int page = Math.round((float) getScrollX() / width);
        return Math.max(0, Math.min(page, adapter.getCount() - 1));
    }

    /**
     * A turn has ended on page: the pages are rebuilt around it and the listener hears the change.
     */
    final void onScrollFinished(int page) {
        if (page != currentPage) {
            int oldPage = currentPage;
            currentPage = page;
            populatePages(adapter, page);
            scrollPagesTo(this, pageLeft(this, page));
            if (pageListener != null) {
                pageListener.onPageScrolled(oldPage, page);
            }
        }
    }

    /**
     * Builds the views of page and its neighbours from the adapter. The current page is added last,
     * so it is drawn on top and a focused view on it keeps the focus; the neighbours, off screen,
     * take no focus.
     */
    final void populatePages(Adapter adapter, int page) {
        removeAllViews();
        pageViews.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int[] pages = { page - 1, page + 1, page };
        for (int p : pages) {
            if (p >= 0 && p < count) {
                View view = adapter.getView(p, null, this);
                if (view != null) {
                    if (p != page && view instanceof ViewGroup) {
                        ((ViewGroup) view).setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                    }
                    pageViews.put(p, view);
                    addView(view);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < pageViews.size(); i++) {
            int left = pageViews.keyAt(i) * width;
            pageViews.valueAt(i).layout(left, 0, left + width, height);
        }
        if (scroller.isFinished() && !dragging) {
            scrollPagesTo(this, pageLeft(this, currentPage));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            break;
        default:
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            if (dragging) {
                dragTo(ev.getX());
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000);
                endDrag(ev.getX() - downX, velocityTracker.getXVelocity());
            }
            recycleTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                scrollToPage(currentPage);
            }
            recycleTracker();
            break;
        default:
            break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        if (!dragging && slideEnabled && adapter != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                downScrollX = getScrollX();
                handler.removeCallbacks(scrollTask);
                scroller.forceFinished(true);
            }
        }
    }

    private void dragTo(float x) {
        int pull = curlEnabled ? getWidth() / 3 : 0;
        int min = -pull;
        int max = pageLeft(this, adapter.getCount() - 1) + pull;
        int scrollX = downScrollX - (int) (x - downX);
        scrollPagesTo(this, Math.max(min, Math.min(scrollX, max)));
    }

    /**
     * A drag of a third of the width, or a fling, turns one page in its direction. A turn before
     * the first or after the last page settles back and is reported to the listener.
     */
    private void endDrag(float moved, float velocity) {
        dragging = false;
        int target = currentPage;
        if (moved < -getWidth() / 3 || (moved < 0 && velocity < -minFlingVelocity)) {
            target = currentPage + 1;
        } else if (moved > getWidth() / 3 || (moved > 0 && velocity > minFlingVelocity)) {
            target = currentPage - 1;
        }
        if (target < 0) {
            scrollToPage(currentPage);
            if (pageListener != null) {
                pageListener.onScrollStart();
            }
        } else if (target >= adapter.getCount()) {
            scrollToPage(currentPage);
            if (pageListener != null) {
                pageListener.onScrollEnd();
            }
        } else {
            scrollToPage(target);
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    /**
     * The restored page is shown at once and reported like a turn, so the listener stays in step.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (adapter != null && savedState.currentPage < adapter.getCount()) {
            scroller.forceFinished(true);
            onScrollFinished(savedState.currentPage);
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new PagedViewSavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }
}
