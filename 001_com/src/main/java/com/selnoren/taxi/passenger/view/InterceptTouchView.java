/*
 * A LinearLayout that consumes every touch that reaches it and, by default, keeps all touches away
 * from its children.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 拦截点击事件的视图
 * 
 */
public class InterceptTouchView extends LinearLayout {

	/**
	 * 是否拦截自由控件的点击事件
	 */
	private boolean interceptChildTouch;

	/**
	 * @param context
	 * @param attrs
	 */
	public InterceptTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.InterceptTouchView);
		// Attribute index 0 defaults to true; the one-argument constructor leaves the field false.
		interceptChildTouch = array.getBoolean(0, true);
		array.recycle();
	}

	/**
	 * @param context
	 */
	public InterceptTouchView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the touch, so views behind this one do not get it.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When set, every event is taken before any child sees it; otherwise LinearLayout's normal
		// rule applies.
		return interceptChildTouch ? true : super
				.onInterceptTouchEvent(ev);
	}

}
