/*
 * A layout that holds one child with id android.R.id.content, pins it to the bottom centre above a
 * full-screen shadow view, and slides it in or out with fades. After inflation, onFinishInflate
 * finds the child, builds the animations from its layout height, re-adds the views and hides the
 * whole layout. show and hide only start animations. The animation listener callbacks then set the
 * animating and opened flags and the visibility of the content, the shadow and the layout, so
 * opened changes only when an animation ends.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.ResourceStyleables;

public class CustomVerticalMenu extends RelativeLayout implements View.OnTouchListener, Animation.AnimationListener {
	
	public CustomVerticalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}

	private Context context;

	private View content;
	private View shadow;

	private android.view.animation.AnimationSet showAnimation;
	private android.view.animation.AnimationSet hideAnimation;
	private android.view.animation.AlphaAnimation showShadowAnimation;
	private android.view.animation.AlphaAnimation hideShadowAnimation;

	private boolean animating;
	private boolean opened;

	private boolean closeOnTouch;

	private int shadowColor;

	private long showDuration;
	private long hideDuration;

	private static Interpolator linearInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float y) {
			return y;
		}
	};

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		// Attributes are read by index in commonMenu order: close on touch, shadow colour, show
		// duration and hide duration. The defaults are true, black, 500 and 500.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.AttrStyleables.commonMenu);
		closeOnTouch = a.getBoolean(0, true);
		shadowColor = a.getColor(1, context.getResources().getColor(android.R.color.black));
		showDuration = a.getInteger(2, 500);
		hideDuration = a.getInteger(3, 500);
		// Every value must be read before recycle hands the TypedArray back.
		a.recycle();
	}

	private void initAnimations() {
		// Starts one content height below the final position and moves up to it; for a height of
		// 300 px the slide starts 300 px lower.
		TranslateAnimation ta = new TranslateAnimation(0, 0, content.getLayoutParams().height, 0);
		ta.setDuration(showDuration);
		AlphaAnimation alpha = new AlphaAnimation(0.2f, 1);
		// false lets each child keep its own duration and interpolator.
		showAnimation = new AnimationSet(false);
		// The listener tells show from hide by comparing the animation reference.
		showAnimation.setAnimationListener(this);
		showAnimation.addAnimation(ta);
		showAnimation.addAnimation(alpha);

		// This mirrors the show slide, ending one content height below.
		ta = new TranslateAnimation(0, 0, 0, content.getLayoutParams().height);
		ta.setDuration(hideDuration);
		alpha = new AlphaAnimation(1, 0.2f);
		alpha.setDuration(hideDuration);
		hideAnimation = new AnimationSet(false);
		hideAnimation.setAnimationListener(this);
		hideAnimation.addAnimation(ta);
		hideAnimation.addAnimation(alpha);

		android.view.animation.AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(showDuration);
		showShadowAnimation = aa;

		aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(hideDuration);
		hideShadowAnimation = aa;
	}

	private void initViews() {
		shadow = new View(context);
		shadow.setBackgroundColor(shadowColor);
		shadow.setVisibility(View.GONE);
		// Added before the content, so the shadow is drawn beneath it across the whole layout.
		LayoutParams sll = new LayoutParams(LayoutParams.MATCH_PARENT,
		  LayoutParams.MATCH_PARENT);
		addView(shadow, sll);
		// Keeps the content's declared size and adds bottom and centre rules to it.
		LayoutParams cll = new LayoutParams(content.getLayoutParams().width,content.getLayoutParams().height);
		cll.addRule(ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		cll.addRule(CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// The content is removed and added again so that the new params take effect.
		removeView(content);
		addView(content,cll);
		
		// Downs on the content are consumed here, so tapping the menu itself does not close it.
		content.setOnTouchListener(this);
		content.setVisibility(View.GONE);
	}

	public void show() {
		// Calls made while an animation runs are ignored, so a running slide is never restarted.
		if (!animating) {
			// The layout must be visible, because it starts GONE after inflation.
			setVisibility(View.VISIBLE);
			content.startAnimation(showAnimation);
			shadow.startAnimation(showShadowAnimation);
		}
	}

	public void hide() {
		if (!animating) {
			content.startAnimation(hideAnimation);
			shadow.startAnimation(hideShadowAnimation);

		}
	}

	public boolean isOpened() {
		return opened;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared for both animations, so the next show or hide is accepted.
		animating = false;
		if (animation == showAnimation) {
			opened = true;

		} else if (animation == hideAnimation) {
			opened = false;
			// Everything is hidden only after the slide-out ends, so the animation stays visible
			// while it plays.
			content.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
			this.setVisibility(GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

		// The content and shadow are turned visible only for show; during hide they are already
		// visible.
		setVisibility(View.VISIBLE);

		if (animation == showAnimation) {
			content.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
		}

		animating = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int count = getChildCount();
		// Exactly one child is allowed.
		if (count == 0) {
			throw new RuntimeException("The CommonMenu must contains a child view!");
		} else if (count > 1) {
			throw new RuntimeException("The CommonMenu could only contain a child view!");
		}

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// A child without this id leaves content null, which the check below rejects.
			if (view.getId() == android.R.id.content) {
				content = view;
				break;
			}
		}

		if (content == null) {
			throw new RuntimeException("The CommonMenu must contains a child view!");
		}

		// Animations are built first; both steps read the content's original layout params.
		initAnimations();

		initViews();
		// Starts hidden until show is called.
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only ACTION_DOWN is handled: an opened menu closes when closeOnTouch is set, and the
		// down is consumed either way.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (closeOnTouch && opened) {
					hide();
				}
				result = true;
				break;
		}
		return result;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so children get touches first.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only downs on the content are consumed; other touches return false.
		if (v == content) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;

			}
		}
		return false;
	}
}
