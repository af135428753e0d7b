/*
 * Draws one line of text centred horizontally on a point that is a fraction of the region size,
 * with an optional filled box behind it. prepare sets the anchor point; draw measures the text
 * again on each call and moves the baseline by offsets, measured in text widths and heights, and
 * by margins, measured in pixels. A null or empty text draws nothing. reveal and conceal are
 * aliases of show and hide.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * 文字显示
 */
public class TextDraw extends DrawOption {

    private Paint paint;
    private String text;
    private int color;
    private int backgroundColor = Color.TRANSPARENT;
    private float textSize;
    private float centerX;
    private float centerY;
    private final float ratioX;
    private final float ratioY;
    private int padding;
    private float offsetY = 0f;
    private float offsetX = 0f;
    private float marginY = 0f;
    private float marginX = 0f;

    public TextDraw(int color, float textSize, String text, float ratioX, float ratioY,int backgroundColor, int padding) {
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.backgroundColor = backgroundColor;
        this.padding = padding;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public float getMarginY() {
        return marginY;
    }

    public void setMarginY(float marginY) {
        this.marginY = marginY;
    }

    public float getMarginX() {
        return marginX;
    }

    public void setMarginX(float marginX) {
        this.marginX = marginX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void prepare(Rect drawingRegion) {
        this.centerX = drawingRegion.width() * this.ratioX;
        this.centerY = drawingRegion.height() * this.ratioY;
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // TextUtils.isEmpty is true for null and for "", so neither draws anything.
        if(TextUtils.isEmpty(text)){
            return;
        }
        float textWidth = paint.measureText(text);
        // The ascent is negative, so the absolute value of ascent plus descent gives the glyph
        // height above the baseline, less the descent.
        float animTextHeight = Math.abs(fontMetrics.ascent + fontMetrics.descent);
        // 绘制背景 //
        if (backgroundColor != Color.TRANSPARENT) {
            Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            bgPaint.setColor(backgroundColor);
            bgPaint.setStyle(Paint.Style.FILL);
            int offsetx = (int) (offsetX * textWidth) / 2;
            int offsety = (int) ((1 + offsetY) * animTextHeight ) / 2;
            float left = centerX - offsetx + marginX - (textWidth / 2.0f) - padding;
            float top = centerY - offsety + marginY - animTextHeight - padding;
            float right = left + textWidth + padding * 2;
            float bottom = top + animTextHeight + padding * 2;
            canvas.drawRect(left, top, right, bottom, bgPaint);
        }
        // 绘制文本 //
        int offsetx = (int) (offsetX * textWidth) / 2;
        // The cast applies before the division. With offsetY -3 and a text height of 20:
        // (int)(-40) / 2 = -20, so the baseline sits 20 px below centerY. With offsetY 0 the
        // baseline is half a text height above the anchor point.
        int offsety = (int) ((1 + offsetY) * animTextHeight) / 2;
        float x = centerX - offsetx + marginX;
        float y = centerY - offsety + marginY;
        canvas.drawText(text, x, y, paint);
    }

    public void reveal() {
        super.show();
    }

    public void conceal() {
        super.hide();
    }
}
