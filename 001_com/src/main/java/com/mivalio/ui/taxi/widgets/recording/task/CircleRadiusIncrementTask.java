/*
 * Steps a circle's radius up once per run, through base plus 1, 3, 5, 7 and 9, then sets base plus
 * 10 on every later run.
 */
package com.mivalio.ui.taxi.widgets.recording.task;

import com.mivalio.ui.taxi.widgets.recording.drawing.CircleDraw;

public class CircleRadiusIncrementTask implements Runnable {
    private static float[] RADIUS_STEPS = {0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1.0f};
    private int stepIndex = 0;
    private CircleDraw circleDraw;
    private int baseRadius;

    public CircleRadiusIncrementTask(CircleDraw circleDraw, int baseRadius) {
        this.circleDraw = circleDraw;
        this.baseRadius = baseRadius;
    }

    @Override
    public void run() {
        int amplitude = (int) (RADIUS_STEPS[stepIndex] * 10);
        circleDraw.setmRadius(amplitude + baseRadius);
        // Holding the index at 5 keeps later runs at base plus 10 and keeps the index inside the
        // array.
        if (stepIndex < RADIUS_STEPS.length - 1) {
            stepIndex += 1;
        }
    }
}
