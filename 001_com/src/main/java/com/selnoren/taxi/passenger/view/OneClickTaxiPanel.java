/*
 * Panel of three one-click taxi buttons (home, work, common) that start hidden and pop up one
 * after another with an overshooting animation. onFinishInflate builds the child layout and
 * animations, and it must run before popUpOneByOne or the icon setters are called. The buttons
 * stay unclickable until the last animation ends; the panel then marks itself expanded and tells
 * the ViewBinder. Clicks go to the binder and are debounced for one second.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.util.LogUtil;

public class OneClickTaxiPanel extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

	/**
	 * The stagger between buttons; work starts after 60 ms and common after 120 ms.
	 */
	private static final int delayMils = 60;

	/**
	 * Back easing overshoots past the end and settles, giving the pop effect.
	 */
	private static final Interpolator mInterpolator = new BackInterpolator(EasingType.Type.OUT, 2f);

	/**
	 * Debounce flag; it is cleared on a click and set again 1000 ms later.
	 */
	boolean enable = true;

	/**
	 * Set to true only when the third animation ends.
	 */
	private boolean expand;

	private ImageButton oneClickHome;

	ImageButton oneClickWork;

	ImageButton oneClickCommon;

	/**
	 * There is one Animation per button because the animations run at staggered times.
	 */
	private Animation popupAnim1;

	Animation popupAnim2;

	Animation popupAnim3;

	private ViewBinder mViewBinder;

	public OneClickTaxiPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initAnim() {
		popupAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.popuponebyone);
		popupAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.popuponebyone);
		popupAnim3 = AnimationUtils.loadAnimation(getContext(), R.anim.popuponebyone);

		popupAnim1.setInterpolator(mInterpolator);
		popupAnim2.setInterpolator(mInterpolator);
		popupAnim3.setInterpolator(mInterpolator);
		// Only the third animation is listened to, since it starts last and marks the end of the
		// whole pop-up.
		popupAnim3.setAnimationListener(this);
	}

	public void initCommonIcon(boolean isActive){
		if(isActive){
			oneClickCommon.setImageResource(R.drawable.one_click_active_common_selector);
		}else{
			oneClickCommon.setImageResource(R.drawable.one_click_unactive_common_selector);
		}
	}

	public void initHomeIcon(boolean isActive){
		if(isActive){
			oneClickHome.setImageResource(R.drawable.one_click_active_home_selector);
		}else{
			oneClickHome.setImageResource(R.drawable.one_click_unactive_home_selector);
		}
	}

	public void initWorkIcon(boolean isActive){
		if(isActive){
			oneClickWork.setImageResource(R.drawable.one_click_active_work_selector);
		}else{
			oneClickWork.setImageResource(R.drawable.one_click_unactive_work_selector);
		}
	}

	public boolean isExpand() {
		return expand;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtil.log("一键打车：onAnimationEnd");
		// An identity check, so only the end of the common button's animation enables the buttons.
		if (popupAnim3 == animation) {
			oneClickHome.setClickable(true);
			oneClickWork.setClickable(true);
			oneClickCommon.setClickable(true);
			expand = true;

			if (mViewBinder != null) {
				mViewBinder.onPopupFinished();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// Any click within a second of the last accepted one is ignored; the binder may be null,
		// and the click is then dropped.
		if (enable) {
			enable = false;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					enable = true;
				}
			}, 1000);

			if (v == oneClickHome) {
				if (mViewBinder != null) {
					mViewBinder.onClickHome();
				}
			} else if (v == oneClickWork) {
				if (mViewBinder != null) {
					mViewBinder.onClickWork();
				}
			} else if (v == oneClickCommon) {
				if (mViewBinder != null) {
					mViewBinder.onClickCommon();
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflated with no root, so the layout parameters are given explicitly when the view is
		// added below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.one_click_taxi_panel, null);

		oneClickHome = (ImageButton) view.findViewById(R.id.oneClickHome);
		oneClickWork = (ImageButton) view.findViewById(R.id.oneClickWork);
		oneClickCommon = (ImageButton) view.findViewById(R.id.oneClickCommon);
		
		oneClickHome.setOnClickListener(this);
		oneClickWork.setOnClickListener(this);
		oneClickCommon.setOnClickListener(this);

		// All buttons stay hidden until popUpOneByOne shows them.
		oneClickHome.setVisibility(View.INVISIBLE);
		oneClickWork.setVisibility(View.INVISIBLE);
		oneClickCommon.setVisibility(View.INVISIBLE);

		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// initAnim runs after inflation, so the animations exist before any pop-up.
		initAnim();
	}

	public void popUpOneByOne() {
		// Clickability is turned off after the click listeners were attached, and it is restored
		// in onAnimationEnd.
		oneClickHome.setClickable(false);
		oneClickWork.setClickable(false);
		oneClickCommon.setClickable(false);

		oneClickHome.setVisibility(View.VISIBLE);
		oneClickHome.startAnimation(popupAnim1);

		// Each posted runnable shows its button just before starting that button's animation.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				oneClickWork.setVisibility(View.VISIBLE);
				oneClickWork.startAnimation(popupAnim2);
			}
		}, delayMils);

		postDelayed(new Runnable() {
			@Override
			public void run() {
				oneClickCommon.setVisibility(View.VISIBLE);
				oneClickCommon.startAnimation(popupAnim3);
			}
		}, delayMils * 2);
	}

	public void setViewBinder(ViewBinder mViewBinder) {
		this.mViewBinder = mViewBinder;
	}

	public interface ViewBinder{
		void onClickHome();

		void onClickWork();

		void onClickCommon();

		void onPopupFinished();
	}
}
