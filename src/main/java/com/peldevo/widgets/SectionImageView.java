/*
 * Each time the frame is set, scales the drawable to the view's measured width and pins it
 * top-left when the scaled image is at least as tall as the view; otherwise it uses center-crop.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SectionImageView extends ImageView {
    public SectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix;
        Drawable d;
        if ((d = getDrawable()) != null) {
            matrix = getImageMatrix();
            int imgWidth = d.getIntrinsicWidth();
            int imgHeight = d.getIntrinsicHeight();
            // E.g. a 480-wide view and a 240x400 image give scale 2 and height 800, so a 600-tall
            // view takes the matrix branch and shows the top 600 pixels.
            float scaleFactor = getMeasuredWidth() / (float) imgWidth;
            if (imgHeight * scaleFactor >= getMeasuredHeight()) {
                matrix.setScale(scaleFactor, scaleFactor, 0, 0);
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        }
        return super.setFrame(l, t, r, b);
    }
}
