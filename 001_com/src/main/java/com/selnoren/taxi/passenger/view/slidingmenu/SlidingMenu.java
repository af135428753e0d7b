package com.selnoren.taxi.passenger.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content (above) over a left menu and a right (secondary) menu (behind). The content
 * moves aside by the behind width to show a menu, and back to show itself. On top of the content
 * it holds the global above view, the custom vertical menu, the guide views and an intercept view
 * that keeps touches from the content while a menu is open.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface BehindViewCanvasTransformer {
		void transformCanvasBehindView(Canvas canvas, float percentOpen);
	}

	public interface AboveViewCanvasTransformer {
		void transformCanvasAboveView(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public interface OnStartOpenMenuListener {
		void onStartOpenMenu();
	}

	private final FrameLayout behindView;
	private final FrameLayout secondaryView;
	private final AboveFrame aboveView;
	private final View interceptTouchView;
	private CustomVerticalMenu customVerticalMenu;
	private View globalAboveView;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float behindOffsetRatio;
	private int behindOffset;
	private float fadeDegree;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private boolean slidingEnabled = true;
	/** -1: the right menu shows, 0: the content shows, 1: the left menu shows. */
	private int openSide;
	private float downX;

	private CanvasTransformer behindCanvasTransformer;
	private BehindViewCanvasTransformer behindViewCanvasTransformer;
	private AboveViewCanvasTransformer aboveViewCanvasTransformer;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;
	private OnStartOpenMenuListener onStartOpenMenuListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behindView = new BehindFrame(context);
		secondaryView = new BehindFrame(context);
		secondaryView.setVisibility(View.GONE);
		aboveView = new AboveFrame(context);
		interceptTouchView = new View(context);
		interceptTouchView.setVisibility(View.GONE);
		interceptTouchView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && isMenuShowing()) {
					showContent();
				}
				return true;
			}
		});
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondaryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		aboveView.addView(interceptTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		aboveView.removeView(view);
		aboveView.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int layoutResID) {
		setContent(LayoutInflater.from(getContext()).inflate(layoutResID, aboveView, false));
	}

	public View getContent() {
		return aboveView.getChildCount() > 0 ? aboveView.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		behindView.removeAllViews();
		behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResID) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResID, behindView, false));
	}

	public View getMenu() {
		return behindView.getChildCount() > 0 ? behindView.getChildAt(0) : null;
	}

	public void setSecondaryMenu(View view) {
		secondaryView.removeAllViews();
		secondaryView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutResID) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutResID, secondaryView, false));
	}

	public void setBehindViewBackGround(int resId) {
		behindView.setBackgroundResource(resId);
		secondaryView.setBackgroundResource(resId);
	}

	/**
	 * The width of the content left showing while a menu is open, as a part of this view's width.
	 */
	public void setBehindOffset(float ratio) {
		behindOffsetRatio = ratio;
		behindOffset = 0;
		requestLayout();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behindOffsetRatio = 0;
		requestLayout();
	}

	public void setBehindOffsetRes(int resID) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resID));
	}

	private int getBehindWidth() {
		int width = getWidth();
		int offset = behindOffsetRatio > 0 ? (int) (width * behindOffsetRatio) : behindOffset;
		return Math.max(0, width - offset);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindCanvasTransformer = transformer;
	}

	public void setBehindCanvasTransformer(BehindViewCanvasTransformer transformer) {
		behindViewCanvasTransformer = transformer;
	}

	public void setAboveViewCanvasTransformer(AboveViewCanvasTransformer transformer) {
		aboveViewCanvasTransformer = transformer;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void setOnStartOpenMenuListener(OnStartOpenMenuListener listener) {
		onStartOpenMenuListener = listener;
	}

	/**
	 * The view that keeps touches from the content while a menu is open. Callers may hide it to
	 * let touches through.
	 */
	public View getInterceptTouchView() {
		return interceptTouchView;
	}

	/**
	 * A view laid over the content and the menus, e.g. a screen covering the home page.
	 */
	public void setGlobalAboveView(View view) {
		if (globalAboveView != null) {
			removeView(globalAboveView);
		}
		globalAboveView = view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (customVerticalMenu != null) {
			customVerticalMenu.bringToFront();
		}
	}

	public void setGlobalAboveView(int layoutResID) {
		setGlobalAboveView(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	public View getGlobalAboveView() {
		return globalAboveView;
	}

	/**
	 * Inflates the vertical menu (a layout whose root is a {@link CustomVerticalMenu}) over
	 * everything else. It shows only when asked.
	 */
	public void setCustomVerticalMenu(int layoutResID) {
		if (customVerticalMenu != null) {
			removeView(customVerticalMenu);
		}
		customVerticalMenu = (CustomVerticalMenu) LayoutInflater.from(getContext()).inflate(layoutResID, this, false);
		customVerticalMenu.setVisibility(View.GONE);
		addView(customVerticalMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public CustomVerticalMenu getCustomVerticalMenu() {
		return customVerticalMenu;
	}

	public void showCustomVerticalMenu() {
		if (customVerticalMenu != null && !customVerticalMenu.isShow()) {
			customVerticalMenu.bringToFront();
			customVerticalMenu.setVisibility(View.VISIBLE);
			customVerticalMenu.show();
		}
	}

	public void hideCustomVerticalMenu() {
		if (customVerticalMenu != null && customVerticalMenu.isShow()) {
			customVerticalMenu.hide();
		}
	}

	public boolean isCustomVerticalMenuShowing() {
		return customVerticalMenu != null && customVerticalMenu.isShow();
	}

	public void showCustomMenu() {
		showCustomVerticalMenu();
	}

	public void hideCustomMenu() {
		hideCustomVerticalMenu();
	}

	public boolean isCustomMenuShowing() {
		return isCustomVerticalMenuShowing();
	}

	public void hideVerticalMenu() {
		hideCustomVerticalMenu();
	}

	/**
	 * Lays a guide (a one-time hint screen) over everything.
	 */
	public void setGuideView(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void removeGuideView(View view) {
		removeView(view);
	}

	public void showMenu() {
		openTo(1);
	}

	public void showSecondaryMenu() {
		openTo(mode == LEFT ? 1 : -1);
	}

	public void showContent() {
		openTo(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return openSide != 0;
	}

	public boolean isMenuOpen() {
		return isMenuShowing();
	}

	public boolean isSecondaryMenuShowing() {
		return openSide == -1;
	}

	private void openTo(int side) {
		if (side == 1 && mode == RIGHT) {
			side = -1;
		}
		if (side == openSide) {
			return;
		}
		if (side != 0 && onStartOpenMenuListener != null) {
			onStartOpenMenuListener.onStartOpenMenu();
		}
		openSide = side;
		behindView.setVisibility(side == 1 ? View.VISIBLE : (side == 0 ? View.VISIBLE : View.GONE));
		secondaryView.setVisibility(side == -1 ? View.VISIBLE : View.GONE);
		aboveView.setTranslationX(side * getBehindWidth());
		invalidate();
		if (side != 0) {
			if (onOpenedListener != null) {
				onOpenedListener.onOpened();
			}
		} else if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	private float getPercentOpen() {
		int width = getBehindWidth();
		return width == 0 ? 0 : aboveView.getTranslationX() / width;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (openSide != 0) {
			aboveView.setTranslationX(openSide * getBehindWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingEnabled && touchModeAbove != TOUCHMODE_NONE && ev.getAction() == MotionEvent.ACTION_UP) {
			// A horizontal swipe over a third of the width opens the menu on the side it comes
			// from, or closes the open one.
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > getWidth() / 3f) {
				if (openSide == 0) {
					openTo(dx > 0 ? 1 : -1);
				} else if (dx * openSide < 0) {
					showContent();
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** One of the two menus; draws through the behind transformers while the content moves. */
	private class BehindFrame extends FrameLayout {
		BehindFrame(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			float percentOpen = getPercentOpen();
			canvas.save();
			if (behindCanvasTransformer != null) {
				behindCanvasTransformer.transformCanvas(canvas, percentOpen);
			}
			if (behindViewCanvasTransformer != null) {
				behindViewCanvasTransformer.transformCanvasBehindView(canvas, percentOpen);
			}
			super.dispatchDraw(canvas);
			canvas.restore();
			if (fadeDegree > 0 && percentOpen != 0) {
				int alpha = (int) (fadeDegree * 255 * (1 - Math.abs(percentOpen)));
				canvas.drawARGB(alpha, 0, 0, 0);
			}
		}
	}

	/** The content; its shadow falls on the side of the open menu. */
	private class AboveFrame extends FrameLayout {
		AboveFrame(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			float percentOpen = getPercentOpen();
			canvas.save();
			if (aboveViewCanvasTransformer != null) {
				aboveViewCanvasTransformer.transformCanvasAboveView(canvas, percentOpen);
			}
			super.dispatchDraw(canvas);
			canvas.restore();
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Drawable shadow = openSide < 0 ? secondaryShadowDrawable : shadowDrawable;
			if (shadow != null && shadowWidth > 0 && openSide != 0) {
				if (openSide > 0) {
					shadow.setBounds(-shadowWidth, 0, 0, getHeight());
				} else {
					shadow.setBounds(getWidth(), 0, getWidth() + shadowWidth, getHeight());
				}
				shadow.draw(canvas);
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
	}
}
