/*
 * A selectable option row that wraps a SlidingDownOptionItem under a top item with a checkbox icon
 * and text. When the sliding item reports that it opened or closed, the row swaps the icon and
 * text colour, restyles the top item and notifies an optional listener. Styled attributes supply
 * the text, two colours and an optional layout inflated into the bottom frame. "Opened" and
 * "selected" are the same flag, mSlidingDown, which changes only in the sliding item's callback.
 */
package com.selnoren.taxi.passenger.view.specialcar;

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

public class DisagreementOptionItem extends FrameLayout implements SlidingDownOptionItem.OnSlidingDownOptionListener {

    public interface OnDisagreementOptionItemListener {
        public void onOptionItemSelected(DisagreementOptionItem optionItem, boolean selected);
    }

    private SlidingDownOptionItem mSlidingDownItem;
    private ImageView mTopIconView;
    private TextView mTopTextView;
    private RelativeLayout mTopItem;
    /**
     * Kept in step with mTopTextView's text by the constructor and both setTopItemText overloads.
     */
    private CharSequence mTopItemText;
    private int mTopItemTextNormalColor;
    private int mTopItemTextSelectedColor;
    /**
     * 0 means no bottom layout: the bottom frame stays empty and loses its background, and the top
     * item gets no framed background when opened.
     */
    private int mBottomItemLayoutId;
    /**
     * True after the sliding item reports open and false after it reports closed; both query
     * methods return it.
     */
    private boolean mSlidingDown;
    private OnDisagreementOptionItemListener mOptionItemListener;

    public DisagreementOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index: 0 is the text, 1 the selected colour, 2 the normal colour
        // and 3 the bottom layout. Missing colours and a missing layout default to 0. They must be
        // read before init, which uses the text and the layout id.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DisagreementOptionItem, defStyle, 0);

        mTopItemText = ta.getString(0);
        mTopItemTextNormalColor = ta.getColor(2, 0);
        mTopItemTextSelectedColor = ta.getColor(1, 0);
        mBottomItemLayoutId = ta.getResourceId(3, 0);

        ta.recycle();

        initDisagreementOptionItem(context);
    }

    public DisagreementOptionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisagreementOptionItem(Context context) {
        this(context, null, 0);
    }

    private void initDisagreementOptionItem(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot set to true, the call returns this view, so the lookups below search
        // this item's children.
        View viewGroup = inflater.inflate(R.layout.older_disagreement_option_item, this, true);

        mSlidingDownItem = (SlidingDownOptionItem) viewGroup.findViewById(R.id.sliding_down_option);
        mSlidingDownItem.setOnSlidingDownOptionListener(this);

        mTopTextView = (TextView) viewGroup.findViewById(R.id.disagreement_top_text);
        mTopTextView.setText(mTopItemText);

        mTopIconView = (ImageView) viewGroup.findViewById(R.id.disagreement_top_icon);

        mTopItem = (RelativeLayout) viewGroup.findViewById(R.id.disagreement_top_item);

        FrameLayout bottomLayout = (FrameLayout) viewGroup.findViewById(R.id.disagreement_bottom_item);
        if (mBottomItemLayoutId != 0) {
            inflater.inflate(mBottomItemLayoutId, bottomLayout, true);

        } else {
            // To remove background layout
            bottomLayout.setBackgroundResource(0);
        }
    }

    @Override
    public void onSlidingDownOptionItemClicked(boolean opened, View view) {
        if (opened) {
            // The flag is set before the listener runs, so the listener sees the new state through
            // the query methods.
            mSlidingDown = true;
            mTopIconView.setImageResource(R.drawable.icon_checkbox_ok);
            mTopTextView.setTextColor(mTopItemTextSelectedColor);

            if (mBottomItemLayoutId != 0) {
                mTopItem.setBackgroundResource(R.drawable.icon_option_top_bg);

                // Padding is set again after the background change, because setting a background
                // resource can replace the view's padding with the drawable's padding.
                int topPadding = ViewUtils.dipToPx(getContext(), 10.0F);
                mTopItem.setPadding(topPadding, topPadding, topPadding, topPadding);
            }

            if (mOptionItemListener != null) {
                mOptionItemListener.onOptionItemSelected(this, mSlidingDown);
            }

        } else {
            mSlidingDown = false;
            mTopIconView.setImageResource(R.drawable.icon_checkbox_normal);
            mTopTextView.setTextColor(mTopItemTextNormalColor);
            // Closing clears the top item's background whether or not one was set on opening.
            mTopItem.setBackgroundResource(0);

            int topPadding = ViewUtils.dipToPx(getContext(), 10.0F);
            mTopItem.setPadding(topPadding, topPadding, topPadding, topPadding);

            if (mOptionItemListener != null) {
                mOptionItemListener.onOptionItemSelected(this, mSlidingDown);
            }
        }
    }

    public void setTopItemText(CharSequence text) {
        mTopItemText = text;
        mTopTextView.setText(mTopItemText);
    }

    public void setTopItemText(int resid) {
        mTopItemText = getContext().getString(resid);
        mTopTextView.setText(mTopItemText);
    }

    public void closeDisagreementOptionItem() {
        // Only asks the sliding item to close; mSlidingDown and the visuals change when it calls
        // back onSlidingDownOptionItemClicked.
        mSlidingDownItem.closeSlidingDownOptionsItem();
    }

    public boolean isDisagreementOptionItemOpened() {
        return mSlidingDown;
    }

    public boolean isDisagreementOptionItemSelected() {
        return mSlidingDown;
    }

    public void openDisagreementOptionItem() {
        // As with closing, the state changes only through the sliding item's callback.
        mSlidingDownItem.openSlidingDownOptionsItem();
    }

    public void setDisagreementOptionItemListener(OnDisagreementOptionItemListener itemListener) {
        mOptionItemListener = itemListener;
    }

}
