/*
 * Shows a block of wrapped text beside or above one picture, drawing both by hand on a canvas.
 * bindItem picks the text and, when there is a picture, starts an asynchronous fetch that later
 * hands a bitmap to setImageBitmap. onMeasure sizes the picture area and breaks the text into
 * lines: lines beside the picture get the narrower width, and later lines use the full width.
 * onDraw paints those lines, then either the centre-cropped picture or a placeholder in the same
 * area. The area fields set in onMeasure are shared by onDraw and setImageBitmap, so a measure
 * pass must come before either is useful.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.peldevo.image.ImageLoader;
import com.peldevo.image.RichTextHandler;
import com.peldevo.tv.R;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

/**
 * 支持图文混排的RichTextView
 */
public class RichTextView extends View {

    Paint textPaint;

    /**
     * Wrapped text lines, rebuilt on every measure pass; blank lines are never stored.
     */
    ArrayList<String> lines = new ArrayList<String>();
    int viewHeight;
    int viewWidth;
    int lineHeight;
    int baselineOffset;
    /**
     * Number of leading lines that sit beside the picture area and so use the narrower width.
     */
    int firstColumnLines;
    int imageAreaHeight = 0;    //图片区域高度
    int imageAreaWidth = 0;     //图片区域宽度
    int imageSourceHeight = 0;  //图片原始高度
    int imageSourceWidth = 0;   //图片原始宽度
    int imageAreaX = 0;         // 图片x坐标（相对坐标）
    int textX = 0;

    int minBottomSpace;         // 图片下方的最小空白
    int gapWidth;               // 图片与文字的最小间隔

    Item item;
    boolean hasImage;
    Bitmap image;

    private String text;        //文本内容
    private ThemeManager themeConfig;

    /**
     * Static, so all instances share one decoded placeholder per theme, decoded lazily on first
     * use.
     */
    private static Bitmap dayPlaceholder;//没图时公用占位图
    private static Bitmap nightPlaceholder;//没图时公用占位图

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Text size drives the gap and bottom-space limits, so a 20 px text size gives gapWidth 80 and
     * minBottomSpace 40.
     */
    private void init() {
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);

