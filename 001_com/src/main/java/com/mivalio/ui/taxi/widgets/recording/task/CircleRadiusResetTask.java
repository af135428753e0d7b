/*
 * Sets a circle's radius to a fixed value given at construction each time it runs. It has no step
 * state, so it can be run again with the same result.
 */
package com.mivalio.ui.taxi.widgets.recording.task;

import com.mivalio.ui.taxi.widgets.recording.drawing.CircleDraw;

public class CircleRadiusResetTask implements  Runnable{
    private CircleDraw circleDraw;
    private int radius;
    public CircleRadiusResetTask(CircleDraw circleDraw, int radius){
        this.circleDraw = circleDraw;
        this.radius = radius;
    }
    @Override
    public void run() {
        circleDraw.setmRadius(radius);
    }
}
