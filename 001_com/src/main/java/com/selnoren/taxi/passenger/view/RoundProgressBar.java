package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selnoren.taxi.passenger.utils.ViewUtils;

/**
 * 录音进度环: startCartoom(max) 后每秒走一格, 走满 max 格时回调 progressTimeUp; stopCartoom 停在当前进度.
 */
public class RoundProgressBar extends View implements Runnable {

    public interface IRoundProgressBarCallback {

        public void progressTimeUp();
    }

    private static final long STEP_MILLIS = 1000L;

    private static final int RING_WIDTH_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private int max;

    private int progress;

    private IRoundProgressBarCallback callback;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.dp2px(context, RING_WIDTH_DP));
        paint.setColor(Color.parseColor("#F08519"));
    }

    public void setCallback(IRoundProgressBarCallback callback) {
        this.callback = callback;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 从 0 开始走, 每秒一格, 共 max 格
     */
    public void startCartoom(int max) {
        removeCallbacks(this);
        this.max = max;
        setProgress(0);
        postDelayed(this, STEP_MILLIS);
    }

    public void stopCartoom() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        setProgress(progress + 1);
        if (progress >= max) {
            if (callback != null) {
                callback.progressTimeUp();
            }
        } else {
            postDelayed(this, STEP_MILLIS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max <= 0) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
