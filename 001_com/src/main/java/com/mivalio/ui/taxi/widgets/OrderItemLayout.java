/*
 * A FrameLayout with no behavior of its own: each of its three constructors calls initView, which
 * is empty, so children are laid out exactly as FrameLayout does.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OrderItemLayout extends FrameLayout {

	public OrderItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public OrderItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OrderItemLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
	}

}
