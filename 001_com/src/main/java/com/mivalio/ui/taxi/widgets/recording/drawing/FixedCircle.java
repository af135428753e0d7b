/*
 * Draws a stroked circle whose radius is the region width divided by radiusDivisor, so the ring
 * scales with the view. prepare computes the centre, the radius and the Paint and must run before
 * draw; getRadius returns 0 until then.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FixedCircle extends DrawOption {

    private int color;
    private int centerX;
    private int centerY;
    private int radius;
    private float radiusDivisor;
    private Paint paint;
    private boolean centered = true;
    private float strokeWidth;

    public int getRadius() {
        return radius;
    }

    public FixedCircle(final int color, float radiusDivisor, float strokeWidth, boolean centered) {
        this.color = color;
        this.radiusDivisor = radiusDivisor;
        this.centered = centered;
        this.strokeWidth = strokeWidth;
    }
    
    public FixedCircle(final int color, float radiusDivisor, float strokeWidth) {
        this(color, radiusDivisor, strokeWidth, true);
    }

    @Override
    public void prepare(final Rect drawingRegion) {
        // The absolute centre includes the region's left and top; the relative centre assumes the
        // region starts at 0,0.
        if (centered) {
            // 区域中心（绝对坐标）
            centerX = drawingRegion.centerX();
            centerY = drawingRegion.centerY();
        } else {
            // 区域中心（相对坐标）
            centerX = drawingRegion.width() / 2;
            centerY = drawingRegion.height() / 2;
        }
        // For a width of 400, a divisor of 4 gives 100, and 5.5 gives (int)72.7 = 72.
        radius = (int) (drawingRegion.width() / radiusDivisor);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    @Override
    public void draw(final Rect drawingRegion, final Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
