/*
 * Supplies PaymentFrameLayout with the business-car set of five bitmaps, each decoded from a
 * drawable resource: left, middle and right backgrounds plus left and right lines.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.selnoren.taxi.passenger.R;

/**
 * The constructors only forward to the matching PaymentFrameLayout constructors and add no state.
 */
public class SpecialCarPaymentFrameLayout extends PaymentFrameLayout {
	public SpecialCarPaymentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpecialCarPaymentFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialCarPaymentFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Each loader decodes a new Bitmap from its resource on every call, so the caller owns the
	 * result; BitmapFactory.decodeResource returns null if the image cannot be decoded.
	 */
	@Override
	protected Bitmap loadLeftBg(Resources res) {
		return BitmapFactory.decodeResource(res, R.drawable.businesscar_evaluation_bg_left);
	}

	@Override
	protected Bitmap loadRightLine(Resources res) {
		return BitmapFactory.decodeResource(res, R.drawable.businesscar_evaluation_line_right);
	}

	@Override
	protected Bitmap loadMidBg(Resources res) {
		return BitmapFactory.decodeResource(res, R.drawable.businesscar_evaluation_bg_mid);
	}

	@Override
	protected Bitmap loadLeftLine(Resources res) {
		return BitmapFactory.decodeResource(res, R.drawable.businesscar_evaluation_line_left);
	}

	@Override
	protected Bitmap loadRightBg(Resources res) {
		return BitmapFactory.decodeResource(res, R.drawable.businesscar_evaluation_bg_right);
	}
}
