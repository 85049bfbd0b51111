/*
 * Shows a bitmap sized to fit a fixed box and lets the user move and zoom it by touch.
 * dispatchTouchEvent sees every touch first and detects double taps from stored copies of the
 * previous down and up events. onTouchEvent runs a small mode machine: one finger drags, two
 * fingers pinch-zoom through zoomBy, and lifting either recenters or snaps the view.
 * snapIntoBounds keeps a larger image covering the box and centers a smaller one, animating the
 * jump. Taps, double taps and swipes go to the ZoomActionListener, which decides whether a swipe
 * was used.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片视图
 * 
 */
public final class ZoomImageView extends ImageView {

    /**
     * 图片视图
     * 
     * @param context
     *            应用程序上下文
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param listener
     *            侦听器对象
     */
    public ZoomImageView(Context context, int width, int height,
            ZoomActionListener listener) {
        super(context);
        setAdjustViewBounds(true);
        this.maxWidth = width;
        this.maxHeight = height;
        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The touch slop is doubled, so a tap tolerates twice the platform's usual finger movement
        // before it counts as a swipe.
        this.touchSlop = 2 * configuration.getScaledTouchSlop();
        this.doubleTapSlop = configuration.getScaledDoubleTapSlop();
    }

    /**
     * Distance between the first two pointers, so it may only be called on events that carry at
     * least two pointers.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The action is not masked, so only plain single-pointer down and up events are handled
        // here. Moves and multi-touch actions fall to the default branch.
        switch (event.getAction()) {
        default:
            break;
        case MotionEvent.ACTION_DOWN:
            boolean isDoubleTap = false;
            // A new down is a double tap when it comes within the double-tap timeout of the
            // previous up and lies within the double-tap slop of the previous down on both axes.
            // The listener's result is ignored, and the event still goes on to onTouchEvent.
            if (this.lastDownEvent != null && this.lastUpEvent != null) {
                final MotionEvent firstDown = this.lastDownEvent;
                final MotionEvent firstUp = this.lastUpEvent;
                if (event.getEventTime() - firstUp.getEventTime() <= doubleTapTimeout) {
                    int deltaX = (int) firstDown.getX() - (int) event.getX();
                    int deltaY = (int) firstDown.getY() - (int) event.getY();
                    if (Math.abs(deltaX) < doubleTapSlop
                            && Math.abs(deltaY) < doubleTapSlop)
                        isDoubleTap = true;
                }
                if (isDoubleTap)
                    this.listener.onDoubleTap();
            }
            // Event objects are reused, so copies are kept with obtain, and each old copy is
            // recycled before it is replaced.
            if (this.lastDownEvent != null)
                this.lastDownEvent.recycle();
            this.lastDownEvent = MotionEvent.obtain(event);
            break;
        case MotionEvent.ACTION_UP:
            if (this.lastUpEvent != null)
                this.lastUpEvent.recycle();
            this.lastUpEvent = MotionEvent.obtain(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A touch always starts in drag mode. touchOffsetY is the distance from the finger's
            // raw y to the view's top and is used to place the view while it is dragged.
            touchMode = MODE_DRAG;
            rawDownX = (int) event.getRawX();
            rawDownY = (int) event.getRawY();
            downX = (int) event.getX();
            touchOffsetY = rawDownY - getTop();
            pressRawX = event.getRawX();
            if (event.getPointerCount() == 2) {
                initialSpan = spacing(event);
            }
            break;
        case MotionEvent.ACTION_UP:
            // Horizontal movement under touchSlop counts as a tap in any mode, even if the finger
            // moved far vertically.
            if (Math.abs(pressRawX - event.getRawX()) < touchSlop) {
                this.listener.onSingleTap();
                break;
            }
            if (touchMode == MODE_DRAG) {
                float offsetX = event.getRawX() - pressRawX;
                // A swipe right needs either a wide image whose left edge is past half the box
                // (left > 360 for a 720 px box) or a fitting image dragged right by more than
                // touchSlop, and the listener must accept it. A swipe left mirrors this using the
                // right edge. If neither is accepted, the image snaps back into bounds.
                if ((((getWidth() > maxWidth && getLeft() > maxWidth / 2) || (getWidth() <= maxWidth && offsetX > touchSlop))
                        && this.listener.onSwipeRight())
                        || (((getWidth() > maxWidth
                                && getRight() < maxWidth / 2)
                                || (getWidth() <= maxWidth && offsetX < -touchSlop))
                                && this.listener.onSwipeLeft())) {
                    break;
                }
                snapIntoBounds();
                break;
            }
            // Reached only when the mode was not drag. After a drag the mode stays drag until the
            // next down.
            touchMode = MODE_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == MODE_DRAG) {
                // The new position is the stored raw point minus the finger's offset in the view.
                // Steps of 88 px or more horizontally, or 85 px or more vertically, are skipped as
                // jumps.
                if (Math.abs(rawDownX - downX - getLeft()) < 88
                        && Math.abs(rawDownY - touchOffsetY - getTop()) < 85) {
                    layout(rawDownX - downX, rawDownY - touchOffsetY, rawDownX
                            - downX + getWidth(), rawDownY - touchOffsetY
                            + getHeight());
                    // The stored raw point advances only along an axis where the image is larger
                    // than the box. The view therefore trails the finger by one event, and a
                    // fitting image does not follow the finger on that axis.
                    if (getWidth() > maxWidth)
                        rawDownX = (int) event.getRawX();
                    if (getHeight() > maxHeight)
                        rawDownY = (int) event.getRawY();
                }
                break;
            }
            // A pinch step needs the fingers more than 10 px apart and a change of more than 5 px
            // since the last step. Each step resizes by zoomStep and makes the current span the
            // new baseline, so a span going from 200 to 207 px zooms in once.
            if (touchMode == MODE_ZOOM && spacing(event) > 10.0F) {
                currentSpan = spacing(event);
                float spanDelta = currentSpan - initialSpan;
                if ((spanDelta != 0.0F) && (Math.abs(spanDelta) > 5.0F)) {
                    if (spanDelta > 0.0F)
                        zoomBy(zoomStep, ZOOM_IN);
                    else
                        zoomBy(zoomStep, ZOOM_OUT);
                    initialSpan = currentSpan;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one of two fingers restores the fitted size, centered, if the image became
            // smaller than it on either axis. With a 720 px box and a 600 px fitted width, the
            // frame spans x 60 to 660.
            if (getWidth() < bitmapWidth || getHeight() < bitmapHeight) {
                setFrame((this.maxWidth - this.bitmapWidth) / 2,
                        (this.maxHeight - this.bitmapHeight) / 2,
                        (this.maxWidth + this.bitmapWidth) / 2,
                        (this.maxHeight + this.bitmapHeight) / 2);
            }
            touchMode = MODE_NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // The second finger switches to zoom mode only when it lands more than 10 px from the
            // first.
            if (spacing(event) > 10.0F) {
                touchMode = MODE_ZOOM;
                initialSpan = spacing(event);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * translateX and translateY record the old position minus the new one, so the 500 ms animation
     * starts where the view was and slides it to its new place.
     */
    private void snapIntoBounds() {
        int translateX = 0;
        int translateY = 0;
        // A taller image is moved so its top is at 0 or its bottom is at maxHeight, whichever edge
        // left a gap. A shorter one is centered: with a 1280 px box, height 800 and top 100, the
        // new top is 240 and translateY is -140.
        if (getHeight() > this.maxHeight) {
            if (getTop() > 0) {
                translateY = getTop();
                layout(getLeft(), 0, getRight(), getHeight() + 0);
                translateY -= getTop();
            } else if (getBottom() < this.maxHeight) {
                translateY = getHeight() - this.maxHeight + getTop();
                layout(getLeft(), this.maxHeight - getHeight(), getRight(),
                        this.maxHeight);
            }
        } else {
            int centeredOffset = getTop()
                    - (this.maxHeight - getHeight()) / 2;
            layout(getLeft(), (this.maxHeight - getHeight()) / 2, getRight(), (this.maxHeight
                    + getHeight()) / 2);
            translateY = centeredOffset;
        }
        // The same rule applies horizontally. The layout above changed only the vertical edges, so
        // getLeft and getRight still hold their values from before the snap.
        if (getWidth() > this.maxWidth) {
            if (getLeft() > 0) {
                translateX = getLeft();
                layout(0, getTop(), getWidth() + 0, getBottom());
            } else {
                if (getRight() < this.maxWidth) {
                    translateX = getWidth() - this.maxWidth + getLeft();
                    layout(this.maxWidth - getWidth(), getTop(),
                            this.maxWidth, getBottom());
                }
            }
        } else {
            translateX = getLeft()
                    - (this.maxWidth - getWidth()) / 2;
            layout((this.maxWidth - getWidth()) / 2, getTop(), (this.maxWidth + getWidth()) / 2,
                    getBottom());
        }
        if ((translateX != 0) || (translateY != 0)) {
            slideAnimation = new TranslateAnimation(translateX, 0F, translateY, 0F);
            slideAnimation.setDuration(500);
            startAnimation(slideAnimation);
        }
    }

