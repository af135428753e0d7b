/*
 * Panel that slides its inner root view up and down with a Scroller, between top 0 (shown) and
 * 65dp (hidden). showBtn and hideBtn change the state and tell the add-price panel at once, but
 * start the scroll in a posted runnable so it reads root's top after any pending layout.
 * computeScroll places root at the scroller's current Y on each frame and calls the callback when
 * root reaches 0 or the hidden height. onLayout places root at the same Y, so a relayout does not
 * move it back. onFinishInflate finds the child views and hides the panel with no animation.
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

public class AddPriceSlidingView extends RelativeLayout {
    /**
     * Starts as BUTTON_SHOW so the hideBtn(false) call in onFinishInflate passes its guard and the
     * panel begins hidden.
     */
    Status state = Status.BUTTON_SHOW;
    Scroller mScroller;
    private AddPriceSlidingViewCallBack mListener;
    /**
     * 65dp converted to pixels in findView. It is how far hideBtn slides and the Y at which
     * onHideCalled fires.
     */
    int mAddPriceButtonHeight;
    private static final int SCROLL_DURATION_MILLIS = 120;
    RelativeLayout root;
    private OrderTypeTransferView mTransferView;
    private WaitForOrderAddPricePannel mAddPricePannel;
    private LinearLayout mSubmitOrderLayout;
    private Button mSubmitOrderButton;
    private Context mContext;

    public enum Status {
        BUTTON_SHOW, BUTTON_HIDE
    }

    public AddPriceSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.add_price_sliding_view, this, true);
    }

    public Status getStatus() {
        return state;
    }

    /**
     * Must run before showBtn, hideBtn, onLayout or computeScroll, because they all use the
     * Scroller and views set here.
     */
    private void findView() {
        mAddPricePannel = (WaitForOrderAddPricePannel) findViewById(R.id.add_price_pannel);
        mTransferView = (OrderTypeTransferView) findViewById(R.id.transfer_pannel);
        mSubmitOrderLayout = (LinearLayout) findViewById(R.id.orderinfoverify_bottom_layout);
        mSubmitOrderButton = (Button) findViewById(R.id.submit_order);

        mAddPriceButtonHeight = ViewUtils.dip2px(mContext,65);
        mScroller = new Scroller(mContext, new LinearInterpolator());
        root = (RelativeLayout) findViewById(R.id.root);
    }

    /**
     * Does nothing when already shown. The scroll moves by minus the current top, so it always
     * ends at 0. For example, a top of 130px scrolls by -130.
     */
    public void showBtn() {
        if (state != Status.BUTTON_SHOW) {
            state = Status.BUTTON_SHOW;
            mAddPricePannel.setStatus(state);

            post(new Runnable() {

                @Override
                public void run() {
                    int aph = root.getTop();
                    // Moves up from wherever root is, e.g. from a top of 65dp, back to 0, where
                    // computeScroll reports onShowCalled.
                    mScroller.startScroll(0, root.getTop(), 0, -aph, SCROLL_DURATION_MILLIS);
                    invalidate();
                }
            });
        }
    }

    /**
     * Does nothing when already hidden. The scroll moves down by the button height from the
     * current top. With animate false the duration is 0, so the first computeScroll places root at
     * the end at once.
     */
    public void hideBtn(final boolean animate) {
        if (state != Status.BUTTON_HIDE) {
            state = Status.BUTTON_HIDE;
            mAddPricePannel.setStatus(state);

            post(new Runnable() {

                @Override
                public void run() {
                    int aph = mAddPriceButtonHeight;
                    if (animate) {
                        mScroller.startScroll(0, root.getTop(), 0, aph, SCROLL_DURATION_MILLIS);
                    } else {
                        mScroller.startScroll(0, root.getTop(), 0, aph, 0);
                    }
                    invalidate();
                }
            });
        }
    }

    /**
     * Same as hideBtn(boolean), but first stores the listener that will get onHideCalled. If the
     * panel is already hidden, the call returns early and the listener is not stored.
     */
    public void hideBtn(final boolean animate, AddPriceSlidingViewCallBack listener) {
        if (state != Status.BUTTON_HIDE) {
            mListener = listener;
            state = Status.BUTTON_HIDE;
            mAddPricePannel.setStatus(state);

            post(new Runnable() {

                @Override
                public void run() {
                    int aph = mAddPriceButtonHeight;
                    if (animate) {
                        mScroller.startScroll(0, root.getTop(), 0, aph, SCROLL_DURATION_MILLIS);
                    } else {
                        mScroller.startScroll(0, root.getTop(), 0, aph, 0);
                    }
                    invalidate();
                }
            });
        }
    }

    /**
     * The superclass places root as the XML says. It is then laid out again at the scroller's Y so
     * it keeps its slid position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        PLog.debug("morning", "onLayout is called " + mScroller.getCurrY());
        root.layout(0, mScroller.getCurrY(), root.getWidth(), mScroller.getCurrY() + root.getHeight());
    }

    public RelativeLayout getMyRootView() {
        return root;
    }

    public WaitForOrderAddPricePannel getWaitForOrderAddPricePannel() {
        return mAddPricePannel;
    }

    public OrderTypeTransferView getOrderTypeTransferView() {
        return mTransferView;
    }


    public void setCallBack(AddPriceSlidingViewCallBack listener) {
        mListener = listener;
    }

    public LinearLayout getSubmitLayout(){
        return mSubmitOrderLayout;
    }

    public Button getSubmitButton(){
        return mSubmitOrderButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        hideBtn(false);
    }

    /**
     * The Y last seen in computeScroll, so each callback fires once when root arrives at 0 or the
     * hidden height, not on every frame. It starts at 0.
     */
    int lastY;
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            root.layout(0, mScroller.getCurrY(), root.getWidth(), mScroller.getCurrY() + root.getHeight());
            int currY = mScroller.getCurrY();
            if (currY != lastY) {
                if (currY == 0) {
                    if (mListener != null) {
                        mListener.onShowCalled();
                    }
                } else if (currY == mAddPriceButtonHeight) {
                    if (mListener != null) {
                        PLog.debug("morning", "mListener onHideCalled" + mScroller.getCurrY());
                        mListener.onHideCalled();
                    }
                }
                lastY = currY;
            }

            invalidate();
        }
    }

    /**
     * Notified when the slide reaches the shown position (0) or the hidden position (the button
     * height).
     */
    public static interface AddPriceSlidingViewCallBack {
        public void onShowCalled();

        public void onHideCalled();
    }
}
