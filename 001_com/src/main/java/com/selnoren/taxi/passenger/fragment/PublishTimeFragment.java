/*
 * Builds the order-publishing panel where the passenger chooses immediate or booked pickup, adds a
 * tip and may opt into car sharing. Pickup time is held in mRelativeTime as milliseconds from now.
 * Immediate sets five minutes, while booking shows a TimePickFragment whose onChanged and
 * onFinishBtnClick callbacks turn the picked absolute time back into an offset and call
 * setTimestamp. The host must be a PublishToActivity, whose intercept overlay is toggled along
 * with the picker. It may also implement IVoiceOrderTimeOverflowListener to hear when a voice
 * order's offset reaches twenty minutes. The tip grows by a set step up to a limit.
 */
package com.selnoren.taxi.passenger.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.PublishToActivity;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.util.DateUtils;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

import java.util.Date;

public class PublishTimeFragment extends Fragment implements View.OnClickListener,
		TimePickFragment.OnTimePickListener {

	private static final long TWENTY_MINUTES = 1200000L;
	private static final long ONE_HOUR = 3600000L;
	
	/**
	 * Restamped whenever the time changes (the immediate click and every setTimestamp), so callers
	 * can tell when the order time was last touched.
	 */
	long mLastModifyTime = System.currentTimeMillis();

	/**
	 * An offset from the moment it is read, not an absolute time; getTimeShowFormat adds the
	 * current clock back to it.
	 */
	private long mRelativeTime;
	private int mCurrentPrice;
	TextView mPriceView;

	private Button mAddPriceBtn;
	Button mResetPriceBtn;

	private int mAddMoney;
	/**
	 * Tip ceiling from setPlimit. mLtips is the toast text shown when an add reaches it.
	 */
	private int mPlimit;
	private String mLtips;

	private TimePickFragment mTimePickFragment;

	private View tipPoolLine;
	private LinearLayout tipPoolPanel;

	/**
	 * True while the time picker is shown. showTimeTouchView sets it, and every hideTimefrag call
	 * clears it.
	 */
	private boolean       isTimeDlgShow = false;
	LinearLayout          radioImmediately, radioBook;
	ImageView             imgImmediately, imgBook;
	TextView              tvImmediately, tvBook;

	InterceptTouchView mInterceptTouchView;

	private RelativeLayout mAdvicePanel = null;

	private IVoiceOrderTimeOverflowListener mListener = null;
	private TextView mTipsTextView = null;
	private LinearLayout mTipsPanel = null;
	private LinearLayout mCarSharingPanel = null;
	private ToggleButton mCarSharingButton = null;
	
	/**
	 * 0:为立即用车， 1：预约用车
	 */
	int orderType = 0;
	
	/**
	 * True for a normal text order. When false (voice order), setTimestamp applies the
	 * twenty-minute check and then sets this back to true, so the listener fires once.
	 */
	private boolean mIsTextOrder = true;

    public interface IVoiceOrderTimeOverflowListener{
    	void onVoiceOrderTimeOverflow();
    }

	final void doCilckImmediatelyView() {
		mRelativeTime = 300000; // 立即用车的情况,默认是5分钟
	}

	final void doClickBook() {
			showTimeTouchView();
	}

	/**
	 * Zeroes hours, minutes and seconds of the current local date, then adds 172,800,000 ms (48
	 * hours).
	 */
	private long getLimitTime() {
		Date date = new Date();
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		return date.getTime() + 172800000L;
	}

	private String getTimeShowFormat() {
		// For example, an offset of 300000 read at 14:00 gives 14:05 today, so the label is the
		// "today" string followed by the formatted time. Times later than tomorrow get the full
		// date and time.
		long referTime = mRelativeTime + System.currentTimeMillis();

		if (DateUtils.isToday(referTime)) {
			return new StringBuilder(App.getInstance().getString(R.string.recordlistadatper_today)).append(DateUtils.formatTime(referTime))
					.toString();
		} else if (DateUtils.isTomorrow(referTime)) {
			return new StringBuilder(App.getInstance().getString(R.string.recordlistadatper_tomorrow)).append(DateUtils.formatTime(referTime))
					.toString();
		}

		return DateUtils.formatDateTime(referTime);
	}

	public int getCurrentPrice() {
		return mCurrentPrice;
	}
	
	public long getLastModifyTime(){
		return mLastModifyTime;
	}
	
	public int getOrderType() {
		return orderType;
	}

	public long getRelativeTime() {
		return mRelativeTime;
	}

	public TimePickFragment getTimePickFragment() {
		return mTimePickFragment;
	}
	
	/**
	 * Pairs the hide with clearing isTimeDlgShow so the flag matches the picker; the caller must
	 * still commit the transaction.
	 */
	private FragmentTransaction hideTimefrag(FragmentTransaction ft) {
		setTimeDlgShow(false);
		return ft.hide(mTimePickFragment);
	}

	/**
	 * Returns null before onCreateView has run.
	 */
	public String getTipsLabel() {
		return mTipsTextView != null ? mTipsTextView.getText().toString() : null;
	}
	
	/**
	 * Must run after tipPoolLine, mTipsPanel and tipPoolPanel are found, because the disabled
	 * branch reads or hides them. The shared container is hidden only when the tips panel is also
	 * gone.
	 */
	private void initCarSharingPanel(View v) {
		App app = App.getInstance();
		mCarSharingPanel = (LinearLayout) v.findViewById(R.id.panel_carsharing);
		if (app.isCarSharingEnabled()) {
			mCarSharingPanel.setVisibility(View.VISIBLE);
		} else {
			this.mCarSharingPanel.setVisibility(View.GONE);
			this.tipPoolLine.setVisibility(View.GONE);
			if ( mTipsPanel.getVisibility() == View.GONE ) {
				this.tipPoolPanel.setVisibility(View.GONE);
			}
		}
		mCarSharingButton =(ToggleButton) v.findViewById(R.id.button_carsharing);
	}

	/**
	 * Starts with the toggle on immediate pickup. Each click handler swaps the backgrounds, the
	 * check image and the text colours between the two halves.
	 */
	private void initOrderTimeView(View v) {
		radioImmediately = (LinearLayout) v.findViewById(R.id.radioImmediately);
		radioBook = (LinearLayout) v.findViewById(R.id.radioBook);

		imgImmediately = (ImageView) v.findViewById(R.id.imgImmediately);
		imgBook = (ImageView) v.findViewById(R.id.imgBook);

		tvImmediately = (TextView) v.findViewById(R.id.tvImmediately);
		tvBook = (TextView) v.findViewById(R.id.tvBook);

		radioImmediately
				.setBackgroundResource(R.drawable.btn_time_left_select);
		radioBook.setBackgroundResource(R.drawable.btn_time_right_selector);

		imgImmediately.setVisibility(View.VISIBLE);
		imgBook.setVisibility(View.GONE);

		tvImmediately.setTextColor(getResources().getColor(
				R.color.order_time_checked));
		tvBook.setTextColor(getResources().getColor(
				R.color.order_time_unchecked));

		// 点击立即用车
		radioImmediately.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioImmediately
						.setBackgroundResource(R.drawable.btn_time_left_select);
				radioBook.setBackgroundResource(R.drawable.btn_time_right_selector);

				imgImmediately.setVisibility(View.VISIBLE);
				imgBook.setVisibility(View.GONE);

				tvImmediately.setTextColor(getResources().getColor(
						R.color.order_time_checked));
				tvBook.setTextColor(getResources().getColor(
						R.color.order_time_unchecked));
				
				// Resets the offset to five minutes and restores the plain book label, which may
				// still show a previously picked time.
				doCilckImmediatelyView();
				
				tvBook.setText(R.string.publishtimefragment_appoint_taxi);
				
				orderType = 0;
				
				mLastModifyTime = System.currentTimeMillis();
			}
		});

		// 点击预约用车
		radioBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioImmediately
						.setBackgroundResource(R.drawable.btn_time_left_selector);
				radioBook.setBackgroundResource(R.drawable.btn_time_right_select);

				imgImmediately.setVisibility(View.GONE);
				imgBook.setVisibility(View.VISIBLE);

				tvImmediately.setTextColor(getResources().getColor(
						R.color.order_time_unchecked));
				tvBook.setTextColor(getResources().getColor(
						R.color.order_time_checked));
				
				// Only opens the picker; mRelativeTime and the label change later, when the picker
				// reports a time.
				doClickBook();
				
				orderType = 1;

			}
		});
	}

	/**
	 * On the animated path the view is set to GONE only when the animation ends, so it stays
	 * visible while it animates out.
	 */
	public void hideInterceptTouchView(boolean isAnimated) {

		if (isAnimated) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.publish_to_interceptview_hide);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mInterceptTouchView.setVisibility(View.GONE);
				}
			});
			mInterceptTouchView.startAnimation(animation);
		} else {
			mInterceptTouchView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverses showTimeTouchView: it hides the activity's intercept overlay and slides the picker
	 * out with the top-in and bottom-out animations.
	 */
	public void hideTimeTouchView() {
		((PublishToActivity) getActivity()).setInterceptHidden(true);

		FragmentManager m = getFragmentManager();
		FragmentTransaction ft = m.beginTransaction();
		ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_bottom_out);
		hideTimefrag(ft);
		ft.commit();
	}

	public void hideTipsPanel() {
		if ( mTipsPanel != null ) {
			mTipsPanel.setVisibility(View.GONE);
			this.tipPoolLine.setVisibility(View.GONE);
			// Same rule as initCarSharingPanel: the shared container goes only when the
			// car-sharing panel is gone as well.
			if ( mCarSharingPanel.getVisibility() == View.GONE ) {
				this.tipPoolPanel.setVisibility(View.GONE);
			}
		}
	}

	public boolean isTimeDlgShow() {
		return isTimeDlgShow;
	}
	
	/**
	 * Returns false without reading the toggle when car sharing is off.
	 */
	public boolean isWillingToShareCar() {
		if ( App.getInstance().isCarSharingEnabled() ) {
			return mCarSharingButton.isChecked();
		} else {
			return false;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Starts with the picker hidden. This runs here because mTimePickFragment is looked up in
		// onCreateView, which runs first.
		ft = hideTimefrag(ft);
		ft.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IVoiceOrderTimeOverflowListener) {
			mListener = (IVoiceOrderTimeOverflowListener) activity;
		}
	}

	@Override
	public void onChanged(long timestamps) {
		// Past times are ignored, leaving the previous offset and label in place.
		if (timestamps >= System.currentTimeMillis()) {
			// 这种情况,按一般提交按钮的逻辑处理
			mRelativeTime = timestamps - System.currentTimeMillis();
			setTimestamp();
		}
	}

	public void onClick(View v) {
		// minus_tip2 is the add button (mAddPriceBtn). For example, with step 5, limit 12 and
		// price 10, the price becomes 15, is clamped to 12, and the mLtips toast appears.
		if (v.getId() == R.id.minus_tip2) {
			mCurrentPrice += mAddMoney;
			if (mCurrentPrice > mPlimit) {
				mCurrentPrice = mPlimit;
				ToastUtil.showToast(App.getInstance().getApplicationContext(),mLtips);
			}
			mPriceView.setText(String.valueOf(mCurrentPrice));
		}

		// Reports a TipsClear event and sets the tip to 0; the text watcher then hides the reset
		// button.
		if ( v == mResetPriceBtn ) {
			Gardevia.onEvent("TipsClear");
			mCurrentPrice = 0;
			mPriceView.setText(String.valueOf(mCurrentPrice));
		}
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		v = inflater.inflate(R.layout.publish_time, container, false);

		mInterceptTouchView = (InterceptTouchView) v
				.findViewById(R.id.mInterceptTouchView);
		mRootLayout = (LinearLayout) v.findViewById(R.id.root_time_fragment);

		// The picker is a separate fragment found through the fragment manager, not inflated here,
		// so timepick_frag must already be attached before setCallback is called on it.
		mTimePickFragment = (TimePickFragment) getFragmentManager()
				.findFragmentById(R.id.timepick_frag);
		mTimePickFragment.setCallback(this);
		tipPoolLine = v.findViewById(R.id.tipPoolLine);
		mPriceView = (TextView) v.findViewById(R.id.tip_count);

		mAddPriceBtn = (Button) v.findViewById(R.id.minus_tip2);
		mAddPriceBtn.setOnClickListener(this);
		mResetPriceBtn = (Button) v.findViewById(R.id.price_reset);
		mResetPriceBtn.setOnClickListener(this);
		// Default tip step; setAddPriceValue can change it and relabel the button.
		mAddMoney = 5;
		mPriceView.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (mPriceView != null) {
					try {
						// The reset button shows only for a nonzero tip. Text that is not a number
						// is logged and leaves the button unchanged.
						if (Integer.parseInt(s.toString()) == 0) {
							mResetPriceBtn.setVisibility(View.GONE);
						} else {
							mResetPriceBtn.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// Setting "0" here runs the watcher, so the reset button starts hidden.
		mPriceView.setText(String.valueOf(0));
		// From the field's initial 0, this gives the same five-minute offset as the immediate
		// option.
		mRelativeTime += 300000L;

		mTipsPanel = (LinearLayout) v.findViewById(R.id.price);
		mTipsTextView = (TextView) v.findViewById(R.id.tip_label);

		tipPoolPanel = (LinearLayout) v.findViewById(R.id.tipPoolPanel);
		// Called after mTipsPanel, tipPoolLine and tipPoolPanel are assigned, because it may read
		// or hide them.
		initCarSharingPanel(v);

		mAdvicePanel = (RelativeLayout) v.findViewById(R.id.publish_to_tips);

		initOrderTimeView(v);

		return v;
	}

	@Override
	public void onFinishBtnClick() {
		hideTimeTouchView();
		// Converts the picker's absolute time into an offset from now. An offset of exactly zero
		// falls back to twenty minutes.
		mRelativeTime = mTimePickFragment.getCurrentTime() - System.currentTimeMillis();
		if (mRelativeTime == 0){
			mRelativeTime = TWENTY_MINUTES;
		}
		setTimestamp();
	}

	public void setAddPriceValue(int money) {
		mAddMoney = money;
		mAddPriceBtn.setText("+ " + mAddMoney + "\u5143");
	}

	public void setAdvicesPanelVisibility(boolean visibility) {
		if (visibility) {
			mAdvicePanel.setVisibility(View.VISIBLE);
		} else {
			mAdvicePanel.setVisibility(View.GONE);
		}
	}

	public void setLtips(String ltips) {
		this.mLtips = ltips;
	}

	public void setOrderModel(boolean isNormalOrder) {
		mIsTextOrder = isNormalOrder;
	}

	public void setPlimit(int plimit) {
		this.mPlimit = plimit;
	}

	public void setTimeDlgShow(boolean isTimeDlgShow) {
		this.isTimeDlgShow = isTimeDlgShow;
	}

	public void setTimestamp() {
		mLastModifyTime = System.currentTimeMillis();

		// Applies to a voice order with an offset of at least 1,200,000 ms, for example 30
		// minutes. The host is told, the order becomes a text order, and an open picker is closed
		// the same way hideTimeTouchView does.
		if (!mIsTextOrder && TWENTY_MINUTES <= mRelativeTime ) {
			mListener.onVoiceOrderTimeOverflow();
			mIsTextOrder = true;
			if (mTimePickFragment != null && mTimePickFragment.isVisible()) {
				FragmentManager fragMgr = getFragmentManager();
				FragmentTransaction fragTrans = fragMgr.beginTransaction();
				((PublishToActivity) getActivity()).setInterceptHidden(true);
				fragTrans.setCustomAnimations(R.anim.push_top_in,R.anim.push_bottom_out);
				hideTimefrag(fragTrans);
				fragTrans.commit();
			}
		}
		// The label is refreshed on every call, including after the overflow branch.
		tvBook.setText(getTimeShowFormat());
	}

	public void setTipsLabel(String strTips) {
		if ( mTipsTextView != null ) {
			// Empty text is ignored, so the existing label stays.
			if ( !TextUtils.isEmpty(strTips) ) {
				mTipsTextView.setText(strTips);
			}
		}
	}
	
	public void showInterceptTouchView(boolean isAnimated) {
		if (isAnimated) {
			mInterceptTouchView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.publish_to_interceptview_show);
			mInterceptTouchView.startAnimation(animation);
		} else {
			mInterceptTouchView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the activity's intercept overlay, slides the picker in from the bottom, then marks it
	 * open.
	 */
	public void showTimeTouchView() {
		((PublishToActivity) getActivity()).setInterceptVisible(true);

		FragmentManager m = getFragmentManager();
		FragmentTransaction ft = m.beginTransaction();
		ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_top_out);
		ft.show(mTimePickFragment);
		ft.commit();

		setTimeDlgShow(true);
	}

	public void showTipsPanel() {
		if ( mTipsPanel != null ) {
			mTipsPanel.setVisibility(View.VISIBLE);
		}
	}
	
	LinearLayout mRootLayout = null;
	/**
	 * Hides mRootLayout and measures destinationLayout after the next layout pass. It then slides
	 * the root down by that height over 300 ms and fades the destination in.
	 */
	public void smoothToDestination(final int distance, final LinearLayout destinationLayout) {
		if ( mRootLayout != null && destinationLayout != null ) {
			final AlphaAnimation aa = new AlphaAnimation(0, 1);//渐变动画  
		    aa.setDuration(300);  
	 
			// INVISIBLE rather than GONE, so the destination still takes part in layout and gets a
			// measured height.
			destinationLayout.setVisibility(View.INVISIBLE);
			mRootLayout.setVisibility(View.GONE);
			
			ViewTreeObserver vto = destinationLayout.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() {
		            // Removed at once so the measurement and animation run on the first layout
		            // pass only.
		            destinationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		            // For example, top 100 and bottom 340 give a 240 px slide.
		            int destinationDistance = destinationLayout.getBottom() - destinationLayout.getTop(); 
		            
		            destinationLayout.setVisibility(View.GONE);
		            mRootLayout.setVisibility(View.VISIBLE);
		 
		            TranslateAnimation ta = null;
			        ta = new TranslateAnimation(0, 0, 0, destinationDistance);
			        ta.setDuration(300);
			        ta.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Clears the translation so the root drops the slide before the
							// destination fades in.
							mRootLayout.clearAnimation();
							destinationLayout.setVisibility(View.VISIBLE);
							destinationLayout.setAnimation(aa);
							aa.startNow();
						}
					});
			        mRootLayout.setAnimation(ta);
					ta.startNow();
		        } 
		    });
		}
	}
}
