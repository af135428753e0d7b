/*
 * Composes one frame from an ordered list of DrawOption layers onto a canvas that the caller
 * supplies. Each draw call runs prepare on every layer, wipes the canvas, fills the background and
 * then paints the visible layers in the order they were added, so later layers cover earlier ones.
 */
package com.mivalio.ui.taxi.widgets.recording;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.mivalio.ui.taxi.widgets.recording.drawing.DrawOption;

import java.util.ArrayList;
import java.util.List;

public class OrderPlayingRecordTask {

    private List<DrawOption> options;
    private int backgroundColor;

    public OrderPlayingRecordTask(int backgroundColor){
        this.backgroundColor = backgroundColor;
        options = new ArrayList<>();
    }

    /**
     * Null layers are dropped, so the draw loops never meet a null entry.
     */
    public void addOption(DrawOption option) {
        if (option != null) {
            options.add(option);
        }
    }

    public void draw(Rect drawingRegion, Canvas canvas) {
        for (DrawOption option : options) {
            option.prepare(drawingRegion);
        }
        // Clearing first matters when backgroundColor is not opaque; without it the previous frame
        // would show through and layers would pile up.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
        for (DrawOption option : options) {
            option.drawIfVisible(drawingRegion, canvas);
        }
    }
}
