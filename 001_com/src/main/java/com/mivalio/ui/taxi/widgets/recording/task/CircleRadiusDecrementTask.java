/*
 * Steps a circle's radius down once per run, through base minus 1, 3, 5, 7 and 9, then stops
 * changing it. Each instance keeps its own step position.
 */
package com.mivalio.ui.taxi.widgets.recording.task;

import com.mivalio.ui.taxi.widgets.recording.drawing.CircleDraw;

public class CircleRadiusDecrementTask implements Runnable {
    private static float[] RADIUS_STEPS = {0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1.0f};
    private int stepIndex = 0;
    private CircleDraw circleDraw;
    private int baseRadius;

    public CircleRadiusDecrementTask(CircleDraw circleDraw, int baseRadius) {
        this.circleDraw = circleDraw;
        this.baseRadius = baseRadius;
    }

    @Override
    public void run() {
        int amplitude = (int) (RADIUS_STEPS[stepIndex] * 10);
        // The last step, amplitude 10 at index 5, is never applied, so the radius stays at base
        // minus 9 on every later run.
        if (stepIndex < RADIUS_STEPS.length - 1) {
            circleDraw.setmRadius(baseRadius - amplitude);
            stepIndex += 1;
        }
    }
}
