package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The sound wave of the older home screen's recorder: while it runs, the wave picture pulses
 * (fading between half and full) every 300 ms.
 */
public class RecordAnimImageView extends ImageView {

	private boolean running;
	private boolean dim;
	private final Runnable pulse = new Runnable() {
		@Override
		public void run() {
			dim = !dim;
			setAlpha(dim ? 0.5f : 1f);
			if (running) {
				postDelayed(this, 300);
			}
		}
	};

	public RecordAnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		running = true;
		removeCallbacks(pulse);
		post(pulse);
	}

	public void stop() {
		running = false;
		removeCallbacks(pulse);
		dim = false;
		setAlpha(1f);
	}
}
