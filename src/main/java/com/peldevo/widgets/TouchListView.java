package com.peldevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldevo.tv.R;

/**
 * ListView whose rows can be dragged by a handle view. A bitmap of the row floats in its own
 * window, the list opens a gap at the drop position, and the list scrolls near the edges. Drag
 * handling runs only while dragListener or dropListener is non-null.
 */
public class TouchListView extends ListView {

    private GestureDetector gestureDetector;
    private DragListener dragListener;
    private DropListener dropListener;
    SwipeListener swipeListener;

    /**
     * Drag mode read from the XML attributes: 0 enables the fling gesture, 1 and 2 fade the
     * dragged item as it moves left or right.
     */
    private int dragMode = -1;

    /** Scratch rectangle for the drag handle bounds and the hit tests. */
    Rect dragRect = new Rect();

    /**
     * Screen y of the list's top, added to list coordinates to place the floating window.
     */
    private int rawOffsetY;
    /**
     * Adapter position where the row would land; dragPosition is where it started and stays fixed
     * during the drag.
     */
    private int dropPosition;
    int dragPosition;
    /**
     * Touch y minus the row's top, so the floating copy keeps the same grip point under the
     * finger.
     */
    private int touchOffsetY;
    private int listHeight;
    /**
     * A y below lowerScrollLimit's line or above upperScrollLimit's line scrolls the list.
     */
    private int lowerScrollLimit;
    private int upperScrollLimit;

    ImageView dragView;
    private Bitmap dragBitmap;
    private final int touchSlop;

    private WindowManager.LayoutParams dragParams;
    private WindowManager windowManager;

    /** Defaults when not found in xml. */
    private int itemHeight = -1, gapHeight = -1;

    /**
     * Id of the child in each row that must be under the touch for a drag to start.
     */
    private int dragHandleId = -1;

    private int dragBackgroundColor = 0;

