/*
 * Horizontal slider that lets the user pick one of the adapter's order types, either by dragging a
 * car icon along a line of nodes or by tapping a node, a label or a touch column.
 * notifyDataSetChanged on the adapter drives rebuildViews, which creates one node, one label and
 * one touch view per item; onLayout then places them, and a global layout pass scrolls to the
 * checked item. All icon motion goes through the Scroller: touch handling and scrollToIndex start
 * scrolls, and computeScroll lays the icon at the scroller's current x. scrollToIndex recolours
 * the labels, updates currentIndex and fires the selection callback, while the scroll listener
 * hears when each move starts and ends.
 */
package com.mivalio.ui.common.widgets.ordertype;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeSlideSwitch extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
		OrderTypeSlideAdapter.Observer {
	private static final String TAG = OrderTypeSlideSwitch.class
			.getSimpleName();
	private ImageView carIcon;
	private LinearLayout transferLayout;// 车型滑动整体布局
	private LinearLayout touchLayout;// 车型触摸位置布局
	private RelativeLayout slideLayout;// 车型选择布局
	private RelativeLayout labelLayout;
	private RelativeLayout nodeLayout;
	private List<ImageView> nodeViews;
	private List<View> labelViews;
	private Scroller scroller;
	private int touchX;
	private boolean dragging;
	/**
	 * Stays -1 until the first scrollToIndex, so that first call always fires the callback;
	 * rectifyPosition does nothing while it is -1.
	 */
	private int currentIndex = -1;
	private View line;
	private OrderTypeSlideCallback callback;
	private OrderTypeSlideAdapter adapter;
	private OrderTypeScrollTransListener scrollListener;
	private Handler mRectifyHandler;// 校准位置用
	/**
	 * Stays 0 when the context is not an Activity, which gives the thinner line in layoutLine.
	 */
	private float density;
	/**
	 * Left and right margins of the slide layout, chosen in rebuildViews by item count: two or
	 * fewer, three, four, or five and more.
	 */
	private final int marginForTwo = ViewUtils.dip2px(getContext(), 84);
	private final int marginForThree = ViewUtils.dip2px(getContext(), 70);
	private final int marginForFour = ViewUtils.dip2px(getContext(), 55);
	private final int marginDefault = ViewUtils.dip2px(getContext(), 35);

	public OrderTypeSlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OrderTypeSlideSwitch(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			density = displayMetrics.density;
		}
		LayoutInflater.from(getContext()).inflate(
				R.layout.order_type_slide_switch, this, true);
		carIcon = findViewById(R.id.icon_car_type);
		carIcon.setOnTouchListener(this);
		slideLayout = findViewById(R.id.layout_slide);
		labelLayout = findViewById(R.id.layout_textview);
		nodeLayout = findViewById(R.id.layout_node);
		transferLayout = findViewById(R.id.transfer_layout);
		touchLayout = findViewById(R.id.layout_touch);
		line = findViewById(R.id.line);

		scroller = new Scroller(getContext(), new LinearInterpolator());
		// Hidden until rebuildViews finds at least one item.
		setVisibility(View.GONE);
		mRectifyHandler = new Handler();
	}

	public void setOrderTypeSlideCallback(OrderTypeSlideCallback callback) {
		this.callback = callback;
	}

	public void setOrderTypeScrollTransListener(
			OrderTypeScrollTransListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutCarIcon();
		layoutNodes();
		layoutLabels();
		layoutLine();
	}

	/** 布局中间横线 */
	private void layoutLine() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// The line runs from the icon's centre at the left end to its centre at the right end, on
		// the icon's vertical midline; it is 2 px thick at density 2 or below and 3 px above that.
		int left = carIcon.getWidth() / 2;
		int right = slideLayout.getWidth() - carIcon.getWidth() / 2;
		int top = (carIcon.getHeight() / 2) - 1;
		int bottom = density <= 2 ? top + 2 : top + 3;
		line.layout(left, top, right, bottom);
	}

	/** 布局车型 */
	private void layoutCarIcon() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// The icon's x comes from the scroller, so a relayout keeps the icon where the last scroll
		// left it.
		int left = scroller.getCurrX();
		int top = 0;
		int right = left + carIcon.getWidth();
		int bottom = top + carIcon.getHeight();
		carIcon.layout(left, top, right, bottom);
	}

	/** 布局中间白点 */
	private void layoutNodes() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int width = nodeLayout.getWidth();
		// Example: a node layout 300 px wide with 4 items gives delta 100, and the node at i = 1,
		// 20 px wide, is placed at 90 so its centre sits at 100. The first and last nodes are
		// pinned flush to the edges.
		int delta = width / Math.max(1, adapter.getCount() - 1);
		for (int i = 0; i < nodeViews.size(); i++) {
			ImageView node = nodeViews.get(i);
			int left = 0;
			if (i == 0) {
				left = 0;
			} else if (i == nodeViews.size() - 1) {
				left = width - node.getWidth();
			} else {
				left = (delta * i) - (node.getWidth() / 2);
			}
			int top = 0;
			int right = left + node.getWidth();
			int bottom = top + node.getHeight();
			node.layout(left, top, right, bottom);
		}
	}

	/** 布局车型标签 */
	private void layoutLabels() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		for (int i = 0; i < labelViews.size(); i++) {
			View label = labelViews.get(i);
			TextView name = label.findViewById(R.id.name);
			SlideType slideType = adapter.getSlideType(i);
			int childWidth = (int) name.getPaint().measureText(
					slideType.getTypeName());// 车型宽度
			int labelLayoutLeft = slideLayout.getLeft();
			ImageView node = nodeViews.get(i);
			int nodeLeft = node.getLeft();
			// Centres the label text under its node, moving from node coordinates to label-layout
			// coordinates with the slide layout's left and the node layout's left margin. Example:
			// a node at 90, 20 px wide, with text 60 px wide shifts left by 20, to 70 plus those
			// offsets.
			int left = nodeLeft + labelLayoutLeft
					+ ((RelativeLayout.LayoutParams) nodeLayout.getLayoutParams()).leftMargin
					- (childWidth / 2 - node.getWidth() / 2);
			int top = 0;
			int right = left + label.getWidth();
			int bottom = top + label.getHeight();
			label.layout(left, top, right, bottom);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// Removes itself, so it runs once per registration made in rebuildViews, then jumps
		// without animation to the first checked item, or to item 0 if none is checked.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			transferLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
					this);
		} else {
			transferLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
		}
		/** 滑到已选中的车型，没有选中的则滑到第一个 */
		int currentIndex = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getSlideType(i).isChecked()) {
				currentIndex = i;
				break;
			}
		}
		scrollToIndex(currentIndex, 0);

	}

	public void setAdapter(OrderTypeSlideAdapter adapter) {
		// The adapter must be non-null. notifyDataSetChanged calls rebuildViews on this switch, so
		// the link has to be set before it.
		this.adapter = adapter;
		this.adapter.setSlideSwitch(this);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int touchAction = event.getAction();

		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			// Raw screen x is tracked because the icon this listener sits on moves during the
			// drag.
			touchX = (int) event.getRawX();
			invalidate();

			if (scrollListener != null) {
				scrollListener.onScrollStart(currentIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Turns the lift point into a position along the slide layout by subtracting its left
			// offset, then snaps to the nearest item with a 300 ms animation.
			snapToPosition((int) event.getRawX() - slideLayout.getLeft());
			break;
		case MotionEvent.ACTION_MOVE:
			int currentX = (int) event.getRawX();
			// Clamps the step so the icon's left edge stays at or above 0 and its right edge at or
			// below the transfer layout's width.
			int deltaX = currentX - touchX;
			if ((carIcon.getLeft() + deltaX) < 0) {
				deltaX = -carIcon.getLeft();
			}

			if ((carIcon.getRight() + deltaX) > transferLayout.getWidth()) {
				deltaX = transferLayout.getWidth() - carIcon.getRight();
			}

			// A zero-duration scroll, so the next computeScroll lays the icon at the new offset at
			// once.
			scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
					deltaX, 0, 0);
			touchX = currentX;
			invalidate();
			break;
		}

		// Consumes every event, so the drag keeps receiving moves.
		return true;
	}

	private void updateCarIcon(int left, boolean dragging) {
		// Shows the selected image while dragging and the unselected one at rest. Item types other
		// than SlideTypeRes and SlideTypeBitmap leave the image unchanged.
		int position = nearestIndex(left);
		SlideType slideType = adapter.getSlideType(position);
		if (dragging) {
			if (slideType instanceof SlideTypeRes) {
				carIcon.setImageResource(((SlideTypeRes) slideType)
						.getSelectedDrawable());
			} else if (slideType instanceof SlideTypeBitmap) {
				carIcon.setImageBitmap(((SlideTypeBitmap) slideType)
						.getSelectedBitmap());
			}
		} else {
			if (slideType instanceof SlideTypeRes) {
				carIcon.setImageResource(((SlideTypeRes) slideType)
						.getUnSelectedDrawable());
			} else if (slideType instanceof SlideTypeBitmap) {
				carIcon.setImageBitmap(((SlideTypeBitmap) slideType)
						.getUnSelectedBitmap());
			}
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void onClick(View v) {
		// Each tag is the item index that rebuildViews set on the touch columns, nodes and labels.
		int index = Integer.parseInt(v.getTag().toString());
		if (index != currentIndex) {
			if (scrollListener != null) {
				scrollListener.onScrollStart(currentIndex);
			}
			scrollToIndex(index, 300);
		}
	}

	private void snapToPosition(int left) {
		scrollToIndex(nearestIndex(left), 300);
	}

	private int nearestIndex(int left) {
		int nearest = 0;
		int count = adapter.getCount();
		// Items are treated as evenly spaced at width / (count - 1). Example: width 400 and count
		// 5 give 100, and left 230 has diffs 230, 130, 30, 70 and 170, so the result is index 2. A
		// count of 0 or 1 returns 0.
		int delta = transferLayout.getWidth() / Math.max(1, count - 1);
		int nearestDiff = -1;
		int diff = 0;
		for (int i = 0; i < count; i++) {
			diff = Math.abs(left - delta * i);
			if (nearestDiff == -1 || diff < nearestDiff) {
				nearest = i;
				nearestDiff = diff;
			}
		}
		return nearest;
	}

	public void scrollToIndex(int targetIndex, long duration) {
		int count = adapter.getCount();
		if ((targetIndex < 0) || (targetIndex > adapter.getCount() + 1)) {
			throw new IndexOutOfBoundsException("Adapter's count is "
					+ adapter.getCount() + " and targetIndex is " + targetIndex
					+ " !");
		}
		int currentPosition = scroller.getCurrX();
		// This is the target x before correction. For inner items half the icon width is
		// subtracted so the icon's centre lands on the node; for the last item the whole width is
		// subtracted so its right edge meets the end. Example: width 400, count 5, target 2, icon
		// 60 px, current x 0 gives delta 200 - 30 = 170.
		int newPosition = transferLayout.getWidth() / Math.max(1, count - 1) * targetIndex;
		int delta = newPosition - currentPosition;
		if (targetIndex != 0) {
			if (targetIndex == adapter.getCount() - 1) {
				delta -= carIcon.getWidth();
			} else {
				delta -= carIcon.getWidth() / 2;
			}
		}

		// With five items, an animated move to a neighbour takes 250 ms and one across all four
		// gaps takes 400 ms; other distances keep the requested duration. This reads currentIndex
		// before it is updated below.
		if (duration > 0 && count == 5) {
			int currentTargetDeltaIndex = Math.abs(targetIndex - currentIndex);
			if (currentTargetDeltaIndex == 1) {
				duration = 250;
			} else if (currentTargetDeltaIndex == 4) {
				duration = 400;
			}
		}

		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta, 0,
				(int) duration);
		invalidate();
		updateTextColors(targetIndex);
		// The callback fires only when the index changes, but the label colours are refreshed on
		// every call.
		if (currentIndex != targetIndex) {
			currentIndex = targetIndex;
			if (callback != null) {
				callback.onSlideSelected(targetIndex);
			}
		}
	}

	/**
	 * 更新每个车型选择时的字体
	 * 
	 * @param slideIndex
	 *            选择车型的滚轴位置
	 */
	private void updateTextColors(int slideIndex) {
		int labChilNum = labelLayout.getChildCount();
		for (int i = 0; i < labChilNum; i++) {
			SlideType slideType = adapter.getSlideType(i);
			View labelView = labelLayout.getChildAt(i);
			TextView nameView = labelView.findViewById(R.id.name);
			if (slideIndex == i) {
				nameView.setTextColor(slideType.getSelectedTextColor());
				ImageView iconView = labelView.findViewById(R.id.icon);
				// Selecting an item that has a red point hides its marker and records it as shown
				// through setIsShow.
				if (slideType.isRedPoint() && iconView != null) {
					iconView.setImageBitmap(null);
					iconView.setVisibility(View.GONE);
					slideType.setIsShow(true);
				}
			} else {
				nameView.setTextColor(slideType.getUnSelectedTextColor());
			}
		}
	}

	@Override
	public void computeScroll() {

		// Runs after each invalidate while the scroller still reports an offset, and re-lays the
		// icon at the current x.
		if (scroller.computeScrollOffset()) {
			int left = scroller.getCurrX();
			int top = 0;
			int right = left + carIcon.getWidth();
			int bottom = top + carIcon.getHeight();
			carIcon.layout(left, top, right, bottom);

			int slideIndex = 0;
			// While dragging, the icon image follows the item under the finger; otherwise it
			// follows the item at the scroll's end.
			if (dragging) {
				slideIndex = touchX - slideLayout.getLeft();
			} else {
				slideIndex = scroller.getFinalX();
			}
			updateCarIcon(slideIndex, dragging);
			invalidate();
			/** 滑动结束时通知监听 */
			if (!dragging && scroller.getCurrX() == scroller.getFinalX()) {
				if (scrollListener != null) {
					scrollListener.onScrollEnd(currentIndex);
				}
			}
		}
	}

	/**
	 * 根据适配器重建白点、标签和触摸区域
	 */
	public void rebuildViews() {
		// Clears all children and lists first, so repeated calls do not duplicate nodes, labels or
		// touch columns.
		labelLayout.removeAllViews();
		nodeLayout.removeAllViews();
		touchLayout.removeAllViews();
		if (nodeViews != null) {
			nodeViews.clear();
		}
		if (labelViews != null) {
			labelViews.clear();
		}
		nodeViews = new ArrayList<>();
		labelViews = new ArrayList<>();
		if (adapter == null || adapter.getCount() <= 0) {// 如果没有车型不显示该布局
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams paramsSlideLayout = (LinearLayout.LayoutParams) slideLayout
				.getLayoutParams();

		if (adapter.getCount() <= 2) {
			paramsSlideLayout.leftMargin = marginForTwo;
			paramsSlideLayout.rightMargin = marginForTwo;
		} else if (adapter.getCount() == 3) {
			paramsSlideLayout.leftMargin = marginForThree;
			paramsSlideLayout.rightMargin = marginForThree;
		} else if (adapter.getCount() == 4) {
			paramsSlideLayout.leftMargin = marginForFour;
			paramsSlideLayout.rightMargin = marginForFour;
		} else {
			paramsSlideLayout.leftMargin = marginDefault;
			paramsSlideLayout.rightMargin = marginDefault;
		}
		slideLayout.setLayoutParams(paramsSlideLayout);

		// 白点图标和车型图标的宽度差
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuanzhe_icon);
		// Both bitmaps are decoded only to read their widths, and each is recycled right after.
		int iconWidth = icon.getWidth();
		icon.recycle();

		Bitmap carBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.taxi_car_normal);
		int carBmpWidth = carBmp.getWidth();
		carBmp.recycle();

		// Half the width difference between the car bitmap and the node image becomes the node's
		// top and bottom padding.
		int leftRightMargin = (carBmpWidth - iconWidth) / 2;

		for (int i = 0; i < adapter.getCount(); i++) {
			SlideType slideType = adapter.getSlideType(i);
			View view = new View(getContext());
			// Weight 1 splits the touch row into equal columns, one per item, each as tall as the
			// car bitmap is wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					carBmpWidth);
			params.weight = 1;
			view.setTag(i);
			view.setOnClickListener(this);
			touchLayout.addView(view, params);

			// 创建白点图标
			ImageView node = new ImageView(getContext());
			node.setImageResource(R.drawable.xuanzhe_icon);
			node.setTag(i);
			node.setOnClickListener(this);
			node.setPadding(0, leftRightMargin, 0, leftRightMargin);

			// 车型标签
			View labelView = LayoutInflater.from(getContext()).inflate(
					R.layout.car_type_textview_layout, null);
			TextView labelName = labelView.findViewById(R.id.name);
			ImageView labelIcon = labelView.findViewById(R.id.icon);
			labelName.setText(slideType.getTypeName());
			labelView.setTag(i);
			labelView.setOnClickListener(this);

			/** 设置文字下面的图标 */
			int proIconDrawable = slideType.getProIconDrawable();
			if (proIconDrawable != 0) {
				labelIcon.setVisibility(View.VISIBLE);
				labelIcon.setImageResource(proIconDrawable);
			} else {
				labelIcon.setVisibility(View.INVISIBLE);
			}
			Bitmap bitmap = slideType.getBitmap();
			// A label bitmap overrides the pro icon and is sized to 16 x 11 dp.
			if (bitmap != null) {
				labelIcon.setVisibility(View.VISIBLE);
				labelIcon.setImageBitmap(null);
				labelIcon.setImageBitmap(bitmap);
				ViewGroup.LayoutParams layoutParams = labelIcon
						.getLayoutParams();
				layoutParams.width = ViewUtils.dip2px(getContext(), 16);
				layoutParams.height = ViewUtils.dip2px(getContext(), 11);
				labelIcon.setLayoutParams(layoutParams);
			}

			nodeLayout.addView(node);
			nodeViews.add(node);
			labelLayout.addView(labelView);
			labelViews.add(labelView);
			// Registers onGlobalLayout, so the switch scrolls to the checked item once the new
			// views are laid out.
			transferLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	/** 延时重新滑到当前选中的位置 */
	@SuppressLint("NewApi")
	public void rectifyPosition() {
		// Drops any pending layout-time scroll to the checked item, then after 200 ms re-applies
		// currentIndex without animation. It does nothing before the first selection.
		if (adapter == null || adapter.getCount() == 0 || currentIndex == -1) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			transferLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
					this);
		} else {
			transferLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
		}
		mRectifyHandler.postDelayed(new Runnable() {
			public void run() {
				scrollToIndex(currentIndex, 0);
			}
		}, 200);
	}

	public void syncCurrentIndex() {
		// Sets currentIndex to the first checked item without scrolling, recolouring or notifying,
		// and leaves it unchanged when no item is checked.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getSlideType(i).isChecked()) {
				currentIndex = i;
				break;
			}
		}
	}

	public interface OrderTypeSlideCallback {
		/**
		 * Called from scrollToIndex each time the selected index changes.
		 */
		void onSlideSelected(int index);
	}

	public interface OrderTypeScrollTransListener {
		/**
		 * onScrollStart gets the index from before the move, and onScrollEnd gets the selected
		 * index once a non-drag scroll reaches its end.
		 */
		void onScrollStart(int index);

		void onScrollEnd(int index);
	}

}
