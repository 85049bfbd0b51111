/*
 * Draws a vertical line along the left edge of a LinearLayout, coloured by whether the default
 * theme is active. The theme lookup and Paint are created once in the constructor and reused on
 * every draw, and both steps are skipped in the layout editor's edit mode.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peldevo.tv.R;
import com.peldevo.tv.util.ThemeManager;

public class BorderLinearLayout extends LinearLayout {

    private ThemeManager theme;
    private Paint borderPaint;

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Layouts skip onDraw by default, so without this call the border would never be
            // painted.
            setWillNotDraw(false);
            theme = ThemeManager.getInstance(getContext());
            borderPaint = new Paint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            borderPaint.setStrokeWidth(3.0F);
            if (theme.isDefaultTheme()) {
                borderPaint.setColor(getResources().getColor(R.drawable.view_border));
            } else {
                borderPaint.setColor(getResources().getColor(R.drawable.night_view_border));
            }
            // A 3px stroke at x=0, from the top to the last pixel row.
            canvas.drawLine(0F, 0F, 0F, getHeight() - 1, borderPaint);
        }
    }

}
