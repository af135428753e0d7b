/*
 * Shows one of three panels for a fare estimate: a loading panel, an error message, or a detail
 * panel with the product name, an optional coupon line and the total fee with its amount coloured.
 * Callers are expected to call startLoad first and then one of the two endLoad methods, which hide
 * the other panels each time. The view and every descendant are disabled during loading and error
 * and re-enabled on success. A click anywhere on the view is forwarded to the registered listener.
 * The constructor reads one styled dimension and uses it as the right padding of all three panels.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.mivalio.bridge.http.specialcar.response.Product;

/**
 * 根据起始点预估车费的View
 */
public class SpecialCarfarePredictView extends FrameLayout implements
		View.OnClickListener {
	/**
	 * Receives taps on the whole view; may stay null, in which case taps do nothing.
	 */
	private SpecialCarfarePredictViewClickListener callback;
	
	public void setSpecialCarfarePredictViewClickListener(SpecialCarfarePredictViewClickListener callback) {
		this.callback = callback;
	}

	private RelativeLayout mEstimateStatusLayout;
	private LinearLayout mEstimateFeeDetailLayout;
	private TextView mSpecialCarFeeEstimateStatusView;

	private TextView mSpecialCarTypeView;// 显示特惠车
	private TextView mSpecialCarTotalFeeView;// 预估车费
	private TextView mSpecialCarCuponView;// 红包或消费券
	

	public SpecialCarfarePredictView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SpecialCarfarePredictView);
		// Reads index 0 of the styleable array; when the attribute is absent this is -1, and that
		// value is passed unchanged to the three setPadding calls below.
		int paddingRight = a.getDimensionPixelSize(0, -1);
		a.recycle();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view itself, so the click listener set next
		// is installed on this FrameLayout.
		View root = layoutInflater.inflate(R.layout.car_fare_predict_view,
				this, true);
		root.setClickable(true);
		root.setOnClickListener(this);

		// The layout must provide this id as a RelativeLayout, or the cast throws during
		// construction.
		mEstimateStatusLayout = (RelativeLayout) ViewUtils.findView((ViewGroup) this,
				R.id.special_car_order_fee_estimating);
		mEstimateStatusLayout
				.setPadding(mEstimateStatusLayout.getPaddingLeft(),
						mEstimateStatusLayout.getPaddingTop(), paddingRight,
						mEstimateStatusLayout.getPaddingBottom());

		mEstimateFeeDetailLayout = (LinearLayout) ViewUtils.findView((ViewGroup) this,
				R.id.specialcar_fee_estimate_detail);
		mEstimateFeeDetailLayout.setPadding(mEstimateFeeDetailLayout
				.getPaddingLeft(), mEstimateFeeDetailLayout.getPaddingTop(),
				paddingRight, mEstimateFeeDetailLayout.getPaddingBottom());

		mSpecialCarFeeEstimateStatusView = (TextView) findViewById(R.id.special_car_order_fee_estimate_error);
		mSpecialCarFeeEstimateStatusView.setPadding(
				mSpecialCarFeeEstimateStatusView.getPaddingLeft(),
				mSpecialCarFeeEstimateStatusView.getPaddingTop(), paddingRight,
				mSpecialCarFeeEstimateStatusView.getPaddingBottom());

		mSpecialCarTypeView =(TextView) findViewById(R.id.special_car_type);
		
		mSpecialCarTotalFeeView = (TextView) findViewById(R.id.special_car_total_fee);
		
		mSpecialCarCuponView = (TextView) findViewById(R.id.special_car_cupon);
		
	}

	public void startLoad() {
		mEstimateFeeDetailLayout.setVisibility(View.GONE);
		mSpecialCarFeeEstimateStatusView.setVisibility(View.GONE);
		mEstimateStatusLayout.setVisibility(View.VISIBLE);
		// A disabled view that is clickable still consumes touches but does not run its
		// OnClickListener, so taps are ignored while the estimate is loading.
		enableView(this, false);
	}
	public void endLoadWhenErr() {
		mEstimateFeeDetailLayout.setVisibility(View.GONE);
		mEstimateStatusLayout.setVisibility(View.GONE);
		mSpecialCarFeeEstimateStatusView.setVisibility(View.VISIBLE);
		// The view stays disabled after an error, so taps are ignored until a later successful
		// estimate.
		enableView(this, false);

	}
	/**
	 * When product is null the detail panel is still shown and enabled, but its three texts keep
	 * whatever an earlier call set.
	 */
	public void endLoadWhenSuccess(double totalFee,int couponPrice,Product product) {
		mEstimateFeeDetailLayout.setVisibility(View.VISIBLE);
		mSpecialCarFeeEstimateStatusView.setVisibility(View.GONE);
		mEstimateStatusLayout.setVisibility(View.GONE);
		if(product!=null){
			mSpecialCarTypeView.setText(product.getName());
			int cuponPrice = couponPrice;
			String cuponText = null;
			// Only a positive coupon gets a line, for example 5 formats the voucher string with
			// "5"; zero or negative leaves cuponText null, which clears any previous coupon text.
			if (cuponPrice > 0) {
				cuponText = String.format(getContext().getString(R.string.fare_predict_result_with_voucher_last), String.valueOf(cuponPrice));
			}
			mSpecialCarCuponView.setText(cuponText);
			String realTotalFee = CommonFormater.formatDouble(totalFee);
			String totalFeeText = String.format(
					getContext().getString(
							R.string.fare_predict_result_with_voucher_pre), realTotalFee);
			SpannableString spanText = new SpannableString(totalFeeText);
			// indexOf finds the first occurrence of the formatted fee in the full sentence; for a
			// sentence "Fare 12.5" and fee "12.5" the index is 5 and the span covers characters 5
			// to 9. When the fee text is not found, the sentence is shown without colour.
			int index = totalFeeText.indexOf(realTotalFee);
			if (-1 != index) {
				spanText.setSpan(new ForegroundColorSpan(Color
						.parseColor("#FFAC1E")), index, index
						+ realTotalFee.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			mSpecialCarTotalFeeView.setText(spanText);
		}
		
		enableView(this, true);
	}

	/**
	 * Walks the tree depth first, changing every child before its parent, so this view and all its
	 * descendants end up in the same enabled state.
	 */
	private void enableView(View parent, boolean enable) {
		if (parent instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) parent;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				enableView(vg.getChildAt(i), enable);
			}
		}
		parent.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		// The view passed in is not checked, so any click on this view reaches the listener the
		// same way.
		if (null != callback) {
			callback.onSpecialCarfarePredictViewClick();
		}
	}

	public interface SpecialCarfarePredictViewClickListener {
		void onSpecialCarfarePredictViewClick();
	}
}
