/*
 * The base for all layers: subclasses compute their positions in prepare and paint in draw, while
 * a shared hidden flag decides whether drawIfVisible calls draw at all.
 */
package com.mivalio.ui.taxi.widgets.recording.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DrawOption {

    private AtomicBoolean hidden = new AtomicBoolean(false);
    
    public boolean isHide() {
       // compareAndSet with equal values is used as an atomic read: it is true only when hidden is
       // already true, and it leaves the flag unchanged.
       return hidden.compareAndSet(true, true);
    }

    public void hide() {
       hidden.set(true);
    }

    public void show() {
       hidden.set(false);
    }
    
    public void drawIfVisible(final Rect drawingRegion, final Canvas canvas) {
        // Hidden layers skip draw, so any frame counter inside them stays where it was.
        if (hidden.compareAndSet(false, false)) {
            draw(drawingRegion, canvas);
        }
    }
    
    public abstract void prepare(final Rect drawingRegion);
    
    public abstract void draw(final Rect drawingRegion, final Canvas canvas);

}
