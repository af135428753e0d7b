/*
 * A drawing thread that renders DrawOption layers onto a SurfaceHolder at a fixed pace. run
 * prepares every layer once against the surface frame at start, then repeats a cycle: lock the
 * canvas, clear it, fill the background, draw the visible layers, post the canvas and sleep
 * frameDelay ms. Layers must be added before start, because prepare runs only once. requestStop
 * ends the loop after the current sleep.
 */
package com.mivalio.ui.taxi.widgets.recording;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.mivalio.ui.taxi.widgets.recording.drawing.DrawOption;

import java.util.ArrayList;
import java.util.List;

public class RecordingTask extends Thread {

    private SurfaceHolder surfaceHolder;
    private long frameDelay;
    private List<DrawOption> options;
    /**
     * Volatile so that a stop requested from another thread is seen by the render loop.
     */
    private volatile boolean stopped = false;
    private int backgroundColor;

    public RecordingTask(SurfaceHolder surfaceHolder, int backgroundColor, long frameDelay){
        this.surfaceHolder = surfaceHolder;
        this.backgroundColor = backgroundColor;
        this.frameDelay = frameDelay;
        options = new ArrayList<>();
    }

    public void addOption(final DrawOption option) {
        if (option != null) {
            options.add(option);
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            Canvas canvas;
            // The frame is read once, so a later resize of the surface does not move the layers.
            Rect drawingRegion = surfaceHolder.getSurfaceFrame();

            for (DrawOption option : options) {
                option.prepare(drawingRegion);
            }

            while (!stopped) {
                canvas = surfaceHolder.lockCanvas();
                // lockCanvas can return null when the surface is not ready; that frame is skipped
                // but the sleep still runs.
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除背景，否则会堆叠
                    canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
                    for (DrawOption option : options) {
                        option.drawIfVisible(drawingRegion, canvas);
                    }
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }

                Thread.sleep(frameDelay);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void requestStop() {
        stopped = true;
    }

}
