/*
 * Wraps the drag container with two labels whose colors and paddings follow the thumb. Taps on the
 * label areas and setCurrentOrderType select type 1 or 2 through the container. The container's
 * offset callbacks highlight the label on the thumb's half and slide each label within its area.
 * An attribute read at construction can start the control at type 2 once the first layout is done.
 */
package com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class OrderTypeTransferView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, OrderTypeTransferDragContainer.OrderTypeTransferDragContainerCallback {
	private int direction;

    OrderTypeTransferDragContainer mOrderTypeTransferDragContainer;
    private TextView taxiTextView;
    private TextView spcarTextView;
	private View textViewParentLeft;
	private View textViewParentRight;
    private int textViewParentLeftLength;
    private int textViewParentRightLength;

    public void setOnOrderTypeTransferScrollListener(OnOrderTypeTransferScrollListener onOrderTypeTransferScrollListener){
        mOrderTypeTransferDragContainer.setOnOrderTypeTransferScrollListener(onOrderTypeTransferScrollListener);
    }

    public void setOnOrderTypeTransferCallback(OrderTypeTransferDragContainer.OnOrderTypeTransferCallback OnOrderTypeTransferCallback){
        mOrderTypeTransferDragContainer.setOnOrderTypeTransferCallback(OnOrderTypeTransferCallback);
    }

	public OrderTypeTransferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.OrderTypeTransferDragView);
		// Reads the first attribute of the OrderTypeTransferDragView styleable, defaulting to 0.
		// Only the value 1 has an effect, in onGlobalLayout.
		direction = typedArray.getInt(0, 0);
		typedArray.recycle();
		LayoutInflater.from(context).inflate(R.layout.older_order_type_transfer_view_container, this, true);
        taxiTextView = (TextView) findViewById(R.id.tv_taxi);
        spcarTextView = (TextView) findViewById(R.id.tv_spcar);
        mOrderTypeTransferDragContainer = (OrderTypeTransferDragContainer) findViewById(R.id.orderTypeTransferView);
        mOrderTypeTransferDragContainer.setOrderTypeTransferDragContainerCallback(this);
		textViewParentLeft = findViewById(R.id.left_layout);
		textViewParentRight = findViewById(R.id.right_layout);
        textViewParentLeft.setOnClickListener(this);
        textViewParentRight.setOnClickListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// The listener is removed on its first call, so the start position is applied only once.
		// The change is posted so it runs after the current layout pass.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if(direction==1){
			post(new Runnable(){
				@Override
				public void run() {
					mOrderTypeTransferDragContainer.setCurrentOrderType(2,false);
				}});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(textViewParentLeft,widthMeasureSpec,heightMeasureSpec);
		// getWidth is zero until the first layout, so each width is recorded the first time it is
		// nonzero and then kept, even if the area later resizes.
		int width = textViewParentLeft.getWidth();
		if(width != 0 && textViewParentLeftLength==0){
            textViewParentLeftLength = width;
		}
		width = textViewParentRight.getWidth();
		if(width != 0 && textViewParentRightLength==0){
            textViewParentRightLength = width;
		}
	}

    @Override
    public void onTransferCenterPoint(boolean isLeft) {
        if (isLeft){
            // The left half highlights the taxi label and greys the other one; the right half does
            // the reverse.
            taxiTextView.setTextColor(getContext().getResources().getColor(R.color.light_green));
            spcarTextView.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
        }else {
            taxiTextView.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
            spcarTextView.setTextColor(getContext().getResources().getColor(R.color.light_green));
        }
    }

    public int getCurrentOrderType() {
        return mOrderTypeTransferDragContainer.getCurrentOrderType();
    }

    public void setCurrentOrderType(int orderType) {
        mOrderTypeTransferDragContainer.setCurrentOrderType(orderType, true);
    }

    @Override
    public void onTransferOffsetChanged(float offset){
    	// The slack is the area width minus the label width. The left padding grows and the right
    	// padding shrinks with the offset, so the label slides across its area.
    	int length = (int) (textViewParentLeftLength - taxiTextView.getWidth());
    	int i = (int)(length * offset);
    	int k = (int)(length * (1-offset));
    	// The left padding works out to length minus k, which absorbs rounding so both paddings
    	// sum to length. For example, length 33 and offset 0.3 give i 9 and k 23, so the paddings
    	// are 10 and 23.
    	textViewParentLeft.setPadding(length-(i + k) +i,0,k,0);
    	
    	length = (int) (textViewParentRightLength - spcarTextView.getWidth());
    	i = (int)(length * offset);
    	k = (int)(length * (1-offset));
        textViewParentRight.setPadding(length-(i + k) +i,0,k,0);
    }

    @Override
    public void onClick(View v) {
        if (v == textViewParentLeft){
            setCurrentOrderType(1);
        }else if (v == textViewParentRight){
            setCurrentOrderType(2);
        }
    }

    public static interface OnOrderTypeTransferScrollListener{
        void onOrderTypeTransferScrollStart(Directions direction);
        void onOrderTypeTransferScrollFinish(Directions direction);
    }
}
