/*
 * Turns a SlidingDownOptionItem into a selectable option with a top row of icon and text and a
 * bottom area inflated from a layout resource. The item listens to its sliding part, so every open
 * or close restyles the icon and text, updates the opened flag and forwards the change to one
 * OnEvaluationOptionItemListener.
 */
package com.mivalio.ui.common.widgets.evaluate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;

public class EvaluationOptionItem extends FrameLayout implements SlidingDownOptionItem.OnSlidingDownOptionListener {

	private SlidingDownOptionItem slidingDownItem;
	private RelativeLayout topItem;
	private ImageView iconView;
	private TextView textView;
	private FrameLayout bottomItem;

	private CharSequence text;
	private float textSize;
	private int normalTextColor;
	private int selectedTextColor;

	private int bottomLayoutResId;
	private int selectedIconResId;

	private OnEvaluationOptionItemListener listener;

	private boolean opened;

	public EvaluationOptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attribute indices are 0 text, 1 text size (24 px if unset), 2 selected color, 3 normal
		// color, 4 bottom layout and 5 selected icon; both colors default to 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EvaluationOptionItem, defStyle, 0);
		text = ta.getString(0);
		textSize = ta.getDimensionPixelOffset(1, 24);
		normalTextColor = ta.getColor(3, 0);
		selectedTextColor = ta.getColor(2, 0);
		bottomLayoutResId = ta.getResourceId(4, 0);
		selectedIconResId = ta.getResourceId(5, R.drawable.select_on_spcar);
		ta.recycle();

		// Must run after the attributes are read, because initView applies the text, size and
		// color taken from them.
		initView(context);
	}

	public EvaluationOptionItem(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public EvaluationOptionItem(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout is added to this view and the returned content is
		// this view itself.
		View content = inflater.inflate(R.layout.evaluation_option_item, this, true);
		slidingDownItem = (SlidingDownOptionItem) content.findViewById(R.id.sliding_down_option);
		slidingDownItem.setOnSlidingDownOptionListener(this);

		topItem = (RelativeLayout) content.findViewById(R.id.evaluation_top_item);

		iconView = (ImageView) content.findViewById(R.id.evaluation_top_icon);

		textView = (TextView) content.findViewById(R.id.evaluation_top_text);
		textView.setText(text);
		// The size is given in pixels, so the stored dimension is not scaled a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(normalTextColor);

		bottomItem = (FrameLayout) content.findViewById(R.id.evaluation_bottom_item);
		if (bottomLayoutResId != 0) {
			inflater.inflate(bottomLayoutResId, bottomItem, true);
		} else {
			// Without a bottom layout, the bottom container's background is removed.
			bottomItem.setBackgroundResource(0);
		}
	}

	/**
	 * The sliding part calls this before its animation starts, so the restyle and the callback
	 * come at the moment of the tap.
	 */
	@Override
	public void onSlidingDownChanged(boolean opened, View sender) {
		if (opened) {
			this.opened = true;
			iconView.setImageResource(selectedIconResId);
			textView.setTextColor(selectedTextColor);
			if (listener != null) {
				listener.onOptionSelected(this);
			}
		} else {//关闭
			this.opened = false;
			iconView.setImageResource(R.drawable.select_normal);
			textView.setTextColor(normalTextColor);

			topItem.setBackgroundResource(0);
			// Closing also clears the top row's background and sets its padding to 10 dp on every
			// side.
			int padding = ViewUtils.dip2px(getContext(), 10.0F);
			topItem.setPadding(padding, padding, padding, padding);

			if (listener != null) {
				listener.onOptionDeselected(this);
			}
		}
	}

	public void setText(CharSequence text) {
		this.text = text;
		textView.setText(this.text);
	}

	public void setText(int resid) {
		text = getContext().getString(resid);
		textView.setText(text);
	}

	public CharSequence getText() {
		// Re-reads the shown text so the cached field follows the TextView.
		text = textView.getText();
		return text;
	}

	public void setOnEvaluationOptionItemListener(OnEvaluationOptionItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing and sends no callback when the sliding part is already closed.
	 */
	public void collapse() {
		slidingDownItem.collapse();
	}

	public boolean isEvaluationOptionItemOpened() {
		return opened;
	}
}
