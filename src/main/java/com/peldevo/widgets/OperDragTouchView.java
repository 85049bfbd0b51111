package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可拖动操作的触摸视图：正在拖动的条目向右快速滑出时被移走
 * 
 */
public class OperDragTouchView extends FrameLayout {

    /** The view being dragged, its drawing rect and the widget it stands for. */
    View targetView;
    final Rect drawingRect = new Rect();
    WidgetTag widgetTag;
    int widgetIndex = -1;

    private final GestureDetector gestureDetector;

    public OperDragTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * The flung view leaves the screen.
     */
    final void handleFling() {
        targetView.setVisibility(View.GONE);
    }

    /**
     * Ends the drag after a fling.
     */
    static void clearDragTarget(OperDragTouchView view) {
        view.targetView = null;
        view.widgetTag = null;
        view.widgetIndex = -1;
    }
}
