/*
 * Draws a fixed bitmap whose top-left corner is computed in prepare from a fractional anchor in
 * the region, shifted by offsets in half bitmap sizes. Offsets changed after prepare take effect
 * at the next prepare.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class IconDraw extends DrawOption {

    private final float anchorX;
    private final float anchorY;
    private Bitmap bitmap;
    private float offsetY = 0f;
    private float offsetX = 0f;
    private Paint paint;
    private int left;
    private int top;

    public IconDraw(float anchorX, float anchorY, Bitmap bitmap) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.bitmap = bitmap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        // With a width of 400, anchorX 0.5, a 60 px bitmap and offsetX 0: left = 200 - 30 = 170,
        // so the bitmap is centred on the anchor.
        left = (int) (anchorX * drawingRegion.width() - (1 + offsetX)
                * (bitmap.getWidth() / 2.0f));
        top = (int) (anchorY * drawingRegion.height() - (1 + offsetY)
                * (bitmap.getHeight() / 2.0f));
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, paint);
    }
}
