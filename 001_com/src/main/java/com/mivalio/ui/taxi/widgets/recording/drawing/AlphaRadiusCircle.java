/*
 * Draws a stroked circle whose radius and alpha both come from parallel tables indexed by a frame
 * counter, so every draw call is one animation step. The counter wraps on the length of
 * radiusScales, so alphas must be at least that long. The index only moves while the layer is
 * visible, because hidden layers are not drawn.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 半径变幻的圆
 * 
 */
public class AlphaRadiusCircle extends DrawOption {

    private final int maxRadius;
    private final int minRadius;
    private final float[] radiusScales;
    private final float[] alphas;
    private int color;
    private Paint paint;
    private int index;
    private int centerX;
    private int centerY;
    private boolean centered = true;

    public AlphaRadiusCircle(final int maxRadius, final int minRadius,
            final int color, final float[] radiusScales, final float[] alphas,
            boolean centered) {
        this.maxRadius = maxRadius;
        this.minRadius = minRadius;
        this.radiusScales = radiusScales;
        this.alphas = alphas;
        this.color = color;
        this.centered = centered;
    }

    public AlphaRadiusCircle(final int maxRadius, final int minRadius,
            final int color, final float[] radiusScales, final float[] alphas) {
        this(maxRadius, minRadius, color, radiusScales, alphas, true);
    }

    @Override
    public void prepare(final Rect drawingRegion) {
        // The two branches differ only when the region does not start at 0,0.
        if (centered) {
            // 区域中心（绝对坐标）
            centerX = drawingRegion.centerX();
            centerY = drawingRegion.centerY();
        } else {
            // 区域中心（相对坐标）
            centerX = drawingRegion.width() / 2;
            centerY = drawingRegion.height() / 2;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(final Rect drawingRegion, final Canvas canvas) {
        // With maxRadius 100, minRadius 80 and a scale of 0.5: (int)(20 * 0.5) + 80 = 90, and an
        // alpha of 0.5 gives (int)127.5 = 127.
        int radius = (int) ((maxRadius - minRadius) * radiusScales[index])
                + minRadius;
        int alpha = (int) (255 * alphas[index]);
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
        index = (index + 1) % radiusScales.length;
    }
}
