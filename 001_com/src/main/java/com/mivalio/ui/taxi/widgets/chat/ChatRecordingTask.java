package com.mivalio.ui.taxi.widgets.chat;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.mivalio.ui.taxi.widgets.recording.drawing.DrawOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread that repaints the surface every frameInterval ms until requestStop. Draw options are
 * revealed one after another, one every stepInterval frames.
 */
public class ChatRecordingTask extends Thread {

    private SurfaceHolder surfaceHolder;

    private int backgroundColor;

    private long frameInterval;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private List<DrawOption> drawOptions;

    volatile boolean stopped;

    private int stepInterval;

    /**
     * Create the task.
     * 
     * @param surfaceHolder
     *            The holder of surface view to draw on.
     * @param backgroundColor
     *            Color of background.
     * @param frameInterval
     *            Time interval of every drawing frame.
     */
    public ChatRecordingTask(SurfaceHolder surfaceHolder, int backgroundColor, long frameInterval, int stepInterval) {
        this.surfaceHolder = surfaceHolder;
        this.backgroundColor = backgroundColor;
        this.frameInterval = frameInterval;
        drawOptions = new ArrayList<DrawOption>();
        this.stepInterval = stepInterval;
    }

    /**
     * Add draw option to this task. The option will keep invisible until this
     * task have drawn options equals to its index.
     * 
     * @param option
     */
    public void addDrawOption(DrawOption option) {
        if (option != null) {
            drawOptions.add(option);
        }
    }

    @Override
    public void run() {
        try {
            Rect frame = surfaceHolder.getSurfaceFrame();

            for (DrawOption option : drawOptions) {
                // Each option is prepared once, with the surface frame, before the first frame is
                // drawn.
                option.prepare(frame);
            }

            int count = drawOptions.size();
            int totalTimes = stepInterval == 0 ? count : stepInterval * count;
            totalTimes *= 2;

            int times = 0;

            // stopped is checked once per frame, so a stop request takes effect after at most one
            // frameInterval.
            while (!stopped) {
                // Drawing happens while holding the holder's monitor. Other code that draws on
                // this holder has to lock the same object.
                synchronized (surfaceHolder) {
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // CLEAR and then SRC overwrite every pixel with the background, alpha
                        // included, so nothing from the last frame remains.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);

                        for (int i = 0; i < count; i++) {
                            // A stepInterval of zero or less shows every option from the first
                            // frame.
                            if (stepInterval <= 0) {
                                drawOptions.get(i).drawIfVisible(frame, canvas);
                            } else {
                                // Option i appears once times reaches i * stepInterval. With
                                // stepInterval 3, option 1 shows from frame 3 and option 2 from
                                // frame 6.
                                if (i <= times / stepInterval) {
                                    drawOptions.get(i).drawIfVisible(frame, canvas);
                                }
                            }
                        }

                        // canvas may be null when surface view is destroyed or
                        // not created.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

                Thread.sleep(frameInterval);
                times++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop this thread manually.
     */
    public void requestStop() {
        stopped = true;
    }

}