        float textSize = getResources().getDimension(R.dimen.xg_tv_text_size);
        // 图片与文字的最小间隔
        gapWidth = (int) (textSize * 4.0);
        // 图片下方的最小空白
        minBottomSpace = (int) (textSize * 2.0);
        this.textPaint.setTextSize(textSize);
        themeConfig = ThemeManager.getInstance(getContext());
        if (themeConfig.isDefaultTheme()) {
            this.textPaint.setColor(getResources().getColor(R.color.text_color));
        } else {
            this.textPaint.setColor(getResources().getColor(R.color.text_color_night));
        }
        // textIndent is declared at the end of the class; it only narrows the width allowed for
        // lines beside the picture.
        textIndent = getResources().getDimensionPixelSize(R.dimen.xg_tv_text_indent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Without a picture the area is zero-sized, so every line gets the full width and
        // firstColumnLines becomes 0.
        if (!hasImage) {
            imageAreaHeight = imageAreaWidth = 0;
        } else {
            if (viewWidth > viewHeight) {
                // 对于横屏
                if (!item.canGetImageSizeFromServer()) {
                    // Without server-supplied dimensions the layout cannot use the aspect ratio,
                    // so it takes fixed fractions of the view.
                    imageAreaWidth = (int) (viewWidth * 0.5);
                    imageAreaHeight = viewHeight;
                    imageAreaX = viewWidth - imageAreaWidth;
                    textX = 0;
                } else {
                    float ratio = (float) imageSourceWidth / imageSourceHeight;
                    // 图高的75%仍超过控件高度时，图片宽度取控件宽度的3/8
                    int imageHeight = (int) ((int) (viewWidth * 0.5) / ratio);
                    if (imageHeight * 0.75 > viewHeight) {
                        imageAreaWidth = (int) (viewWidth * 0.375);
                        imageAreaHeight = viewHeight;
                        imageAreaX = viewWidth - imageAreaWidth;
                        textX = 0;
                    } else if (viewHeight - imageHeight < minBottomSpace) {
                        imageAreaWidth = (int) (viewWidth * 0.5);
                        imageAreaHeight = viewHeight;
                        imageAreaX = viewWidth - imageAreaWidth;
                        textX = 0;
                    } else {
                        imageAreaWidth = (int) (viewWidth * 0.5);
                        imageAreaHeight = imageHeight;
                        imageAreaX = viewWidth - imageAreaWidth;
                        textX = 0;
                    }
                }

            } else {
                // 对于竖屏
                if (!item.canGetImageSizeFromServer()) {
                    imageAreaHeight = (int) (viewHeight * 0.5);
                    imageAreaWidth = viewWidth;
                    imageAreaX = textX = 0;
                } else {
                    // 得到宽、高比率
                    float ratio = (float) imageSourceWidth / imageSourceHeight;
                    // 图的高度为控件高度的0.618倍，剩余宽度不足最小间隔时图片占满整行
                    imageAreaHeight = (int) (viewHeight * 0.618);
                    // Example: view 600x1000, ratio 0.75 gives height 618 and width 463; the 137
                    // px left over is at least a gapWidth of 80, so the picture is pushed right
                    // with imageAreaX 137.
                    imageAreaWidth = (int) (imageAreaHeight * ratio);
                    if (viewWidth - imageAreaWidth < gapWidth) {
                        imageAreaWidth = viewWidth;
                        imageAreaX = 0;
                        textX = 0;
                    } else {
                        imageAreaX = (viewWidth - imageAreaWidth);
                        textX = 0;
                    }
                }
            }
        }

        if (text != null) {
            // 将需要显示的文本转换为可操作的 StringBuilder
            lines.removeAll(lines);
            StringBuilder workingText = new StringBuilder();
            workingText.append(text);

            int start = 0;
            // 计算一行占用的像素，用以折行
            lineHeight = Math.abs(textPaint.getFontMetricsInt().top) + Math.abs(textPaint.getFontMetricsInt().bottom) + textPaint.getFontMetricsInt().leading + 15;
            // 一行的基线偏移量
            baselineOffset = (int) (-textPaint.ascent() + textPaint.descent());

            // 计算首列可以容纳多少行文字
            firstColumnLines = imageAreaHeight / lineHeight;
            // Rounds up, so a line that is only partly beside the picture still counts as beside
            // it: 100/30 leaves 10 over, which gives 4 lines.
            if (imageAreaHeight % lineHeight != 0) {
                firstColumnLines++;
            }

            int countLines = 0;

            while (start < text.length()) {
                int charsWidth = 0;
                // 计算当前行宽度（注意缩进）
                if (countLines < firstColumnLines) {
                    // Lines beside the picture get only the width left of the picture, minus the
                    // indent.
                    charsWidth = textPaint.breakText(
                            workingText.substring(start), true, viewWidth
                                    - imageAreaWidth - textIndent, null);
                } else {
                    charsWidth = textPaint.breakText(
                            workingText.substring(start), true, viewWidth,
                            null);
                    // Too narrow for one character: the rest cannot be laid out.
                    if (charsWidth == 0) {
                        break;
                    }
                }
                String segment = workingText.substring(start,
                        start + charsWidth);

                // breakText counts a newline as an ordinary character, so the segment is cut at
                // the first one, and start moves one past it to skip it.
                int breakIndex = segment.indexOf('\n');
                if (breakIndex != -1) {
                    // 遇到换行符直接换行
                    String line = segment.substring(0, breakIndex);

                    charsWidth = line.length() + 1;
                    // Whitespace-only lines are dropped and not counted, so they neither take
                    // space nor use up a line beside the picture.
                    if (line.trim().length() > 0) {//剔除空白行
                        lines.add(line);
                        countLines++;
                    }
                } else {
                    lines.add(segment);
                    countLines++;
                }

                start += charsWidth;
            }

        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Only stores state; the line list is rebuilt on the next measure pass. Clearing image makes
     * onDraw show the placeholder until setImageBitmap supplies the fetched bitmap.
     */
    public final void bindItem(Item item, boolean hasImage) {
        this.item = item;
        this.hasImage = hasImage;
        image = null;
        if (item.getItemType() == ItemType.TWEET_TEXT) {
            text = item.getContent();
        } else {
            text = item.getArticleDesc();
        }
        if (this.hasImage) {
            String imgUrl = item.getImagePath();
            // Server-supplied dimensions feed the aspect-ratio branches of onMeasure; when they
            // are unavailable, setImageBitmap takes them from the bitmap.
            imageSourceHeight = item.getImageHeight();
            imageSourceWidth = item.getImageWidth();
            // The handler gets this view and the URL, so the fetch result can be matched back to
            // the request.
            ImageLoader.fetch(imgUrl, new RichTextHandler(this, imgUrl));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = textX;
        // 依次画出每一行文字
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // The first baseline sits at ascent plus descent, and each later line moves down by
            // lineHeight; drawing stops at the first baseline past the bottom edge.
            int y = lineHeight * i + baselineOffset;
            if (y >= viewHeight) {
                break;
            }
            // From firstColumnLines on, lines are below the picture area and start at x 0.
            if (i == firstColumnLines) {
                x = 0;
            }
            canvas.drawText(line, x, y, textPaint);
        }

        if (image != null) {
            // Takes the larger of the two scales so the picture covers the whole area, then crops
            // the overflow.
            float scale = (float) imageAreaHeight / imageSourceHeight;
            float scaleX = (float) imageAreaWidth / imageSourceWidth;

            // 图片按填充模式缩放，居中显示
            if (!(scale > scaleX)) {
                scale = scaleX;
            }

            // Adding 1 keeps rounding down from making the scaled bitmap smaller than the area.
            // Example: area 500x400, source 800x600 gives scale 0.667, size 534x401 and offsetX
            // 17.
            int newWidth = (int) ((imageSourceWidth) * scale) + 1;
            int newHeight = (int) ((imageSourceHeight) * scale) + 1;
            Bitmap imageScaled = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
            int offsetX = (newWidth - imageAreaWidth) / 2;
            // The crop is centred horizontally, but it always starts at the top edge, so any
            // vertical overflow is cut from the bottom.
            Rect src = new Rect(offsetX, 0, offsetX + imageAreaWidth, imageAreaHeight);
            Rect dst = new Rect();
            dst.set(imageAreaX, 0, imageAreaX + imageAreaWidth, imageAreaHeight);

            //设置亮度（根据当前主题来）
            Paint paint = new Paint();
            if (!themeConfig.isDefaultTheme()) {
                // In the non-default theme the picture is drawn partly transparent, at alpha 150,
                // so it looks dimmer.
                paint.setAlpha(150);
            }

            canvas.drawBitmap(imageScaled, src, dst, paint);
            // The scaled copy is made again on each draw and released straight after use.
            imageScaled.recycle();
        } else if (canvas != null) {
            Paint paint = new Paint();
            if (themeConfig.isDefaultTheme()) {
                // The placeholder area is first filled with a solid theme colour, and the
                // placeholder bitmap is then drawn centred on top.
                paint.setColor(getResources().getColor(R.drawable.default_load));
            } else {
                paint.setColor(getResources().getColor(R.drawable.default_load_night));
            }
            Rect dst = new Rect();
            dst.set(imageAreaX, 0, imageAreaX + imageAreaWidth, imageAreaHeight);
            canvas.drawRect(dst, paint);

            Bitmap bitmap;
            if (themeConfig.isDefaultTheme()) {
                if (dayPlaceholder == null) {
                    dayPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
                }
                bitmap = dayPlaceholder;
            } else {
                if (nightPlaceholder == null) {
                    nightPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg_night);
                }
                bitmap = nightPlaceholder;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Ratios above 1 mean the placeholder is larger than the area on that axis.
            float scaleW = (float) width / imageAreaWidth;
            float scaleH = (float) height / imageAreaHeight;
            // 如果图片区域容不下默认图片的尺寸，则等比例压缩图片
            if (scaleW > 1 || scaleH > 1) {//即宽或高有一个大于显示的图片区域
                float scaleS = scaleW;
                if (!(scaleW > scaleH)) {
                    scaleS = scaleH;
                }
                // Shrinking by the larger ratio fits both axes while keeping the shape: 200x100 in
                // a 150x300 area gives ratio 1.33 and size 150x75, drawn at top 112.
                width = (int) (width / scaleS);
                height = (int) (height / scaleS);
            }
            Rect src = new Rect();
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int left = imageAreaX + (imageAreaWidth - width) / 2;
            int top = (imageAreaHeight - height) / 2;
            dst.set(left, top, left + width, top + height);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    /**
     * A null bitmap is ignored, which leaves the placeholder in place.
     */
    public final void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            image = bitmap;
            // The bitmap's own size is used only when onMeasure used the fixed-fraction layout,
            // which does not depend on the picture's shape.
            if (!item.canGetImageSizeFromServer()) {
                imageSourceHeight = bitmap.getHeight();
                imageSourceWidth = bitmap.getWidth();
            }

            Rect dst = new Rect();
            // 只刷新图片区域
            dst.set(imageAreaX, 0, imageAreaX + imageAreaWidth, imageAreaHeight);
            // Only the picture area is redrawn; the text lines are unchanged and stay as they are.
            invalidate(dst);
        }
    }

    private int textIndent;// 行缩进

}
