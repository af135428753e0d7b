/*
 * TextView that replaces its measured height with a value it computes itself. After the normal
 * measure, and only if a text layout already exists, it keeps the measured width. It sets the
 * height to the rounded-up estimated text height plus the compound top and bottom padding. The
 * estimate ignores this view's own width and any line breaks: it divides the text's single-line
 * pixel width by the display width less the parent's horizontal padding.
 */
package com.mivalio.ui.common.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint("FloatMath")
public class CustomMeasureTextView extends TextView {

	public CustomMeasureTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomMeasureTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMeasureTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Layout layout = this.getLayout();
		if (null != layout) {
			// Example: 700 px of text on a 720 px display with 20 px parent padding on each side
			// leaves 680 px, so ceil(700/680) = 2 lines; with a 30 px line height that is 60, plus
			// the top and bottom padding.
			int height = (int) FloatMath
					.ceil(computeTextHeight(this.getText().toString()))
					+ getCompoundPaddingTop() + getCompoundPaddingBottom();
			int width = this.getMeasuredWidth();
			this.setMeasuredDimension(width, height);
		}
	}

	// Line count from the text width over the screen width minus the parent's padding, times the line height
	private float computeTextHeight(String text) {
		// The context must be an Activity and the parent a ViewGroup, or these casts throw
		// ClassCastException.
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		int screenWidth = display.getWidth();

		ViewGroup win = (ViewGroup) getParent();
		int leftPadding = (int) (win.getPaddingLeft());
		int rightPadding = (int) (win.getPaddingRight());

		Paint paint = this.getPaint();
		FontMetrics fontMetrics = paint.getFontMetrics();

		float textWidth = paint.measureText(text);
		screenWidth = screenWidth - leftPadding - rightPadding;

		// Empty text measures 0 wide, giving 0 lines, so the height is only the padding.
		int lines = (int) Math.ceil(textWidth / screenWidth);
		// Ascent is negative, so descent minus ascent is the full line height without extra
		// leading.
		float height = lines * (fontMetrics.descent - fontMetrics.ascent);

		return height;
	}

}