    /** Constructor used when inflating from XML. */
    public TouchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        /** Get all custom values from the XML. */
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TouchListView, 0, 0);

            // gapHeight falls back to itemHeight, so without it the gap row is no taller than the
            // others.
            itemHeight = array.getDimensionPixelSize(R.styleable.TouchListView_normal_height, 0);
            gapHeight = array.getDimensionPixelSize(R.styleable.TouchListView_expanded_height, itemHeight);

            dragHandleId = array.getResourceId(R.styleable.TouchListView_grabber, -1);
            dragBackgroundColor = array.getColor(R.styleable.TouchListView_dragndrop_background, 0);
            dragMode = array.getInt(R.styleable.TouchListView_remove_mode, -1);

            array.recycle();
        }
    }

    /**
     * Restores every visible item to the normal height and makes it visible. With ripple the
     * adapter is set again first, keeping the current scroll position.
     */
    final void refreshItems(boolean ripple) {
        // Walks the children until getChildAt returns null, then lays out once more to pick up
        // rows the layout adds. It stops when the index is still empty after that.
        int n = 0;
        while (true) {
            View itemView = getChildAt(n);
            if (itemView == null) {
                /** Items keep their order. */
                if (ripple) {
                    int firstPosition = getFirstVisiblePosition();
                    int y = getChildAt(0).getTop();
                    // Setting the same adapter again rebuilds every row; the saved position and
                    // top offset put the scroll back.
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstPosition, y);
                }
                layoutChildren();
                itemView = getChildAt(n);
                if (itemView == null) {
                    return;
                }
            }

            /** Configure layout to match drag view. */
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Every row goes back to itemHeight, removing any gap opened during the drag.
            params.height = itemHeight;
            itemView.setLayoutParams(params);

            itemView.setVisibility(View.VISIBLE);
            n++;
        }
    }

    /**
     * Will start capturing the users touch on the screen, so then from the onTouch event we we can
     * decide if the user is trying to drag or it is something else.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        /** Create the gesture detector if it doesn't already exist. */
        if (swipeListener != null) {
            // Created once, and only for dragMode 0 with a swipe listener set; later changes do
            // not replace it.
            if (gestureDetector == null) {
                if (dragMode == 0) {
                    gestureDetector = new GestureDetector(getContext(), new FlingListener(this));
                }
            }
        }

        /**
         * Before starting dragging, we need to first make sure that there is actually an existing
         * listener that wants to handle the callback, otherwise there's no point wasting time with
         * the work.
         */
        if (dragListener != null || dropListener != null) {
            switch (event.getAction()) {
            /**
             * Only touches that start over the drag handle of a list item start a drag.
             */
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // INVALID_POSITION when the touch is not over a row.
                int touchPosition = pointToPosition(x, y);

                if (touchPosition != INVALID_POSITION) {

                    /** The list item under the touch. */
                    ViewGroup touchingItemView = (ViewGroup) getChildAt(touchPosition
                            - getFirstVisiblePosition());

                    touchOffsetY = y - touchingItemView.getTop();
                    rawOffsetY = (int) event.getRawY() - y;

                    /** Obtain the child view that shall serve as the handle for dragging. */
                    View dragHandle = touchingItemView.findViewById(dragHandleId);

                    /** Bounds of the drag handle within the item. */
                    this.dragRect.left = dragHandle.getLeft();
                    dragRect.right = dragHandle.getRight();

                    dragRect.top = dragHandle.getTop();
                    dragRect.bottom = dragHandle.getBottom();

                    // Only the horizontal extent of the handle is tested.
                    if (dragRect.left < x && x < dragRect.right) {

                        // The drawing cache must be enabled before getDrawingCache is read.
                        touchingItemView.setDrawingCacheEnabled(true);

                        /** Make a copy of the item we are trying to drag. */
                        Bitmap bitmap = Bitmap.createBitmap(touchingItemView.getDrawingCache());

                        /** Stop the dragging. */
                        stopDrag();

                        /** Set up new dragging items. */
                        this.dragParams = new WindowManager.LayoutParams();
                        dragParams.gravity = Gravity.TOP;
                        dragParams.x = 0;
                        // The window y is the row's current top on screen. Example: touch y 230
                        // with offset 30 in a list at screen y 80 gives window y 280.
                        dragParams.y = y - this.touchOffsetY + rawOffsetY;

                        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        /**
                         * This is so the moving item won't intercept with the touch behavior of
                         * the underlying items.
                         */
                        dragParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        dragParams.windowAnimations = 0;

                        ImageView v = new ImageView(getContext());
                        v.setBackgroundColor(dragBackgroundColor);
                        v.setImageBitmap(bitmap);

                        // setAlpha(int) takes 0 to 255, so 80 leaves the copy mostly see-through.
                        v.setAlpha(80);

                        // Kept so stopDrag can recycle it.
                        this.dragBitmap = bitmap;

                        this.windowManager = (WindowManager) getContext().getSystemService(
                                Context.WINDOW_SERVICE);

                        this.windowManager.addView(v, dragParams);
                        this.dragView = v;

                        /** Start off with the item being dropped in its origin. */
                        this.dropPosition = this.dragPosition = touchPosition;

                        /** Record the displayable height of the list. */
                        listHeight = getHeight();

                        /**
                         * Define upper and lower boundaries for where we can scroll when we are
                         * dragging.
                         */
                        final int top = y - this.touchSlop;
                        // Each scroll limit starts a third of the height from its edge, pushed
                        // past the touch point by touchSlop so a drag begun in an edge zone does
                        // not scroll at once. Example: height 900, y 200, slop 16 gives upper 184
                        // and lower 600.
                        this.upperScrollLimit = Math.min(top, this.listHeight / 3);
                        this.lowerScrollLimit = Math.max(y + this.touchSlop,
                                (2 * this.listHeight) / 3);
                        // Returns false so this DOWN is not intercepted.
                        return false;
                    } else {
                        /**
                         * The touch that started on the list item was NOT over the drag handle and
                         * should therefore NOT cause any dragging to start.
                         */
                        this.dragView = null;
                    }
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * While a floating copy exists and a listener is set, every event is consumed. DOWN and MOVE
     * move the copy, open the gap and scroll; UP and CANCEL end the drag and restore the rows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        if ((this.dragListener != null || this.dropListener != null) && this.dragView != null) {

            int action = event.getAction();

            switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                int x = (int) event.getX();
                int y = (int) event.getY();
                float alpha = 1.0f;
                int width = dragView.getWidth();

                // Modes 1 and 2 derive the window alpha from x relative to half the copy's width.
                // Other modes leave alpha unchanged.
                if (this.dragMode == 1) {
                    if (x < width / 2) {
                        alpha = ((float) x) / ((float) (width / 2));
                    }
                    dragParams.alpha = alpha;
                } else if (this.dragMode == 2) {
                    if (x >= width / 2) {
                        alpha = ((float) (width - x)) / ((float) (width / 2));
                    }
                    dragParams.alpha = alpha;
                }

                dragParams.y = y - this.touchOffsetY + rawOffsetY;
                windowManager.updateViewLayout(this.dragView, dragParams);
                // Probe y used to find the row under the copy: its top edge less a fixed offset.
                int probeY = y - this.touchOffsetY - 32;

                /** Save the child index we are going to eventually drop the object upon. */
                int newPosition = -1;

                Rect r = this.dragRect;
                /**
                 * Go through all the object currently in the list and see which one we are over.
                 */
                for (int i = getChildCount() - 1; i >= 0; --i) {
                    /**
                     * We need to move the child view bounds so it matches the view bounds of the
                     * item in the list we are currently trying to get the position for.
                     */
                    getChildAt(i).getHitRect(r);

                    if (r.contains(0, probeY)) {
                        newPosition = i + getFirstVisiblePosition();
                        break;
                    }
                }

                // Hits at or above the origin row move one position down. Above the first row, the
                // drop position becomes 0.
                if (newPosition >= 0) {
                    if (newPosition <= dragPosition) {
                        newPosition++;
                    }
                } else if (probeY < 0) {
                    // Dragging over top item.
                    newPosition = 0;
                }

                if (newPosition >= 0) {
                    // A MOVE that keeps the same drop position changes no row heights; a DOWN
                    // always resets them.
                    if (action != MotionEvent.ACTION_DOWN && newPosition == dropPosition) {
                        // Nothing to do.
                    } else {
                        if (this.dragListener != null) {
                            this.dragListener.drag(dropPosition, newPosition);
                        }
                        dropPosition = newPosition;

                        int firstPosition = getFirstVisiblePosition();
                        // Child index of the row that becomes the gap. It is one further down when
                        // dropping below the origin, because the origin row keeps its slot.
                        int dragPositionOffset = dropPosition - firstPosition;
                        if (dropPosition > dragPosition) {
                            dragPositionOffset++;
                        }

                        View dragSlot = getChildAt(dragPosition - firstPosition);

                        int i = 0;
                        View nonDragView;
                        while ((nonDragView = getChildAt(i)) != null) {
                            int height = itemHeight;
                            int visibility = View.VISIBLE;
                            // The origin row hides while hovered and collapses once the gap
                            // opens elsewhere.
                            if (nonDragView.equals(dragSlot)) {
                                if (dropPosition == dragPosition) {
                                    visibility = View.INVISIBLE;
                                } else {
                                    height = 1;
                                }
                            } else if (i == dragPositionOffset
                                    && dropPosition < getCount() - 1) {
                                height = gapHeight;
                            }

                            ViewGroup.LayoutParams params = nonDragView.getLayoutParams();
                            params.height = height;
                            nonDragView.setLayoutParams(params);

                            nonDragView.setVisibility(visibility);
                            i++;
                        }
                    }

                    /**
                     * Adjust the boundaries for when we should start scrolling the list view since
                     * we know where we are dragging over.
                     */
                    if (y >= listHeight / 3) {
                        this.upperScrollLimit = listHeight / 3;
                    }
                    if (y <= (listHeight * 2) / 3) {
                        this.lowerScrollLimit = (2 * listHeight) / 3;
                    }

                    /**
                     * Moving down the list we begin to close in on the bottom. We can either be
                     * scrolling the list by a little (slow) or by lots (fast).
                     */
                    int scroll = 0;
                    if (y > this.lowerScrollLimit) {
                        // In the outer half of an edge zone the list moves 16 pixels per event,
                        // otherwise 4. Example: height 900 and lower limit 600 give 16 at y 760
                        // and 4 at y 700.
                        scroll = (y > (listHeight + lowerScrollLimit) / 2) ? 16 : 4;

                    } else if (y < this.upperScrollLimit) {
                        scroll = y < upperScrollLimit / 2 ? -16 : -4;

                    }
                    if (scroll != 0) {

                        // Scrolls by re-anchoring the row at mid-height to its current top minus
                        // the scroll amount. When mid-height hits no row, a point a divider height
                        // plus a fixed margin lower is tried.
                        int ref = pointToPosition(0, listHeight / 2);
                        if (ref == AdapterView.INVALID_POSITION) {
                            ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                        }
                        View view = getChildAt(ref - getFirstVisiblePosition());
                        // No scroll happens when neither point finds a row.
                        if (view != null) {
                            int pos = view.getTop();
                            setSelectionFromTop(ref, pos - scroll);
                        }

                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Rect rect = this.dragRect;
                // The copy's bounds are read before stopDrag removes it.
                this.dragView.getDrawingRect(rect);

                stopDrag();

                // Mode 1 rebuilds the rows when released left of three quarters of the width, and
                // mode 2 when released right of a quarter. Otherwise the rows are only reset in
                // place.
                if (this.dragMode == 1) {
                    if (event.getX() < rect.left + (3 * rect.width()) / 4) {
                        // Put everything back to the way it was.
                        refreshItems(true);
                        break;
                    }
                } else if (this.dragMode == 2) {
                    if (event.getX() > rect.left + rect.width() / 4) {
                        // Put everything back to the way it was.
                        refreshItems(true);
                        break;
                    }
                }

                // The row moves from where the drag started to the last drop position.
                if (this.dropListener != null && dropPosition >= 0 && dropPosition < getCount()) {
                    this.dropListener.drop(dragPosition, dropPosition);
                }
                // Put everything back to the way it was.
                refreshItems(false);
                break;
            }
            // Consumed so ListView's own scrolling and clicks do not run during a drag.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public final void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public final void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    /** Removes the floating drag view and recycles its bitmap. */
    final void stopDrag() {
        if (this.dragView != null) {

            // Each step checks for null, so this can run when no drag is active.
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(this.dragView);

            this.dragView.setImageDrawable(null);
            this.dragView = null;
        }

        if (dragBitmap != null) {
            // Recycled only after the view has dropped its drawable, so nothing still draws it.
            dragBitmap.recycle();
            this.dragBitmap = null;
        }
    }
}