    // direction: 3 放大, 4 缩小
    private void zoomBy(float ratio, int direction) {
        // Each edge moves by ratio times the current size, so the size changes by twice that:
        // width 500 with ratio 0.04 grows to 540. The frame is then snapped back into bounds.
        if (direction == ZOOM_IN)
            setFrame(getLeft() - (int) (getWidth() * ratio),
                    getTop() - (int) (getHeight() * ratio),
                    getRight() + (int) (getWidth() * ratio),
                    getBottom() + (int) (getHeight() * ratio));
        else if (direction == ZOOM_OUT) {
            setFrame(getLeft() + (int) (getWidth() * ratio),
                    getTop() + (int) (getHeight() * ratio),
                    getRight() - (int) (getWidth() * ratio),
                    getBottom() - (int) (getHeight() * ratio));
        }
        snapIntoBounds();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Fits the bitmap to the box. A bitmap smaller than the box on both axes keeps its size. A
        // bitmap relatively taller than the box fills its height; otherwise it fills its width.
        // For a 720 x 1280 box, a 1000 x 3000 bitmap becomes 426 x 1280.
        if ((bitmap.getHeight() < this.maxHeight)
                && (bitmap.getWidth() < this.maxWidth)) {
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
        } else if (((float) bitmap.getHeight() / bitmap.getWidth()) > ((float) this.maxHeight / this.maxWidth)) {
            this.bitmapWidth = (bitmap.getWidth() * this.maxHeight / bitmap
                    .getHeight());
            this.bitmapHeight = this.maxHeight;
        } else {
            this.bitmapWidth = this.maxWidth;
            this.bitmapHeight = (bitmap.getHeight() * this.maxWidth / bitmap
                    .getWidth());
        }
        // The fitted size is applied as FrameLayout params centered in the parent, and it becomes
        // the minimum that is restored after a pinch.
        setLayoutParams(new FrameLayout.LayoutParams(this.bitmapWidth,
                this.bitmapHeight, Gravity.CENTER));
        super.setImageBitmap(bitmap);
    }

