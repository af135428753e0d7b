package com.selnoren.taxi.passenger.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a side menu: its label (the layout's android:text), an optional icon after the
 * label, a value, and on the right a mark (an arrow by default, or a "new" mark with a count).
 */
public class SlidingMenuItem extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final TextView labelView;
	private final ImageView midView;
	private final TextView contentView;
	private final TextView rightTextView;
	private final ImageView rightView;
	private final int rightDefaultRes;

	public SlidingMenuItem(Context context) {
		this(context, null);
	}

	public SlidingMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		labelView = new TextView(context);
		midView = new ImageView(context);
		contentView = new TextView(context);
		rightTextView = new TextView(context);
		rightView = new ImageView(context);
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(midView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (textRes != 0) {
				labelView.setText(textRes);
			} else {
				labelView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
			}
			rightDefaultRes = attrs.getAttributeResourceValue(ANDROID_NS, "drawableRight", 0);
		} else {
			rightDefaultRes = 0;
		}
		contentView.setGravity(Gravity.RIGHT);
		setRightDrawableDefault();
	}

	public void setMidDrawableRes(int resId) {
		midView.setImageResource(resId);
	}

	public void setContentValue(CharSequence value) {
		contentView.setText(value);
	}

	public void setRightText(CharSequence text) {
		rightTextView.setText(text);
	}

	public void setRightDrawableRes(int resId) {
		rightTextView.setText("");
		rightView.setImageResource(resId);
	}

	public void setRightDrawableDefault() {
		setRightDrawableRes(rightDefaultRes);
	}
}
