/*
 * Holds the transfer panel and a submit-button area inside an inner root layout, and slides that
 * root down or back up to hide or show the buttons. showBtn and hideBtn set the target state and
 * post a Scroller start. computeScroll then moves root to the Scroller's current Y on each frame
 * and calls invalidate until the scroll ends. onLayout puts root at the same Y on every layout
 * pass, so a re-layout keeps the slide. The view starts hidden, with no animation.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferView;

public class OrderTypeTransferSlidingView extends RelativeLayout{
    private Button mSubmitOrderButton;

    private LinearLayout mSubmitOrderLayout;


    private static final int SCROLL_DURATION_MILLIS = 120;

    private OrderTypeTransferView mTransferView;

    /**
     * It starts as BUTTON_SHOW so that the first hideBtn call from onFinishInflate passes its
     * guard.
     */
    Status state = Status.BUTTON_SHOW;
    RelativeLayout root;
    Scroller mScroller;

    private Context mContext;

    /**
     * The distance in pixels, converted from 55dp, that root moves down to hide the buttons.
     */
    int mAddPriceButtonHeight;

	public static enum Status {
        BUTTON_SHOW,
		BUTTON_HIDE
	}

	public Status getStatus() {
		return state;
	}

    /**
     * View在xml定义时才会调用此构造方法
     */
    public OrderTypeTransferSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.order_transfer_sliding_view, this, true);
    }

    /**
     * 布局加载完成后调用，初始时隐藏按钮
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        // The zero-duration scroll puts root at its hidden position on the first frame, with no
        // visible slide.
        hideBtn(false);
    }

    private void findView(){
        mTransferView = (OrderTypeTransferView) findViewById(R.id.transfer_pannel);
        mSubmitOrderLayout = (LinearLayout) findViewById(R.id.orderinfoverify_bottom_layout);
        mSubmitOrderButton = (Button) findViewById(R.id.submit_order);
        mAddPriceButtonHeight = ViewUtils.dip2px(mContext, 55.0F);
        mScroller = new Scroller(mContext, new LinearInterpolator());
        root = (RelativeLayout) findViewById(R.id.root_ordertype_transfer);

    }
	public void showBtn() {
		if (state != Status.BUTTON_SHOW) {
			state = Status.BUTTON_SHOW;
			// Posting waits until root has a laid-out top to start from.
			post(new Runnable() {
				@Override
				public void run() {
					// Scroll back from wherever root currently is to its resting top of 0.
					int dy = root.getTop();
					//invalidate后会调用computeScroll执行滚动
					mScroller.startScroll(0, root.getTop(), 0, -dy, SCROLL_DURATION_MILLIS);
					invalidate();
				}
			});

		}
		
	}
	
	public void hideBtn(final boolean isAnimate) {
		if (state != Status.BUTTON_HIDE) {
			state = Status.BUTTON_HIDE;
			post(new Runnable() {
				@Override
				public void run() {
					// The hidden position is root's current top plus the button height; from a top
					// of 0, root ends 55dp lower.
					int dy = mAddPriceButtonHeight;
					if(isAnimate){
						mScroller.startScroll(0, root.getTop(), 0, dy, SCROLL_DURATION_MILLIS);
					}else{
						// Even with duration 0, computeScrollOffset returns true once and jumps to
						// the final Y, so computeScroll still moves root.
						mScroller.startScroll(0, root.getTop(), 0, dy, 0);
					}
					invalidate();
				}
			});

		}
	}

    /**
     * 按Scroller当前位置重新放置root
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        PLog.debug("morning", "onLayout is called " + mScroller.getCurrY());
        // Without this, the parent's layout pass would put root back at its layout position and
        // drop the slide.
        root.layout(0, mScroller.getCurrY(), root.getWidth(), mScroller.getCurrY() + root.getHeight());
    }

    public RelativeLayout getMyRootView(){
        return root;
    }


    public OrderTypeTransferView getOrderTypeTransferView(){
        return mTransferView;
    }

    public LinearLayout getSubmitLayout(){
        return mSubmitOrderLayout;
    }

    public Button getSubmitButton(){
        return mSubmitOrderButton;
    }
    
    public void setSubmitButtonText(){
    	mSubmitOrderButton.setText(R.string.orderinfoverify_publish_taxi_submit);
    }

    @Override
    public void computeScroll() {
        // This is true while a scroll is running; each invalidate brings another call, until the
        // final Y is reached.
        if (mScroller.computeScrollOffset()) {

            root.layout(0, mScroller.getCurrY(), root.getWidth(), mScroller.getCurrY() + root.getHeight());
            invalidate();
        }
    }

}
