package com.mivalio.ui.taxi.widgets.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level bars shown while a voice message is recorded. startRecordAnimation makes them rise
 * one after another until stopRecordAnimation, which leaves them all low.
 */
public class ChatRecordView extends View {

    private static final int BAR_COUNT = 5;
    private static final long FRAME_DELAY = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean animating;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (animating) {
                step = (step + 1) % (BAR_COUNT + 1);
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public ChatRecordView(Context context) {
        this(context, null);
    }

    public ChatRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startRecordAnimation() {
        if (!animating) {
            animating = true;
            post(frame);
        }
    }

    public void stopRecordAnimation() {
        animating = false;
        removeCallbacks(frame);
        step = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BAR_COUNT * 2f);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bars up to the current step are drawn at a height growing with their index.
            float level = i < step ? (i + 1f) / BAR_COUNT : 0.15f;
            float left = i * barWidth * 2;
            float top = getHeight() * (1 - level);
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
