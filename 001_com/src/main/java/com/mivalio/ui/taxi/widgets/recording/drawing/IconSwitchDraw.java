/*
 * Draws one of two bitmaps centred on a fractional point in the region, chosen by an atomic state
 * that other threads may change through turnOn and turnOff. The state starts at 0, so onBitmap
 * shows until turnOn is called. prepare must run before the first draw to set the centre.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

public class IconSwitchDraw extends DrawOption {

    private Paint paint;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private float centerX;
    private float centerY;
    private final float ratioX;
    private final float ratioY;
    private AtomicInteger state = new AtomicInteger(0);
    
    public IconSwitchDraw(Bitmap onBitmap, Bitmap offBitmap, float ratioX, float ratioY) {
        this.onBitmap = onBitmap;
        this.offBitmap = offBitmap;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void prepare(Rect drawingRegion) {
        centerX = drawingRegion.width() * ratioX;
        centerY = drawingRegion.height() * ratioY;
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        // True only while the state is 0, at start or after turnOff; after turnOn the state is 1
        // and offBitmap is drawn.
        if (state.compareAndSet(0, 0)) {
            // The half size uses integer division, so a 45 px wide bitmap is shifted by 22, not
            // 22.5.
            float left = centerX - (onBitmap.getWidth() / 2);
            float top = centerY - (onBitmap.getHeight() / 2);
            canvas.drawBitmap(onBitmap, left, top, paint);
        } else {
            float left = centerX - (offBitmap.getWidth() / 2);
            float top = centerY - (offBitmap.getHeight() / 2);
            canvas.drawBitmap(offBitmap, left, top, paint);
        }
    }
    
    public void turnOn() {
        state.set(1);
    }
    
    public void turnOff() {
        state.set(0);
    }
}
