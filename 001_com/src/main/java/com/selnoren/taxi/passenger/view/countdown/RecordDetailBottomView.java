/*
 * Bottom panel of a record detail screen that shows a boarding button, a discussion text or a
 * minute countdown, depending on a ManagingOrder. setBottomData reads the order's price, state and
 * expire time and asks EvaluateManager for an evaluate state. It starts the TimerCountDown when
 * enough time remains. When that countdown ends, the panel swaps to the boarding button and tells
 * the registered finish listener. onDestroy stops the countdown's timer.
 */
package com.selnoren.taxi.passenger.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.recordorder.ManagingOrder;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.InterceptTouchView;

public class RecordDetailBottomView extends RelativeLayout {

	Button btn_aboard;

	TimerCountDown timerCountDown;

	LinearLayout container_bottom;

	private TextView tv_discuss;
	private ManagingOrder managingOrder;
	private Context context;

	/**
	 * Fifteen minutes in milliseconds. The countdown starts only when at least this much remains,
	 * and the value is also handed to the timer as its end threshold.
	 */
	private long dismissCountDownTime = 900000;

	OnCountdownFinishListener onCountdownFinishListener = null;

	private boolean inited = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// On the first layout, a new InterceptTouchView as tall as this panel is inserted at index
		// 0, so it sits beneath every inflated child. The flag keeps later layouts from adding
		// another.
		if (!inited) {
			InterceptTouchView masker = new InterceptTouchView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, getMeasuredHeight());
			masker.setLayoutParams(params);
			addView(masker, 0);
			inited = true;
		}
	}

	public RecordDetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecordDetailBottomView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.record_detail_bottompannel, this);
		btn_aboard = (Button) view.findViewById(R.id.btn_aboard);
		tv_discuss = (TextView) view.findViewById(R.id.tv_discuss);
		container_bottom = (LinearLayout) view.findViewById(R.id.container_bottom);
		timerCountDown = (TimerCountDown) view.findViewById(R.id.timer_countdown);
	}

	public android.widget.Button getAboardButton() {
		return btn_aboard;
	}

	public void setOnAboardClickListener(OnClickListener onClickListener) {
		btn_aboard.setOnClickListener(onClickListener);
	}

	public void setBottomData(ManagingOrder data) {
		managingOrder = data;
		if (managingOrder != null) {
			// A price of 0 takes the first branch, which hides the countdown and never starts it;
			// any other price may start it.
			boolean is_completed_data = managingOrder.getPrice() == 0;
			if (is_completed_data) {
				timerCountDown.setVisibility(GONE);

				if (managingOrder.getOrderInfo() != null) {
					int state = managingOrder.getState();
					EvaluateManager.EvaluateState evaluateState = EvaluateManager.getEvaluateState(
							state, managingOrder.getExpireTime());
					// States other than the two handled here leave the views as they were.
					if (evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {
						//待确认状态, 显示上车按钮
						btn_aboard.setVisibility(VISIBLE);
						container_bottom.setVisibility(GONE);
					} else if (evaluateState == EvaluateManager.EvaluateState.STATE_NOT_ABOARD) {
						//未上车
						switchToDiscusspannel();
						tv_discuss
								.setText(context.getString(EvaluateManager.getUnaboardReasonResId(state)));
					}
				}
			} else {
				EvaluateManager.EvaluateState evaluateState = EvaluateManager.getEvaluateState(
						managingOrder.getState(), managingOrder.getExpireTime());
				if (evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {
					// The current time is shifted by the local offset from GMT+8 before the
					// subtraction. With expiry 20 minutes ahead, leaveMills is 1,200,000, which is
					// at least 900,000, so the countdown shows. At 10 minutes it is 600,000, and
					// the boarding button shows instead.
					long expire_time = managingOrder.getExpireTime();//计算剩余时间
					long current_time = System.currentTimeMillis() + TimeUtils.getLocalOffsetFromGmt8();
					long leaveMills = expire_time - current_time;
					if (leaveMills >= dismissCountDownTime) {
						container_bottom.setVisibility(VISIBLE);
						timerCountDown.setVisibility(VISIBLE);
						btn_aboard.setVisibility(GONE);
						tv_discuss.setVisibility(GONE);

						timerCountDown.setTimeStartEnd(expire_time, dismissCountDownTime);
						timerCountDown.startCountDownTimer(countDownlistenrer);
					} else {
						container_bottom.setVisibility(GONE);
						btn_aboard.setVisibility(VISIBLE);
						timerCountDown.stopCountDownTimer();
					}
				} else if (evaluateState == EvaluateManager.EvaluateState.STATE_NOT_ABOARD) {
					timerCountDown.stopCountDownTimer();
					timerCountDown.setVisibility(GONE);
					switchToDiscusspannel();
					tv_discuss.setText(context
							.getString(EvaluateManager.getUnaboardReasonResId(managingOrder
									.getState())));
				}
			}
		}
	}

	private void switchToDiscusspannel() {
		btn_aboard.setVisibility(GONE);
		container_bottom.setVisibility(VISIBLE);
		tv_discuss.setVisibility(VISIBLE);
	}

	TimerCountDown.OnTimeCountDownListenrer countDownlistenrer = new TimerCountDown.OnTimeCountDownListenrer() {

		@Override
		public void onTimerCountingDown(TimerCountDown.TimePoint timePoint) {
		}

		@Override
		public void onTimerCountDownEnd() {
			// Once time runs out, the panel swaps to the boarding button before the outside
			// listener is told.
			timerCountDown.stopCountDownTimer();
			timerCountDown.setVisibility(GONE);
			
			container_bottom.setVisibility(GONE);
			btn_aboard.setVisibility(VISIBLE);
			
			if(onCountdownFinishListener!=null){
				onCountdownFinishListener.onCountdownFinish();
			}
		}

		@Override
		public void onCountDownPreStart() {
		}
	};

	/**
	 * Cancels the timer so its background thread stops scheduling ticks once the screen is gone.
	 */
	public void onDestroy() {
		timerCountDown.stopCountDownTimer();
	}

	public interface OnCountdownFinishListener {
		public void onCountdownFinish();
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null turns notification off.
	 */
	public void setOnCountdownFinishListener(OnCountdownFinishListener onCountdownFinishListener) {
		this.onCountdownFinishListener = onCountdownFinishListener;
	}
}
