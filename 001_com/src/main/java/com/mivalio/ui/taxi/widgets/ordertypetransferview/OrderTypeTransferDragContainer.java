/*
 * Hosts the draggable slider and two tap buttons, and turns slider events into an order type: 1 at
 * the left, 2 at the right. Taps and setCurrentOrderType move the slider through animateToLeft or
 * animateToRight. The slider reports back through onTaxiSelected or onSpcarSelected when it lands
 * at an edge, and through onTransferProgress while it moves. These are passed on to the two
 * registered callbacks. onLayout places the slider again at the scroller's x, so a relayout of
 * this container keeps the slider where it is.
 */
package com.mivalio.ui.taxi.widgets.ordertypetransferview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

public class OrderTypeTransferDragContainer extends LinearLayout implements View.OnClickListener, OrderTypeTransferDragView.TransferViewCallback {
	
	/**
	 * This starts at 1 because the slider starts at the left.
	 */
	private int orderType = 1;
	private OrderTypeTransferDragView dragView;
	private View taxiButton;
	private View spcarButton;
	/**
	 * 0 means the slider is in the left half and 1 means the right half; it starts at 0.
	 */
	private int dragSide;
	
	public OrderTypeTransferDragContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_type_transfer_container, this, true);
		dragView = (OrderTypeTransferDragView) findViewById(R.id.transfer_view);
		dragView.setTransferViewCallback(this);
				
		taxiButton = findViewById(R.id.trans_btn_taxi);
		spcarButton = findViewById(R.id.trans_btn_spcar);
		taxiButton.setOnClickListener(this);
		spcarButton.setOnClickListener(this);
	}

	public void setOnOrderTypeTransferScrollListener(OrderTypeTransferView.OnOrderTypeTransferScrollListener l) {
		dragView.setOnOrderTypeTransferScrollListener(l);
	}

	private OnOrderTypeTransferCallback transferCallback;
	
	public void setOnOrderTypeTransferCallback(OnOrderTypeTransferCallback transferCallback) {
		this.transferCallback = transferCallback;
	}


	private OrderTypeTransferDragContainerCallback dragCallback;

	public void setOrderTypeTransferDragContainerCallback(OrderTypeTransferDragContainerCallback dragCallback) {
		this.dragCallback = dragCallback;
	}
	
	public int getCurrentOrderType() {
		return orderType;
	}
	
	/**
	 * Other type values are stored but move nothing. The slider's landing callbacks later set
	 * orderType again.
	 */
	public void setCurrentOrderType(int type, boolean animate) {
		orderType = type;
		if (type == 1) {
			dragView.animateToLeft(animate);			
		} else if (type == 2) {
			dragView.animateToRight(animate);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The scroller's current x replaces the position super gave the slider, so a drag or
		// animation is not undone by layout.
		int left = dragView.getCurrentX();
		int right = left + dragView.getWidth();
		int bottom = dragView.getHeight();
		dragView.layout(left, 0 , right, bottom);
	}

	@Override
	public void onTaxiSelected() {
		orderType = 1;
		if (transferCallback != null) {
			transferCallback.onOrderTypeChanged(orderType);
		}
	}

	@Override
	public void onSpcarSelected() {
		orderType = 2;
		if (transferCallback != null) {
			transferCallback.onOrderTypeChanged(orderType);
		}
	}


	@Override
	public void onTransferProgress(float progress) {
		// The side callback fires only when the midline is crossed. For example, 0.3 with dragSide
		// 1 sets 0 and reports true, and a second 0.3 reports nothing. Exactly 0.5 counts as the
		// right side, and onDragProgress runs on every call.
		if (progress < 0.5) {
			if (dragSide == 1){
				dragSide = 0;
				if (dragCallback != null){
					dragCallback.onDragSideChanged(true);
				}
			}
		} else {
			if (dragSide == 0){
				dragSide = 1;
				if (dragCallback != null){
					dragCallback.onDragSideChanged(false);
				}
			}
		}
		if (dragCallback != null){
			dragCallback.onDragProgress(progress);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == taxiButton) {//点击左分叉
			setCurrentOrderType(1, true);
		} else if (v == spcarButton) {//点击右分叉
			setCurrentOrderType(2, true);
		}
	}


	public interface OrderTypeTransferDragContainerCallback {
		//当拖拽进度改变后，进度为0表示正左靠拢，进度为0.5表示位于正中间;进度为1表示正靠拢右侧
		void onDragProgress(float progress);

		/**
		 * 当滑块的位置越过中线切换到另一侧后回调
		 * @param isLeft true：当前滑块在左侧
		 */
		void onDragSideChanged(boolean isLeft);
	}
	
	public interface OnOrderTypeTransferCallback {
		/**
		 * 当前打车类型改变后回调
		 * @param currentOrderType 1：出租车 2：专车
		 */
		void onOrderTypeChanged(int currentOrderType);
	}
}
