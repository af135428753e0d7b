/*
 * ImageView that tints itself with the press color while a finger is on it and clears the tint on
 * release. It handles its own touch events and calls its own stored click listener, because
 * onTouch takes every event. Moving the finger outside the view cancels both the tint and the
 * click for that gesture.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;

public class ColorFilterImageView extends ImageView implements
		View.OnTouchListener {
	private int colorPress;
	private OnClickListener mOnClickListener;
	private boolean ignore;
	/**
	 * Fully transparent, so setting it as the filter removes the press tint.
	 */
	private static final int TRANS_COLOR = Color.parseColor("#00000000");

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ColorFilterImageView);
		// Defaults to black when the ColorFilterImageView attribute is missing.
		colorPress = ta.getColor(0, Color.BLACK);
		ta.recycle();
		super.setOnTouchListener(this);
	}

	public void setColorPress(int color) {
		this.colorPress = color;
	}

	public void setColorPress(String color) {
		setColorPress(Color.parseColor(color));
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture clears the flag set by an earlier drag outside the view.
			ignore = false;
			super.setColorFilter(colorPress);
			break;
		case MotionEvent.ACTION_UP:
			// The click fires only when the finger never left the view during this gesture.
			if (!ignore) {
				super.setColorFilter(TRANS_COLOR);
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			super.setColorFilter(TRANS_COLOR);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!ignore) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				int hight = v.getHeight();
				int width = v.getWidth();
				// Edge points still count as inside, since only values below 0 or beyond the size
				// count as outside.
				if (x < 0 || y < 0 || x > width || y > hight) {
					super.setColorFilter(TRANS_COLOR);
					ignore = true;
				}
			}
			break;
		}
		// Always takes the event. The superclass never sees the gesture, so the click listener is
		// called only from here.
		return true;

	}

	/**
	 * Keeps the listener instead of passing it to the superclass, so it runs only through onTouch.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (!isClickable()) {
			this.setClickable(true);
		}
		this.mOnClickListener = listener;
	}

}
