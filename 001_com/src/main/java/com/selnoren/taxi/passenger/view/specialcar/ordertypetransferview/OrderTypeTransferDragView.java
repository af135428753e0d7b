/*
 * A thumb that the user drags horizontally across its parent and that snaps to the left or right
 * end on release. A Scroller holds the thumb's x. Touch moves apply zero-duration scrolls, while
 * releases and programmatic transfers start timed ones. computeScroll lays the thumb out at each
 * scroller position and reports a 0 to 1 offset. onLayout sees when a released thumb sits at an
 * end and fires onTransferToLeft or onTransferToRight. The scroll listener gets a start notice on
 * touch down and on transfers, and a finish notice when the thumb lands on an end.
 */
package com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;

public class OrderTypeTransferDragView extends RelativeLayout {
	public static final String TAG = "OrderTypeTransferView";
	private static final int ACTION_UP_SCROLL_DURATION = 160;
	private static final int TRANS_SCROLL_DURATION = 250;
	
	/**
	 * onLayout and computeScroll report end positions only in the UP state, and the MOVE state
	 * selects the pressed icon while scrolling.
	 */
	private PointerStatus pointerStatus = PointerStatus.IDLE;
	/**
	 * The side the thumb last settled on. It is compared before firing side callbacks, so the
	 * right-side callback is sent once per change of side.
	 */
	Directions direction = Directions.LEFT;
	OrderTypeTransferView.OnOrderTypeTransferScrollListener mOnOrderTypeTransferScrollListener;
	Scroller mScroller;
	ImageView transferIcon;
	/**
	 * The last drawable set on the icon, so repeated calls for the same state skip
	 * setImageResource.
	 */
	private int lastIconRes;
	
	//记录上一次滑动的scrollX
	private int lastScrollX;
	/**
	 * Raw screen x of the last accepted touch point, used as the base for the next move delta.
	 */
	private int lastX;
    private TransferViewCallback mTransferViewCallback;
	public OrderTypeTransferDragView(Context context, AttributeSet att) {
		super(context, att);
		
		LayoutInflater.from(context).inflate(
				R.layout.order_type_transfer_view, this, true);
		transferIcon = (ImageView) findViewById(R.id.transfer_car_icon);
		mScroller = new Scroller(context,new LinearInterpolator());
	}
	
	public void setOnOrderTypeTransferScrollListener(OrderTypeTransferView.OnOrderTypeTransferScrollListener onOrderTypeTransferScrollListener){
		mOnOrderTypeTransferScrollListener = onOrderTypeTransferScrollListener;
	}

    public void setTransferViewCallback(TransferViewCallback TransferViewCallback){
        this.mTransferViewCallback = TransferViewCallback;
    }

	int getCurrentX(){
		return mScroller.getCurrX();
	}
	
	@Override
	protected void onLayout(boolean changed,int l,int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		// The body runs once, and break only leaves it early. It is entered when the left edge is
		// nonzero, or when the left edge is 0 and the scroller's x is at or below 0.
		do{
			if(PointerStatus.UP.equals(pointerStatus)){
				if(l !=0 || getCurrentX() <=0){
					if(l==0){//往左边
                        if(mTransferViewCallback != null && !Directions.LEFT.equals(direction))
						    mTransferViewCallback.onTransferToLeft();
						direction = Directions.LEFT;
						updateDragIconState(false, direction);
					}else{//往右边
						// This counts as the right end only when the right edge meets the parent's
						// width. Other positions leave direction unchanged.
						if(r==getParentWidth()){
							if(!Directions.RIGHT.equals(direction)){
                                if(mTransferViewCallback != null)
								    mTransferViewCallback.onTransferToRight();
								direction = Directions.RIGHT;
								updateDragIconState(false,direction);
							}
						}
					}
					break;
				}
			}
		}while(false);
	}
	
	private void updateDragIconState(boolean onDown,Directions direction){
		if(Directions.LEFT.equals(direction)){
			if(onDown){
				if(lastIconRes!=R.drawable.taxi_car_press){
					transferIcon.setImageResource(R.drawable.taxi_car_press);
					lastIconRes =  R.drawable.taxi_car_press;
				}
			}else{
				if(lastIconRes!=R.drawable.taxi_car_normal){
					transferIcon.setImageResource(R.drawable.taxi_car_normal);
					lastIconRes = R.drawable.taxi_car_normal;
				}
			}
		}else{
			if(onDown){
				if(lastIconRes != R.drawable.business_car_press){
					transferIcon.setImageResource(R.drawable.business_car_press);
					lastIconRes = R.drawable.business_car_press;
				}
			}else{
				if(lastIconRes != R.drawable.business_car_normal)	{
					transferIcon.setImageResource(R.drawable.business_car_normal);
					lastIconRes = R.drawable.business_car_normal;
				}
			}
		}
	}
	
	public void transferToLeft(final boolean anim){
		if(direction != Directions.LEFT){
		pointerStatus = PointerStatus.UP;
		post(new Runnable(){
			@Override
			public void run() {
				if(mOnOrderTypeTransferScrollListener!=null){
					mOnOrderTypeTransferScrollListener.onOrderTypeTransferScrollStart(direction);
				}
				transferIcon.setImageResource(R.drawable.taxi_car_normal);
				int duration = anim?TRANS_SCROLL_DURATION:0;
				// A negative travel from the rightmost x (parent width minus thumb width) back to
				// 0. With anim false the duration is 0, so the jump is immediate.
				int dx = -(getParentWidth()-getWidth());
				mScroller.startScroll(getParentWidth()-getWidth(), mScroller.getCurrY(), dx, 0,duration);
				invalidate();
			}});
		}
	}
	
