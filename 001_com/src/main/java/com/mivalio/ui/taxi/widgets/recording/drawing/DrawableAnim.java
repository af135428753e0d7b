/*
 * Plays a sequence of drawable resources as a frame animation, one frame per draw call, positioned
 * by a fractional anchor in the region plus offsets scaled by the frame size. Each draw decodes
 * the current frame from resources again. prepare must run first because it creates the Paint and
 * rewinds to frame 0.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawableAnim extends DrawOption {

    private int[] frameIds;
    private Resources resources;
    private Paint paint;
    private int frameIndex;
    private float anchorX;
    private float anchorY;
    private float offsetY = 0f;
    private float offsetX = 0f;
    private boolean loop;

    public DrawableAnim(Resources resources, int[] frameIds, float anchorX, float anchorY, boolean loop) {
        this.resources = resources;
        this.frameIds = frameIds;
        this.loop = loop;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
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
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Rewinding here means every caller that prepares on each frame shows frame 0 and then the
        // next frame within the same call pair.
        frameIndex = 0;
    }

    @Override
    public void draw(Rect drawingRegion, Canvas canvas) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frameIds[frameIndex]);
        // The image is centred on the anchor, then offsetX and offsetY shift it by half image
        // sizes. With a height of 400, anchorY 0.52, a 40 px bitmap and offsetY 1.5: top =
        // (int)(208 - 2.5 * 20) = 158.
        int left = (int) (anchorX * drawingRegion.width() - (1 + offsetX) * (bitmap.getWidth() / 2.0f));
        int top = (int) (anchorY * drawingRegion.height() - (1 + offsetY) * (bitmap.getHeight() / 2.0f));
        canvas.drawBitmap(bitmap, left, top, paint);
        if (loop) {
            frameIndex++;
            frameIndex %= frameIds.length;
        } else {
            // Without loop the animation stops on the last frame and repeats it.
            if (frameIndex < frameIds.length - 1) {
                frameIndex++;
            }
        }
    }
}