    public void zoomIn() {
        // The ratio makes each side move by 0.2 × maxWidth whatever the current width. With a 720
        // px box each call changes the width by 288 px, and the height scales in proportion.
        zoomBy((0.2F * this.maxWidth) / getWidth(), ZOOM_IN);
    }

    public void zoomOut() {
        zoomBy((0.2F * this.maxWidth) / getWidth(), ZOOM_OUT);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int ZOOM_IN = 3;
    private static final int ZOOM_OUT = 4;
    private static final int doubleTapTimeout = ViewConfiguration
            .getDoubleTapTimeout();
    // 触摸模式, 0: 无, 1: 单指拖动, 2: 双指缩放
    private int touchMode = MODE_NONE;
    private int touchSlop;
    private int doubleTapSlop;
    /**
     * Fraction of the current size that each edge moves per pinch step.
     */
    private float zoomStep = 0.04F;
    private ZoomActionListener listener;
    /**
     * Fitted size from setImageBitmap, used as the smallest size after a pinch.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Box the image is fitted to and snapped within, taken from the constructor.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Copies of the last down and up events, owned by this view and recycled when replaced.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    /**
     * rawDownX and rawDownY hold the raw screen point of the last drag step. downX is the finger's
     * x inside the view at touch-down.
     */
    private int rawDownX;
    private int rawDownY;
    private int downX;
    private int touchOffsetY;
    private float pressRawX;
    /**
     * Pointer distance at the last zoom step, used as the baseline for the next one.
     */
    private float initialSpan;
    private float currentSpan;
    private TranslateAnimation slideAnimation;
}
