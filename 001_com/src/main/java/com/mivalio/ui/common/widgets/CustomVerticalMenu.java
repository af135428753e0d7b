/*
 * Overlay layout that slides its single child up from the bottom over a full-size mask that fades
 * in, and reverses both to hide. When inflation finishes, it checks that the child has the id
 * android.R.id.content. It then re-adds that child bottom-centred above a newly added mask view,
 * builds the animations and sets the whole layout GONE. show() and hide() start animations only
 * while the animating flag is clear. The shared slide listener sets that flag when a slide starts
 * and clears it when the slide ends. After the slide-out it also clears shown and sets every view
 * GONE. A DOWN outside the content hides a cancelable, shown menu, while the content consumes its
 * own DOWN events.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 自定义弹出菜单视图类/base的实现
 * 
 * 
 */
public class CustomVerticalMenu extends RelativeLayout implements View.OnTouchListener,Animation.AnimationListener{
	// 外部点击回调接口
	public CustomVerticalMenuCallback callback;
	
	/**
	 * Returns its input unchanged, giving a constant rate.
	 */
	private static Interpolator linearInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			return t;
		}
	};
	
	public void setCustomVerticalMenuCallback(CustomVerticalMenuCallback callback) {
		this.callback = callback;
	}

	// 弹出的内容视图；外层蒙版视图
	private View contentView, maskView;
	// 变量use setting：是否可以通过点击取消、蒙版视图颜色、滑入时间、滑出时间
	private boolean cancelable;
	private int maskColor;
	private long showDuration, hideDuration;
	// 动画：淡入、淡出、滑入、滑出
	private AlphaAnimation fadeInAnimation, fadeOutAnimation;
	private TranslateAnimation slideInAnimation, slideOutAnimation;
	
	// 内容视图是否是显示（可见，非动画过程中）的
	private boolean shown;
	// 是否正在动画过程中；防止连续多次的点击，保证在此次动画结束之前不导致其他的动画进入，造成异常显示
	private boolean animating;
	// 上下文变量
	private Context context;
	
	/**
	 * 必须的构造函数
	 */
	public CustomVerticalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		// 变量声明
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.commonMenu);
		// Attributes are read by index from the commonMenu styleable: cancelable defaults to true,
		// the mask colour to black, and both durations to 500 ms.
		cancelable = a.getBoolean(0, true);
		maskColor = a.getColor(1, context.getResources().getColor(android.R.color.black));
		showDuration = a.getInteger(2, 500);
		hideDuration = a.getInteger(3, 500);
		a.recycle();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so children see touches first; this layout's onTouchEvent gets a DOWN
		// only when no child consumes it.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (cancelable && shown)
				hide();
			// DOWN is consumed even when nothing is hidden, so touches outside the content don't
			// reach views beneath the menu.
			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		if (v == contentView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handled = true;
				break;
			}
		}
		
		return handled;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 获取内容视图
		boolean hasChild = false;
		int count = getChildCount();
		// Exactly one child is allowed, and it must carry the id android.R.id.content; no child,
		// several children or a child with another id all throw.
		if (count == 0)
			throw new RuntimeException("The CommonMenu must contains a child view!");
		if (count > 1)
			throw new RuntimeException("The CommonMenu could only contain a child view!");
		View child;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child.getId() == android.R.id.content) {
				hasChild = true;
				contentView = child;
				break;
			}
		}
		if (!hasChild) {
			throw new RuntimeException("The CommonMenu must contains a child view!");
		}
		
		// contentView must be found before initViews re-parents it and before initAnimations.
		initViews();
		initAnimations();

		// The menu starts GONE; show() makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * initialize all animations.<br />
	 * 初始化所有的动画对象
	 */
	private void initAnimations() {
		// Moves from one own height below its resting place up to it, so the content rises from
		// the bottom edge.
		slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, // fromXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, // toXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f, // fromYDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f); // toYDelta
		slideInAnimation.setDuration(showDuration);
		slideInAnimation.setAnimationListener(this);

		// The reverse path, ending one own height lower, just off the bottom.
		slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, // fromXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, // toXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, // fromYDelta
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f); // toYDelta
		slideOutAnimation.setDuration(hideDuration);
		slideOutAnimation.setAnimationListener(this);

		// The fades have no listener, so only the slides drive animating and shown; each fade
		// shares its slide's duration so the pair finish together.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(showDuration);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(hideDuration);
	}

	/**
	 * initialize the mask view and re-add the content view aligned to the bottom.<br />
	 * 初始化蒙版视图，并将内容视图重新添加到底部居中
	 */
	private void initViews() {
		// 外层背景视图
		maskView = new View(context);
		maskView.setBackgroundColor(maskColor);
		maskView.setVisibility(View.GONE);
		// Added before the content is re-added, so the mask is drawn beneath the content.
		addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		// 中间视图-内容视图
		LayoutParams contentLP = new LayoutParams(contentView.getLayoutParams().width, contentView.getLayoutParams().height);
		contentLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		contentLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		// Removing and re-adding puts the content after the mask in child order.
		removeView(contentView);
		addView(contentView, contentLP);
		// Lets the content consume its DOWN events so taps inside it don't fall through to
		// onTouchEvent and hide the menu.
		contentView.setOnTouchListener(this);
		contentView.setVisibility(View.GONE);
	}

	/**
	 * show this commonMenu.<br />
	 * 显示自定义弹出菜单
	 */
	public void show() {
		// A call during an animation is dropped without invoking the callback.
		if (!animating) {
			if (callback != null) {
				callback.onShow();
			}
			// The mask is not made visible here; onAnimationStart reveals it once the slide-in
			// begins.
			setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			contentView.startAnimation(slideInAnimation);
			maskView.startAnimation(fadeInAnimation);

			shown = true;
		}
	}

	/**
	 * hide this commonMenu.<br />
	 * 隐藏自定义弹出菜单
	 */
	public void hide() {
		if (!animating) { // prevent from closing during animation
			if (callback != null) {
				callback.onHide();
			}
			// The views stay visible until the slide-out ends; only then do onAnimationEnd clear
			// shown and set them GONE.
			contentView.startAnimation(slideOutAnimation);
			maskView.startAnimation(fadeOutAnimation);
		}
	}
	
	/**
	 * is shown. <br/>
	 * 显示状态控制
	 */
	public boolean isShow(){
		// True from show() until the slide-out ends, including while either slide is running.
		return this.shown;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Also runs after the slide-in, where it only clears the flag so hide() works again.
		animating = false;
		if (animation == slideOutAnimation) {
			shown = false;
			contentView.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


	@Override
	public void onAnimationStart(Animation animation) {
		// Either slide makes the layout visible, but only the slide-in also reveals the content
		// and the mask.
		setVisibility(View.VISIBLE);
		if (animation == slideInAnimation) {
			contentView.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
		}
		animating = true;
	}
	
	/*
	 * call back 接口
	 */
	public interface  CustomVerticalMenuCallback {
		/**
		 * onShow and onHide run just before their animations start, and not for calls dropped
		 * during an animation.
		 */
		public void onShow();
		public void onHide();
	}
}
