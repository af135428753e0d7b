/*
 * A bottom sheet container that slides its single child menu up from the bottom edge over a
 * full-size tinted background that fades in, and reverses both to hide. After inflation it
 * requires exactly one child with id android.R.id.content, adds the background behind it and pins
 * the menu to the bottom centre. show() and hide() start paired translate and alpha animations,
 * while the menu animations' listener callbacks keep isAnimating and isShow in step and collapse
 * the views to GONE once hiding ends. Touch handling lets taps on the menu through and uses a tap
 * elsewhere to hide it.
 */
package com.selnoren.taxi.passenger.view.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

/**
 * <pre>
 * 
 * 从底部滑出的菜单
 * </pre>
 */
public class CustomVerticalMenu extends RelativeLayout implements
		OnTouchListener, AnimationListener {

	private static final int DEFAULT_ANIM_MILLS = 500;

	private View menuView;
	private View background;

	/**
	 * When true, a press that reaches the container rather than the menu hides the menu.
	 */
	private boolean touchOutSideDismiss;
	/**
	 * Fill colour of the background view, which fades in from alpha 0 to 1 on show.
	 */
	private int shadowColor;
	/**
	 * 显示菜单动画耗时
	 */
	private long showAnimMills;
	/**
	 * 隐藏菜单动画耗时
	 */
	private long hideAnimMills;

	private TranslateAnimation animShowMenu;
	private TranslateAnimation animHideMenu;

	private AlphaAnimation animShowBG;
	private AlphaAnimation animHideBG;

	private static Interpolator mInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			return t;
		}
	};
	/**
	 * 菜单栏是否正在显示或隐藏动画中
	 */
	private boolean isAnimating;

	private Context context;

	/**
	 * Set as soon as show() starts; cleared only when the hide animation ends, so it stays true
	 * while hiding runs.
	 */
	private boolean isShow;

	public CustomVerticalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Attributes are read by index in styleable order; defaults are dismiss-on-outside-touch
		// true, black shadow and 500 ms for each animation.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.commonMenu);
		touchOutSideDismiss = a.getBoolean(0,
				true);
		shadowColor = a.getColor(1, android.graphics.Color.BLACK);
		showAnimMills = a.getInteger(2,
				DEFAULT_ANIM_MILLS);
		hideAnimMills = a.getInteger(3,
				DEFAULT_ANIM_MILLS);

		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so the menu and its children always see touches first.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press only reaches here when no child consumed it, meaning it landed outside the
			// menu.
			if (touchOutSideDismiss && isShow) {
				hide();
			}
			// The press is consumed even when nothing is hidden, so touches never fall through to
			// views beneath the container.
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == menuView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Consuming the menu's own press keeps it from reaching the container's
				// onTouchEvent and hiding the menu.
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		final int count = getChildCount();
		if (count == 0) {
			throw new RuntimeException(
					"The CommonMenu must contains a child view!");
		}
		if (count > 1) {
			throw new RuntimeException(
					"The CommonMenu could only contain a child view!");
		}

		boolean success = false;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getId() == android.R.id.content) {
				menuView = child;
				success = true;
				break;
			}
		}

		if (!success) {
			throw new RuntimeException(
					"The CommonMenu must contains a child view!");
		}

		// The background must be created before the animations and the hide, because both later
		// steps use it.
		initMenuView();
		initAnims();
		setVisibility(View.GONE);
	}

	private void initAnims() {
		// show menu
		animShowMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, // from
																				// XType
				Animation.RELATIVE_TO_SELF, 0, // to XType
				Animation.RELATIVE_TO_SELF, 1, // from YType
				Animation.RELATIVE_TO_SELF, 0); // to YType
		animShowMenu.setDuration(showAnimMills);
		animShowMenu.setAnimationListener(this);

		// hide menu
		animHideMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, // from
																				// XType
				Animation.RELATIVE_TO_SELF, 0, // to XType
				Animation.RELATIVE_TO_SELF, 0, // from YType
				Animation.RELATIVE_TO_SELF, 1); // to YType
		animHideMenu.setDuration(hideAnimMills);
		animHideMenu.setAnimationListener(this);

		// The background animations have no listener, so all state changes are driven by the menu
		// animations.
		animShowBG = new AlphaAnimation(0, 1);
		animShowBG.setDuration(showAnimMills);

		animHideBG = new AlphaAnimation(1, 0);
		animHideBG.setDuration(hideAnimMills);
	}

	private void initMenuView() {
		// 背景
		background = new View(context);
		background.setBackgroundColor(shadowColor);
		background.setVisibility(View.GONE);
		// menuView is already child 0, so the background is added after it; menuView is then
		// removed and re-added so it is drawn last, above the background.
		addView(background, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 菜单动作条
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				menuView.getLayoutParams().width,
				menuView.getLayoutParams().height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Re-adding applies the new bottom and centre rules while keeping the child's declared
		// width and height.
		removeView(menuView);
		addView(menuView, lp);

		menuView.setOnTouchListener(this);
		menuView.setVisibility(View.GONE);
	}

	public void show() {
		// isAnimating is only set in onAnimationStart, so calls made while either menu animation
		// runs are ignored.
		if (!isAnimating) {
			if(mCustomVerticalMenuCallback != null) {
				mCustomVerticalMenuCallback.onCustomVerticalMenuStartShow();
			}
			setVisibility(View.VISIBLE);
			menuView.setVisibility(View.VISIBLE);
			menuView.startAnimation(animShowMenu);
			background.startAnimation(animShowBG);
			isShow = true;
		}
	}
	
	/**
	 * Makes everything visible at once, with no animation, callback or change to isShow.
	 */
	public void preShow() {
		setVisibility(View.VISIBLE);
		menuView.setVisibility(View.VISIBLE);
		background.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (!isAnimating) {
			if(mCustomVerticalMenuCallback != null) {
				mCustomVerticalMenuCallback.onCustomVerticalMenuStartHide();
			}
			menuView.startAnimation(animHideMenu);
			background.startAnimation(animHideBG);
		}
	}

	public boolean isShow() {
		return isShow;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared for both show and hide, making the next show() or hide() call possible again.
		isAnimating = false;

		if (animation == animHideMenu) {
			isShow = false;
			menuView.setVisibility(View.GONE);
			background.setVisibility(View.GONE);
			setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The container is made visible for either animation, because hide may start after preShow
		// or a plain visibility change.
		setVisibility(View.VISIBLE);
		if (animation == animShowMenu) {
			menuView.setVisibility(View.VISIBLE);
			background.setVisibility(View.VISIBLE);
		}

		isAnimating = true;
	}
	
	public CustomVerticalMenuCallback mCustomVerticalMenuCallback;
	
	public void setCustomVerticalMenuCallback(CustomVerticalMenuCallback mCustomVerticalMenuCallback) {
		this.mCustomVerticalMenuCallback = mCustomVerticalMenuCallback;
	}
	
	/**
	 * Both methods run before their animation starts, and only when the call is not ignored
	 * because of isAnimating.
	 */
	public interface CustomVerticalMenuCallback {
		
		void onCustomVerticalMenuStartShow();
		void onCustomVerticalMenuStartHide();
		
	}
}
