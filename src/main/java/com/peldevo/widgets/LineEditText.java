/*
 * Draws ruled lines under the text of an EditText, light blue for the default theme and grey
 * otherwise; the Paint and theme are created once and skipped in edit mode.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.peldevo.tv.util.ThemeManager;

public class LineEditText extends EditText {
  private ThemeManager theme;
  private Paint linePaint;

  public LineEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      theme = ThemeManager.getInstance(getContext());
      linePaint = new Paint();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isInEditMode()) {
      linePaint.setStyle(Paint.Style.STROKE);
      if (theme.isDefaultTheme()) {
        linePaint.setColor(Color.rgb(206, 228, 246));
      } else {
        linePaint.setColor(Color.rgb(100, 100, 100));
      }
      for (int line = 1; line <= 10; line++) {
        canvas.drawLine(0, (float) (getLineHeight() * (line - 0.2) + 1),
            getWidth() - 1, (float) (getLineHeight() * (line - 0.2) + 1),
            linePaint);
      }
    }
  }
}
