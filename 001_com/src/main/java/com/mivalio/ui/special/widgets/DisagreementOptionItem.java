/*
 * Compound view for one disagreement option: a top row with a checkbox icon and text, above an
 * optional custom bottom layout, all inside a SlidingDownOptionItem. Opening or closing the
 * sliding item is the only thing that changes the checked state. onSlidingDownChanged restyles the
 * top row and then tells the registered listener. The text, both text colors and the bottom layout
 * come from XML attributes that the constructor reads before the views are built.
 */
package com.mivalio.ui.special.widgets;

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
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.common.widgets.evaluate.SlidingDownOptionItem;

public class DisagreementOptionItem extends FrameLayout implements SlidingDownOptionItem.OnSlidingDownOptionListener {

    private SlidingDownOptionItem slidingDownOption;

    private RelativeLayout topItem;

    private TextView topText;

    private ImageView topIcon;

    private CharSequence topItemText;

    private int bottomLayoutRes;

    private int checkedTextColor;

    private int uncheckedTextColor;

    private OnDisagreementOptionItemListener listener;

    private boolean checked;

    public DisagreementOptionItem(Context context) {
        this(context, null, 0);
    }

    public DisagreementOptionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisagreementOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index in styleable order: 0 text, 1 checked color, 2 unchecked
        // color, 3 bottom layout. A missing color defaults to 0, and a missing layout defaults to
        // 0, which means no bottom item.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DisagreementOptionItem, defStyle, 0);
        topItemText = ta.getString(0);
        uncheckedTextColor = ta.getColor(2, 0);
        checkedTextColor = ta.getColor(1, 0);
        bottomLayoutRes = ta.getResourceId(3, 0);
        ta.recycle();
        // Must run after the attributes are read, since it uses topItemText and bottomLayoutRes.
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.disagreement_option_item, this, true);

        //sliding down option
        slidingDownOption = (SlidingDownOptionItem) view.findViewById(R.id.sliding_down_option);
        slidingDownOption.setOnSlidingDownOptionListener(this);

        //top item
        topText = (TextView) view.findViewById(R.id.disagreement_top_text);
        topText.setText(topItemText);

        topIcon = (ImageView) view.findViewById(R.id.disagreement_top_icon);
        topItem = (RelativeLayout) view.findViewById(R.id.disagreement_top_item);

        //bottom item
        FrameLayout bottomItem = (FrameLayout) view.findViewById(R.id.disagreement_bottom_item);
        // With no bottom layout, the bottom frame's background is cleared so the empty frame shows
        // nothing.
        if(bottomLayoutRes != 0){
            inflater.inflate(bottomLayoutRes, bottomItem, true);
        }else {
            bottomItem.setBackgroundResource(0);
        }
    }

    @Override
    public void onSlidingDownChanged(boolean isOpen, View view) {
        if(isOpen){
            checked = true;
            topIcon.setImageResource(R.drawable.icon_checkbox_ok);
            topText.setTextColor(checkedTextColor);
            // The framed background and 10dp padding are applied only when there is a bottom
            // layout; otherwise the opened top row keeps its plain look and only the icon and
            // color change.
            if(bottomLayoutRes != 0){
                topItem.setBackgroundResource(R.drawable.icon_option_top_bg);
                int padding = ViewUtils.dip2px(getContext(), 10.0f);
                topItem.setPadding(padding, padding, padding, padding);
            }

            // The listener is told on every change, opening or closing, and may be null.
            if(null != listener){
                listener.onOptionChanged(this, checked);
            }
        }else{
            checked = false;
            topIcon.setImageResource(R.drawable.icon_checkbox_normal);
            topText.setTextColor(uncheckedTextColor);
            // Closing always clears the background and sets 10dp padding, whether or not a bottom
            // layout exists.
            topItem.setBackgroundResource(0);
            int padding = ViewUtils.dip2px(getContext(), 10.0f);
            topItem.setPadding(padding, padding, padding, padding);

            if(null != listener){
                listener.onOptionChanged(this, checked);
            }
        }
    }

    public void setTopItemText(CharSequence text) {
        topItemText = text;
        topText.setText(text);
    }

    public void setTopItemText(int resId) {
        topItemText = getContext().getString(resId);
        topText.setText(topItemText);
    }

    /**
     * Both getters return the same flag, because open and selected are one state here.
     */
    public boolean isDisagreementOptionItemOpened() {
        return checked;
    }

    public boolean isDisagreementOptionItemSelected() {
        return checked;
    }

    public void setDisagreementOptionItemListener(OnDisagreementOptionItemListener disagreementOptionListener) {
        listener = disagreementOptionListener;
    }

    public interface OnDisagreementOptionItemListener {
        public void onOptionChanged(DisagreementOptionItem view, boolean isChecked);
    }
}
