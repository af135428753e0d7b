/*
 * Draws a filled circle whose centre and radius are fractions of the region size, set in prepare.
 * A Runnable set through setCallback runs just before each draw and may change the centre or
 * radius with the setters; the next prepare replaces those values.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleDraw extends DrawOption {

    private int centerX;
    private int centerY;
    private int radius;
    private Paint paint;
    private final float ratioX;
    private final float ratioY;
    private final float radiusRatio;
    private Runnable callback;

    public CircleDraw(final float cxRatio, final float cyRatio, final float radiusRatio,
            final int color) {
        this.ratioX = cxRatio;
        this.ratioY = cyRatio;
        this.radiusRatio = radiusRatio;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Rect drawingRegion) {
        // The centre is measured from 0,0 of the region, not from its left and top.
        centerX = (int) (drawingRegion.width() * this.ratioX);
        centerY = (int) (drawingRegion.height() * this.ratioY);
        // The radius scales with the width only: a width of 300 and a ratio of 0.1 give 30.
        radius = (int) (drawingRegion.width() * this.radiusRatio);
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        // Runs on whatever thread calls draw, before the circle is painted with the current
        // values.
        if (callback != null) {
            callback.run();
        }
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public int getmCenterX() {
        return centerX;
    }

    public void setmCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getmCenterY() {
        return centerY;
    }

    public void setmCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getmRadius() {
        return radius;
    }

    public void setmRadius(int radius) {
        this.radius = radius;
    }
}
