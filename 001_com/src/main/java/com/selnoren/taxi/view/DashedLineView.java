/*
 * Draws a gray dashed horizontal line along the top edge: init sets up a stroke paint with a dash
 * effect, each layout rebuilds the path, and onDraw strokes it.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {

    private Paint paint;
    private Path path;
    private PathEffect dashEffect;
    
    public DashedLineView(Context context) {
        super(context);
        init();
    }
    
    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.GRAY);
        path = new Path();
        path.moveTo(0, 0);
        // Dashes 10 units long with 5-unit gaps; the phase of 1 shifts the pattern's start by one
        // unit.
        float[] intervals = new float[]{10.0f, 5.0f};
        dashEffect = new DashPathEffect(intervals, 1.0f);
        paint.setPathEffect(dashEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout from (0,0) to (right,0), using the right value passed to
        // onLayout, so before the first layout the path holds only a start point and draws
        // nothing.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(right, 0);
    }
}
