package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the record button of the older home screen: startCartoom runs it from empty
 * to full in the given number of seconds, then tells the callback that the time is up;
 * stopCartoom stops it where it is.
 */
public class RoundProgressBar extends View {

	private static final int STROKE_WIDTH = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private IRoundProgressBarCallback callback;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			setProgress(progress + 1);
			if (progress >= max) {
				if (callback != null) {
					callback.progressTimeUp();
				}
			} else {
				postDelayed(this, 1000);
			}
		}
	};

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setColor(Color.rgb(0x3F, 0x9F, 0x3F));
	}

	public void setCallback(IRoundProgressBarCallback callback) {
		this.callback = callback;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** Runs from empty to full in maxSeconds seconds. */
	public void startCartoom(int maxSeconds) {
		removeCallbacks(tick);
		max = maxSeconds;
		setProgress(0);
		postDelayed(tick, 1000);
	}

	public void stopCartoom() {
		removeCallbacks(tick);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = STROKE_WIDTH / 2f;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	public interface IRoundProgressBarCallback {
		void progressTimeUp();
	}
}
