/*
 * The outer order-type switch: two labelled areas plus the drag container, with a default type
 * read from the OrderTypeTransferDragView styleable. Clicks on either area and setCurrentOrderType
 * are passed to the container. The container calls back with drag progress and side changes, which
 * set the label colours and a padding that slides each label across its area. A one-shot
 * global-layout listener applies the default once the view has been laid out.
 */
package com.mivalio.ui.taxi.widgets.ordertypetransferview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * 打车方式拖拽View
 */
public class OrderTypeTransferView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, OrderTypeTransferDragContainer.OrderTypeTransferDragContainerCallback {
	private int defaultOrderType;
	private TextView taxiText, spcarText;
	private int  leftLayoutWidth;
	private int rightLayoutWidth;
	private OrderTypeTransferDragContainer dragContainer;
	private View leftLayout;
	private View rightLayout;


	public void setOnOrderTypeTransferScrollListener(OnOrderTypeTransferScrollListener l) {
		dragContainer.setOnOrderTypeTransferScrollListener(l);
	}

	public void setOnOrderTypeTransferCallback(OrderTypeTransferDragContainer.OnOrderTypeTransferCallback transferCallback) {
		dragContainer.setOnOrderTypeTransferCallback(transferCallback);
	}
	public OrderTypeTransferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.OrderTypeTransferDragView);
		// Index 0 is the first attribute of the styleable; 0 is used when it is absent.
		defaultOrderType = ta.getInt(0, 0);
		ta.recycle();

		LayoutInflater.from(context).inflate(R.layout.order_type_transfer_view_container, this, true);
		taxiText = (TextView) findViewById(R.id.tv_taxi);
		spcarText = (TextView) findViewById(R.id.tv_spcar);
		dragContainer = (OrderTypeTransferDragContainer) findViewById(R.id.orderTypeTransferView);
		dragContainer.setOrderTypeTransferDragContainerCallback(this);
		leftLayout = findViewById(R.id.left_layout);
		rightLayout = findViewById(R.id.right_layout);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		// onGlobalLayout removes this listener on its first call, so the default is applied once.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// An attribute value of 1 moves the slider to type 2, the right edge, without animation.
		// Other values leave it at the left. Posting runs the move after the current layout
		// callback.
		if (defaultOrderType == 1) {
			post(new Runnable() {
				@Override
				public void run() {
					dragContainer.setCurrentOrderType(2, false);
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(leftLayout, widthMeasureSpec, heightMeasureSpec);
		// getWidth reflects the last layout, so it is 0 before the first one. Each width is
		// captured the first time it is non-zero and is not updated after that.
		int w = leftLayout.getWidth();
		if (w != 0 && leftLayoutWidth == 0){
			leftLayoutWidth = w;
		}
		
		int w2 = rightLayout.getWidth();
		if (w2 != 0 && rightLayoutWidth == 0){
			rightLayoutWidth = w2;
		}
	}

	@Override
	public void onDragSideChanged(boolean left) {
		// true marks the taxi label green and the special-car label grey; false swaps the two
		// colours.
		if (left){
			taxiText.setTextColor(getContext().getResources().getColor(R.color.light_green));
			spcarText.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
		}else {
			taxiText.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
			spcarText.setTextColor(getContext().getResources().getColor(R.color.light_green));
		}
	}


	public int getCurrentOrderType() {
		return dragContainer.getCurrentOrderType();
	}

	public void setCurrentOrderType(int type) {
		dragContainer.setCurrentOrderType(type, true);
	}

	@Override
	public void onDragProgress(float progress) {
		// off is the space in the area beyond the label, split into off*progress of left padding
		// and off*(1-progress) of right padding. empty adds the truncation remainder back on the
		// left. With off 50 and progress 0.33, half1 is 16, half2 is 33 and empty is 1, giving
		// padding 17 and 33, so the label follows the slider.
		int off = leftLayoutWidth - taxiText.getWidth();
		int half1 = (int) (off * progress);
		int half2 = (int) (off * (1.0f - progress));
		int empty = off-(half1+half2);

		leftLayout.setPadding(empty+half1, 0, half2, 0);

		int rightOff = rightLayoutWidth - spcarText.getWidth();
		int rightHalf1 = (int) (rightOff * progress);
		int rightHalf2 = (int) (rightOff * (1.0f - progress));
		// The same split is used for the right area, with the remainder written inline.
		rightLayout.setPadding(rightOff-(rightHalf1+rightHalf2)+rightHalf1, 0, rightHalf2, 0);


	}

	@Override
	public void onClick(View v) {
		if (v == leftLayout) {
			setCurrentOrderType(1);
		} else if (v == rightLayout) {
			setCurrentOrderType(2);
		}
	}

	/**
	 * onTransferStart is called on touch down and before programmatic moves, with the side the
	 * slider is leaving. onTransferEnd is called when the slider settles at an edge.
	 */
	public interface OnOrderTypeTransferScrollListener {//拖拽开始与结束监听器

		public void onTransferStart(Directions direction);

		public void onTransferEnd(Directions direction);
	}
}
