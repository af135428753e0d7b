/*
 * Draws a stroked circle of fixed radius at the centre of the region, stepping through a 21-step
 * alpha table on each draw. prepare must run before draw because it sets the centre and creates
 * the Paint.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class AlphaCircle extends DrawOption {

    private int color;
    private int radius;
    private float strokeWidth;
    private int centerX;
    private int centerY;
    private Paint paint;
    private int index = 0;
    /**
     * Fades from full to zero and back to full; the table starts and ends at 1, so full alpha
     * repeats across the wrap.
     */
    private float[] alphas = new float[]{
            1f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0f, 0.1f,
            0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f
    };

    public AlphaCircle(int color, float strokeWidth, int radius) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
    }

    @Override
    public void prepare(Rect drawingRegion) {
        this.centerX = drawingRegion.centerX();
        this.centerY = drawingRegion.centerY();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        // For example, step 1 gives (int)(255 * 0.9) = 229.
        int alpha = (int) (255 * alphas[index]);
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
        index = (index + 1) % alphas.length;
    }
}
