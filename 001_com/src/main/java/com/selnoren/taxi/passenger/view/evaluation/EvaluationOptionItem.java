/*
 * Builds one evaluation option: a top row with icon and title, an optional bottom area inflated
 * from a layout named in XML, and a SlidingDownOptionItem that reports open and close. The item
 * registers itself as that sliding item's listener, restyles the top row on each callback, then
 * passes the event on to its own OnEvaluationOptionItemListener. mSlidingDown mirrors the last
 * reported state.
 */
package com.selnoren.taxi.passenger.view.evaluation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.SlidingDownOptionItem;

/**
 * 每一个评价选项的View
 *
 */
public class EvaluationOptionItem extends FrameLayout implements SlidingDownOptionItem.OnSlidingDownOptionListener {
    // 每一个评价选项的监听事件
    private OnEvaluationOptionItemListener mOptionListener;
    // 上方的项目标题
    private CharSequence mTopItemText;
    // 上方的项目标题颜色
    private int mTopItemTextNormalColor;
    private int mTopItemTextSelectedColor;
    // 下方的项目
    private FrameLayout mBottomItem;
    // 上方的项目标题图标和表述文本
    private RelativeLayout mTopItem;
    private ImageView mTopItemIconView;
    private TextView mTopItemTextView;
    // 下滑式选项
    private SlidingDownOptionItem mSlidingDownItem;
    /**
     * Layout resource inflated into mBottomItem; 0 means there is no bottom part, and this also
     * decides whether the top row gets a framed background when opened.
     */
    private int mBottomItemLayoutId;
    private boolean mSlidingDown; // 是否打开了下拉的选项

    public EvaluationOptionItem(Context context) {
        this(context, null);
    }

    public EvaluationOptionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluationOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //init the attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EvaluationOptionItem, defStyle, 0);
        // Styleable attributes are read by position: 0 is the title, 2 the normal colour, 1 the
        // selected colour and 3 the bottom layout id. Missing colours and a missing layout all
        // fall back to 0.
        mTopItemText = ta.getString(0);
        mTopItemTextNormalColor = ta.getColor(2, 0);
        mTopItemTextSelectedColor = ta.getColor(1, 0);
        mBottomItemLayoutId = ta.getResourceId(3, 0);

        ta.recycle();
        initEvaluationOptionItem(context);
    }

    private void initEvaluationOptionItem(Context context) {
        // The item layout is attached straight to this FrameLayout, so every findViewById below
        // depends on that inflate running first.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //finish inflating the layout
        layoutInflater.inflate(R.layout.older_evaluation_option_item, this, true);
        //下滑式控件
        mSlidingDownItem = (SlidingDownOptionItem) findViewById(R.id.sliding_down_option);
        mSlidingDownItem.setOnSlidingDownOptionListener(this);
        //上部分控件
        mTopItem = (RelativeLayout) findViewById(R.id.evaluation_top_item);
        mTopItemIconView = (ImageView) findViewById(R.id.evaluation_top_icon);
        mTopItemTextView = (TextView) findViewById(R.id.evaluation_top_text);
        mTopItemTextView.setText(mTopItemText);
        mTopItemTextView.setTextColor(mTopItemTextNormalColor);
        //下部分控件布局
        mBottomItem = (FrameLayout) findViewById(R.id.evaluation_bottom_item);
        if (mBottomItemLayoutId != 0) {
            layoutInflater.inflate(mBottomItemLayoutId, mBottomItem, true);
        } else {
            // With no bottom layout, the bottom container's background is cleared so it shows
            // nothing.
            mBottomItem.setBackgroundResource(0);
        }
    }

    /**
     * isDown true switches to the selected icon and colour and notifies
     * onEvaluationOptionItemOpened; false restores the normal look, clears the top background and
     * notifies onEvaluationOptionItemClosed. The listener is called only when one is set.
     */
    @Override
    public void onSlidingDownOptionItemClicked(boolean isDown, View bottomItem) {
        if (isDown) {
            mSlidingDown = true;
            mTopItemIconView.setImageResource(R.drawable.icon_option_selected);
            mTopItemTextView.setTextColor(mTopItemTextSelectedColor);
            // The framed top background and padding apply only when a bottom layout exists; an
            // item with just a top row only changes icon and colour.
            if (mBottomItemLayoutId != 0) {
                mTopItem.setBackgroundResource(R.drawable.icon_option_top_bg);
                int paddingSize = ViewUtils.dip2px(getContext(), 10.0F);
                mTopItem.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            }
            if (mOptionListener != null) {
                mOptionListener.onEvaluationOptionItemOpened(this);
            }
        } else {
            mSlidingDown = false;
            mTopItemIconView.setImageResource(R.drawable.icon_option_normal);
            mTopItemTextView.setTextColor(mTopItemTextNormalColor);
            mTopItem.setBackgroundResource(0);
            // Padding is set again after the background changes, so the top row keeps 10 dp on
            // every side whatever the background brought.
            int paddingSize = ViewUtils.dip2px(getContext(), 10.0F);
            mTopItem.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            if (mOptionListener != null) {
                mOptionListener.onEvaluationOptionItemClosed(this);
            }
        }
    }

    public void setText(CharSequence text) {
        mTopItemText = text;
        mTopItemTextView.setText(mTopItemText);
    }

    public void setText(int textRes) {
        mTopItemText = getContext().getString(textRes);
        mTopItemTextView.setText(mTopItemText);
    }

    public CharSequence getText() {
        // Reads the text back from the TextView, so text set directly on that view is returned
        // too, and the field is kept in step.
        mTopItemText = mTopItemTextView.getText();
        return mTopItemText;
    }

    public void setOnEvaluationOptionItemListener(OnEvaluationOptionItemListener listener) {
        this.mOptionListener = listener;
    }

    /**
     * Only asks the sliding item to close; mSlidingDown and the top row's look are updated in
     * onSlidingDownOptionItemClicked, not here.
     */
    public void closeEvaluationOptionItem() {
        mSlidingDownItem.closeSlidingDownOptionsItem();
    }

    public void unSelectEvaluationOptionItem() {
        // Resets the same state as the close branch of onSlidingDownOptionItemClicked, but leaves
        // the sliding item as it is and does not call the listener.
        mSlidingDown = false;
        mTopItemIconView.setImageResource(R.drawable.icon_option_normal);
        mTopItemTextView.setTextColor(mTopItemTextNormalColor);
        mTopItem.setBackgroundResource(0);
        int paddingSize = ViewUtils.dip2px(getContext(), 10.0F);
        mTopItem.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
    }

    public boolean isEvaluationOptionItemOpened() {
        return mSlidingDown;
    }

    public void openEvaluationOptionItem() {
        mSlidingDownItem.openSlidingDownOptionsItem();
    }

    public interface OnEvaluationOptionItemListener {
        void onEvaluationOptionItemOpened(EvaluationOptionItem item);

        void onEvaluationOptionItemClosed(EvaluationOptionItem item);
    }
}
