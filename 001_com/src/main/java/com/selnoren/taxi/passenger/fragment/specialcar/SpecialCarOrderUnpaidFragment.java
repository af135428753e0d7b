/*
 * Shows the fare page of a special-car order. It takes the order from the host activity when
 * attached, and wires the pay button, channel selector and fee list when its view is created. A
 * pay click branches on the checked channel number.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.view.slidinglistview.SlideExpandableListView;
import com.selnoren.taxi.passenger.view.specialcar.PaymentChannelView;

/**
 * 特车订单计价页
 */
public class SpecialCarOrderUnpaidFragment extends BaseScreenFragment implements View.OnClickListener {

	public interface OnSpecialCarOrderListener {
		public SpecialCarOrder getSpecialCarOrder();
	}
	
	private SpecialCarOrder order;

	private SlideExpandableListView feeListView; // 账单详情列表
	private Button payButton; // 支付按钮
	private PaymentChannelView paymentChannelView; // 支付通道



	@Override
	public int getLayoutResId() {
		return R.layout.specialcar_order_unpaid_layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement OnSpecialCarOrderListener, or this cast throws
		// ClassCastException.
		order = ((OnSpecialCarOrderListener) activity).getSpecialCarOrder();
	}

	@Override
	public void onViewCreated() {

		payButton = findView(R.id.payment_button);
		payButton.setOnClickListener(this);

		paymentChannelView = findView(R.id.payment_channel_view);
		feeListView = findView(R.id.specialcar_order_fee_listview);
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			// Only channels 1 and 2 are handled; any other value makes the click do nothing.
			int channel = paymentChannelView.getChannelChecked();
			if (channel == 1) {
				payByChannelOne();
			} else if (channel == 2) {
				payByChannelTwo();
			}
		}
	}

	private void payByChannelOne() {
	}

	private void payByChannelTwo() {
	}
}
