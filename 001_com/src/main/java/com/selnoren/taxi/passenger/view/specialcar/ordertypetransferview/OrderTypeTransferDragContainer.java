/*
 * Hosts the draggable thumb and two tap targets, and keeps the chosen order type: 1 for the left
 * end and 2 for the right. Taps and setCurrentOrderType move the thumb through transferToLeft or
 * transferToRight. The thumb reports back through TransferViewCallback, which updates the type and
 * notifies OnOrderTypeTransferCallback. Scroll offsets from the thumb go on to
 * OrderTypeTransferDragContainerCallback, with an extra notice each time the thumb crosses its
 * midpoint.
 */
package com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

public class OrderTypeTransferDragContainer extends LinearLayout implements View.OnClickListener,OrderTypeTransferDragView.TransferViewCallback{
	
	private OrderTypeTransferDragView mOrderTypeTransferDragView;
	private View transTaxiBtn;
	private View transSpcarBtn;
    /**
     * Starts at 1, which matches the thumb's initial left side.
     */
    private int currentOrderType = 1;

    public static interface OnOrderTypeTransferCallback {
        public void onOrderTypeTransfer(int orderType);
    }

    public static interface OrderTypeTransferDragContainerCallback {
        public void onTransferOffsetChanged(float offset);

        public void onTransferCenterPoint(boolean isLeft);
    }

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    /**
     * Holds DIRECTION_LEFT or DIRECTION_RIGHT. Its default 0 equals DIRECTION_LEFT, so no midpoint
     * notice fires until the offset first reaches 0.5.
     */
    private int curDirection;
    private OnOrderTypeTransferCallback OnOrderTypeTransferCallback;
    private OrderTypeTransferDragContainerCallback mOnOrderTypeTransferCenterPointCallback;

    public OrderTypeTransferDragContainer(Context context,AttributeSet attrs){
		super(context,attrs);
		
		LayoutInflater.from(context).inflate(
				R.layout.older_order_type_transfer_container, this, true);
		mOrderTypeTransferDragView = (OrderTypeTransferDragView) findViewById(R.id.transfer_view);
		mOrderTypeTransferDragView.setTransferViewCallback(this);
		transTaxiBtn = findViewById(R.id.trans_btn_taxi);
		transSpcarBtn = findViewById(R.id.trans_btn_spcar);
		transTaxiBtn.setOnClickListener(this);
		transSpcarBtn.setOnClickListener(this);
	}

    public void setOnOrderTypeTransferScrollListener(OrderTypeTransferView.OnOrderTypeTransferScrollListener onOrderTypeTransferScrollListener){
		mOrderTypeTransferDragView.setOnOrderTypeTransferScrollListener(onOrderTypeTransferScrollListener);
	}

    public void setOnOrderTypeTransferCallback(OnOrderTypeTransferCallback OnOrderTypeTransferCallback){
        this.OnOrderTypeTransferCallback = OnOrderTypeTransferCallback;
    }

    public void setOrderTypeTransferDragContainerCallback(OrderTypeTransferDragContainerCallback OnOrderTypeTransferCenterPointCallback) {
        this.mOnOrderTypeTransferCenterPointCallback = OnOrderTypeTransferCenterPointCallback;
    }

    public int getCurrentOrderType() {
        return currentOrderType;
    }

    /**
     * The type is stored before the thumb moves, so getCurrentOrderType reflects it at once.
     * Values other than 1 or 2 are kept but leave the thumb where it is.
     */
    public void setCurrentOrderType(int orderType, boolean anim) {
        currentOrderType = orderType;
        if (currentOrderType == 1) {
            mOrderTypeTransferDragView.transferToLeft(anim);
        } else if (currentOrderType == 2) {
            mOrderTypeTransferDragView.transferToRight(anim);
        }
    }
	
	@Override
	protected void onLayout(boolean changed ,int l ,int t ,int r ,int b){
		super.onLayout(changed,l,t,r,b);
		
        // The base layout puts the thumb back at its inflated position, so it is laid out again at
        // the scroller's current x. This keeps a dragged or animated position across layout
        // passes.
        int x = mOrderTypeTransferDragView.getCurrentX();
		mOrderTypeTransferDragView.layout(x, 0, x + mOrderTypeTransferDragView.getWidth(), mOrderTypeTransferDragView.getHeight());
	}
	
	@Override
	public void onTransferToLeft() {
        // Called from the thumb's onLayout when the thumb settles at the left end with the pointer
        // released.
        currentOrderType = 1;
        if (OnOrderTypeTransferCallback != null) {
            OnOrderTypeTransferCallback.onOrderTypeTransfer(currentOrderType);
        }
	}

	@Override
	public void onTransferToRight() {
        currentOrderType = 2;
        if (OnOrderTypeTransferCallback != null) {
            OnOrderTypeTransferCallback.onOrderTypeTransfer(currentOrderType);
        }
	}

    @Override
    public void onTransferOffsetChanged(float offset) {
        // Only a crossing of the 0.5 line triggers onTransferCenterPoint, with true for the left
        // half. For example, offsets 0.4, 0.6 and 0.7 give a single call, with false, at 0.6.
        if(offset < 0.5){
            if(curDirection == DIRECTION_RIGHT){
                curDirection = DIRECTION_LEFT;
                if(mOnOrderTypeTransferCenterPointCallback != null)
                    mOnOrderTypeTransferCenterPointCallback.onTransferCenterPoint(true);
            }
        }else{
            if(curDirection == DIRECTION_LEFT){
                curDirection = DIRECTION_RIGHT;
                if(mOnOrderTypeTransferCenterPointCallback != null)
                    mOnOrderTypeTransferCenterPointCallback.onTransferCenterPoint(false);
                             }
         }

        // Every offset is passed on, crossing or not, so listeners can follow the thumb frame by
        // frame.
        if (mOnOrderTypeTransferCenterPointCallback != null){
            mOnOrderTypeTransferCenterPointCallback.onTransferOffsetChanged(offset);
        }
    }

	@Override
	public void onClick(View v) {
		if(v==transTaxiBtn){
			setCurrentOrderType(1, true);
		}else if(v==transSpcarBtn){
			setCurrentOrderType(2, true);
		}
	}
}