	public void transferToRight(final boolean anim){
		if(direction != Directions.RIGHT){
			pointerStatus = PointerStatus.UP;
			postDelayed(new Runnable(){
				@Override
				public void run() {
					if(mOnOrderTypeTransferScrollListener!=null)
						mOnOrderTypeTransferScrollListener.onOrderTypeTransferScrollStart(direction);
					transferIcon.setImageResource(R.drawable.business_car_normal);
					int duration = anim?TRANS_SCROLL_DURATION:0;
					// Travels from 0 to the rightmost x. For example, a parent of 300 and a thumb
					// of 100 give a 200 pixel scroll.
					mScroller.startScroll(0, mScroller.getCurrY(), getParentWidth()-getWidth(), 0,duration);
					// Calling layout directly at the right end runs onLayout with r equal to the
					// parent width, so the side change is reported at once.
					if(!anim){
						int right =  getParentWidth();
						int left = right - getWidth();
						layout(left, getTop(), right, getBottom());
					}
					requestLayout();
					invalidate();
				}},10);
		}
	}
	
	final int getParentWidth(){
		return ((View)getParent()).getWidth();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pointerStatus = PointerStatus.DOWN;
			lastX = (int)event.getRawX();
			updateDragIconState(true, direction);
			if(mOnOrderTypeTransferScrollListener!=null)
				mOnOrderTypeTransferScrollListener.onOrderTypeTransferScrollStart(direction);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerStatus = PointerStatus.MOVE;
			int currentX = (int) event.getRawX();
			int dx = currentX - lastX;
			// The delta is applied only if the thumb stays inside the parent. For example, with
			// parent 300, thumb 100, x 190 and dx 20, the right edge would be 310. That move is
			// dropped and lastX is kept, so later deltas are measured from the last accepted
			// point.
			if(mScroller.getCurrX()+dx>=0 && (mScroller.getCurrX()+getWidth()+dx)<=getParentWidth()){
				int startX = mScroller.getCurrX();
				int startY = mScroller.getCurrY();
				mScroller.startScroll(startX, startY, dx, 0, 0);
				lastX = currentX;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointerStatus = PointerStatus.UP;
			updateDragIconState(false, direction);
			judgeActionWhenActionUp();
			break;
		}
		
		// Every event is consumed, so this view keeps receiving the move and up events of the
		// gesture.
		return true;
	}
	
	private void judgeActionWhenActionUp(){
		int currentX = mScroller.getCurrX();
		int dx;
		Directions targetDirection;
		int rightLen = getParentWidth();
		int centerX = rightLen/2;
		// Snaps toward the half that holds the thumb's center. With parent 300 and thumb 100, x 90
		// puts the center at 140, below 150, so dx is -90. x 120 puts the center at 170, so dx is
		// 300-120-100 = 80.
		if(getWidth()/2+currentX<centerX){//回到左边，所以dx为负
			dx = -currentX;
			targetDirection = Directions.LEFT;
		}else{
			dx = rightLen - currentX - getWidth();
			targetDirection = Directions.RIGHT;
		}

		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(),dx, 0, ACTION_UP_SCROLL_DURATION);
		invalidate();
		// computeScroll reports a finish only when x changes, which it does not when there is no
		// distance to travel, so the finish is sent here.
		if(dx==0){
			if(mOnOrderTypeTransferScrollListener!=null)
			mOnOrderTypeTransferScrollListener.onOrderTypeTransferScrollFinish(targetDirection);
		}
	}

	@Override
	public void computeScroll(){
		if(mScroller.computeScrollOffset()){
			int rightLen = getParentWidth();
			// Positions outside 0 to the rightmost x are ignored, so the thumb is never laid out
			// past either edge.
			if(mScroller.getCurrX()>=0 && (mScroller.getCurrX()+getWidth() <=rightLen)){
				int newX = mScroller.getCurrX();
				layout(newX,getTop(),newX + getWidth(),getBottom());
				// The finish notice needs a changed x, a released pointer and an end position, so
				// it fires as a scroll lands on 0 or on the rightmost x.
				if(lastScrollX != newX){
					if(PointerStatus.UP==pointerStatus){
						if(newX==0||newX==rightLen - getWidth()){
							if(mOnOrderTypeTransferScrollListener!=null){
								mOnOrderTypeTransferScrollListener.onOrderTypeTransferScrollFinish(newX==0?Directions.LEFT:Directions.RIGHT);
							}
						}
					}
					lastScrollX = newX;
				}
				// Runs from 0 at the left end to 1 at the right. For example, x 50 with 200 pixels
				// of travel gives 0.25, which selects the left-side icon.
				float scrollOffset = (float)newX/(rightLen - getWidth());
				Directions dir = scrollOffset < 0.5 ? Directions.LEFT : Directions.RIGHT;
				updateDragIconState(pointerStatus.equals(PointerStatus.MOVE), dir);
                if (mTransferViewCallback != null){
                    mTransferViewCallback.onTransferOffsetChanged(scrollOffset);
                }
				// Keeps computeScroll running on later frames until the scroller finishes.
				invalidate();
			}
		}
	}
	
	enum PointerStatus{
		IDLE,
		DOWN,
		MOVE,
		UP
	}

    interface TransferViewCallback{
        void onTransferOffsetChanged(float offset);
        void onTransferToLeft();
        void onTransferToRight();
    }
}
