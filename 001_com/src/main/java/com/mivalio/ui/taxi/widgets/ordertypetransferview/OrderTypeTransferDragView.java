/*
 * A slider dragged horizontally inside its parent, with its x position held in a Scroller. Touch
 * moves start zero-length scrolls and release snaps to the nearer edge. computeScroll then lays
 * the view out at the scroller's x on each frame and reports progress, which is x divided by the
 * free travel. While pointerStatus is UP, onLayout detects landing at an edge and reports the
 * selected side once per change. The scroll listener gets start and end events, and the car icon
 * reflects the side and whether the finger is dragging.
 */
package com.mivalio.ui.taxi.widgets.ordertypetransferview;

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
	
	/**
	 * The edge the slider last settled on; it is changed only in onLayout.
	 */
	private Directions direction = Directions.LEFT;
	private PointerStatus pointerStatus = PointerStatus.IDLE;
	
	/**
	 * The raw screen x of the last accepted touch point. Screen coordinates keep the deltas valid
	 * while the view moves under the finger.
	 */
	private int touchX;
	private int lastScrollX;
	
	private Scroller scroller;
	
	private ImageView carIcon;
	private int carIconRes;
	private TransferViewCallback transferCallback;
	private OrderTypeTransferView.OnOrderTypeTransferScrollListener scrollListener;

	public OrderTypeTransferDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_type_transfer_view, this, true);
		carIcon = (ImageView) findViewById(R.id.transfer_car_icon);
		
		scroller = new Scroller(context, new LinearInterpolator());
	}
	
	public void setOnOrderTypeTransferScrollListener(OrderTypeTransferView.OnOrderTypeTransferScrollListener l) {
		this.scrollListener = l;
	}
	
	public void setTransferViewCallback(TransferViewCallback transferCallback) {
		this.transferCallback = transferCallback;
	}
	
	/**
	 * The container's onLayout reads this to keep the slider at its scrolled position.
	 */
	int getCurrentX() {
		return scroller.getCurrX();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Edge detection runs only after release or a programmatic move. A layout at 0 while the
		// scroller is still past 0 is skipped, so it is not taken as landing on the left.
		if (!PointerStatus.UP.equals(pointerStatus) || (l == 0 && getCurrentX() > 0) ) {
			return;
		}
		
		if (l == 0) {//拖拽靠左
			
			if(transferCallback != null) {
				// onTaxiSelected fires only when direction was not already LEFT, so repeated
				// layouts at 0 report once. The RIGHT branch has the same guard in its condition.
				if (!Directions.LEFT.equals(direction)){
					transferCallback.onTaxiSelected();
				}
			}
			 
			direction = Directions.LEFT;
			updateCarIcon(false, direction);
			
		} else if (r == getParentWidth() && !Directions.RIGHT.equals(direction)) {//拖拽靠右
			
			if(transferCallback != null) {
				transferCallback.onSpcarSelected();
			}
			
			direction = Directions.RIGHT;
			updateCarIcon(false, direction);
		}
		
	}
	
	/**
	 * carIconRes caches the shown drawable id, so setImageResource runs only when the image
	 * changes. Its start value of 0 makes the first call set an image.
	 */
	private void updateCarIcon(boolean pressed, Directions direction) {
		if (Directions.LEFT.equals(direction)) {
			if (pressed) {
				if (carIconRes != R.drawable.taxi_car_press) {
					carIcon.setImageResource(R.drawable.taxi_car_press);
					carIconRes = R.drawable.taxi_car_press;
				}
			} else {
				if (carIconRes != R.drawable.taxi_car_normal) {
					carIcon.setImageResource(R.drawable.taxi_car_normal);
					carIconRes = R.drawable.taxi_car_normal;
				}
			}
		} else {
			if (pressed) {
				if (carIconRes != R.drawable.business_car_press) {
					carIcon.setImageResource(R.drawable.business_car_press);
					carIconRes = R.drawable.business_car_press;
				}
			} else {
				if (carIconRes != R.drawable.business_car_normal) {
					carIcon.setImageResource(R.drawable.business_car_normal);
					carIconRes = R.drawable.business_car_normal;
				}
			}
		}
	}
	
	public void animateToLeft(final boolean animate) {
		// Nothing happens when direction is already LEFT. Setting UP lets onLayout report the
		// landing. The work is posted, so it runs after the caller returns.
		if (direction != Directions.LEFT) {
			pointerStatus = PointerStatus.UP;
			post(new Runnable() {
				@Override
				public void run() {
					if (scrollListener != null) {
						scrollListener.onTransferStart(direction);
					}
					carIcon.setImageResource(R.drawable.taxi_car_normal);
					int duration = animate ? 250 : 0;
					// The scroll always starts from the right-edge x. With a parent of 300 and a
					// slider of 100, it runs from 200 by -200 to 0. A duration of 0 makes the
					// scroller finish on its first computation.
					int deltaX = -(getParentWidth() - getWidth());
					scroller.startScroll(getParentWidth() - getWidth(), scroller.getCurrY(), deltaX, 0, duration);
					invalidate();
				}
			});
		}
	}
	
	public void animateToRight(final boolean animate) {
		if (direction != Directions.RIGHT) {
			pointerStatus = PointerStatus.UP;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (scrollListener != null){
						scrollListener.onTransferStart(direction);
					}
					carIcon.setImageResource(R.drawable.business_car_normal);

					int duration = animate ? 250 : 0;
					int deltaX = getParentWidth() - getWidth();
					// The scroll starts at 0 and travels the free width; with a parent of 300 and
					// a slider of 100 it ends at 200.
					scroller.startScroll(0, scroller.getCurrY(), deltaX, 0, duration);
					
					// Without animation the view is placed at the right edge at once instead of
					// waiting for computeScroll to move it.
					if (!animate) { //无动画时直接布局到右侧
						int w = getParentWidth();
						int l = w - getWidth();
						layout(l, getTop(), w, getBottom());
					}
					requestLayout();
					
					invalidate();
				}
			}, 10);
		}
	}
	
	private int getParentWidth() {
		// The parent must be a View; its width bounds all of the slider's travel.
		return ((View)getParent()).getWidth();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			pointerStatus = PointerStatus.DOWN;
			touchX = (int) event.getRawX();
			updateCarIcon(true, direction);
			
			if (scrollListener != null) {
				scrollListener.onTransferStart(direction);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			pointerStatus = PointerStatus.MOVE;
			int touchX2 = (int) event.getRawX();
			int deltaX = touchX2 - touchX;
			// A move that would push the slider past either edge is dropped and touchX is kept.
			// For example, at x 190 with width 100 in a parent of 300, +20 would give 310 > 300. A
			// zero-length startScroll plus invalidate lets computeScroll apply the new x.
			if (!(scroller.getCurrX() + deltaX < 0 || scroller.getCurrX() + getWidth() + deltaX > getParentWidth())) {
				scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), deltaX, 0, 0);
				touchX = touchX2;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			
		case MotionEvent.ACTION_CANCEL:
			// UP falls through to here, so a cancelled gesture also restores the normal icon and
			// snaps.
			pointerStatus = PointerStatus.UP;
			
			updateCarIcon(false, direction);
			
			snapToNearestEdge();
			break;
		}
		
		return true;
	}
	
	private void snapToNearestEdge() {
		
		int scrollX = scroller.getCurrX();
		int midLine = getParentWidth() / 2;
		
		int deltaX;
		Directions dir;
		// The edge is chosen by comparing the slider's centre with the parent's midline. With a
		// parent of 300 and width 100, x 60 has centre 110 < 150, giving -60 to the left. x 120
		// has centre 170, giving 300-120-100 = 80 to the right.
		if (scrollX + getWidth() / 2 < midLine) {
			deltaX = - scrollX;
			dir = Directions.LEFT;
		} else {
			deltaX = getParentWidth() - scrollX - getWidth();
			dir = Directions.RIGHT;
		}
		
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), deltaX, 0, 160);
		invalidate();
		
		// computeScroll reports an end only when x changes, so a release exactly at an edge is
		// reported here.
		if (deltaX == 0 && scrollListener != null) {
			scrollListener.onTransferEnd(dir);
		}
	}

	@Override
	public void computeScroll() {
		
		// Once the scroller is finished this returns without invalidate, which ends the per-frame
		// loop.
		if (!scroller.computeScrollOffset()) return;

		int w = getParentWidth();
		
		// Frames outside the parent are skipped whole: there is no layout, no progress report and
		// no further invalidate.
		if (scroller.getCurrX() < 0 || scroller.getCurrX() + getWidth()> w) return;
		
		int l = scroller.getCurrX();
		layout(l, getTop(), l + getWidth(), getBottom());
		
		// onTransferEnd fires only when x changes and lands on an edge after release, so frames
		// that stay put do not repeat it.
		if (lastScrollX != l) {
			
			if ((PointerStatus.UP == pointerStatus)
					&& (l == 0 || l == w - getWidth())
					&& scrollListener != null) {
				scrollListener.onTransferEnd( l == 0 ? Directions.LEFT : Directions.RIGHT);
			}
			
			lastScrollX = l;
		}
		
		
		//按滑动进度更新车图标，并回调进度
		float progress = (float) l / (w - getWidth());
		Directions dir;
		if (progress < 0.5) {
			dir = Directions.LEFT;
		} else {
			dir = Directions.RIGHT;
		}
		
		// The icon side follows progress, not direction, and the pressed image is used only while
		// dragging.
		updateCarIcon(pointerStatus.equals(PointerStatus.MOVE), dir);
		
		
		if (transferCallback != null) {
			transferCallback.onTransferProgress(progress);
		}
		
		// Invalidating again brings computeScroll back on the next frame until the scroller
		// finishes.
		invalidate();
	}


	/** 触摸所处的状态*/
	enum PointerStatus {
		IDLE,
		DOWN,
		MOVE,
		UP;
	}
	
	/**
	 * Implemented by the container. onTransferProgress is called on each computed frame, and the
	 * two selection methods come from onLayout when the settled side changes.
	 */
	interface TransferViewCallback {
		//当拖拽进度改变后，进度为0表示正左靠拢，进度为0.5表示位于正中间;进度为1表示正靠拢右侧
		public void onTransferProgress(float progress);

		//当滑块停靠到左侧时回调
		public void onTaxiSelected();
		
		//当滑块停靠到右侧时回调
		public void onSpcarSelected();
	}
}
