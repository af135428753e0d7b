/*
 * Shows an option row built from an inflated layout holding an icon and a label, whose text comes
 * from the first styled attribute. toggleOptionTopItem switches both views between a selected look
 * (selected icon, R.color.green text) and a normal look (normal icon, R.color.black_text text).
 * Until it is first called, the layout's own defaults show.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * 带选中图标和文字的选择项
 */
public class OptionTopItem extends RelativeLayout {

    private ImageView mIconView;
    private TextView mTextView;

    public OptionTopItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionTopItem, defStyle, 0);

        String text = a.getString(0);
        a.recycle();

        initOptionTopItem(context, text);
    }

    public OptionTopItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionTopItem(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the layout's views to this item and returns it, so
     * the lookups search only this item's children.
     */
    private void initOptionTopItem(Context context, CharSequence text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.option_top_item, this);
        mIconView = (ImageView) contentView.findViewById(R.id.option_top_item_icon);
        mTextView = (TextView) contentView.findViewById(R.id.option_top_item_text);
        mTextView.setText(text);
    }

    /**
     * The colors are resolved from resources on every call.
     */
    public void toggleOptionTopItem(boolean optionSelected) {
        if (optionSelected) {
            mIconView.setImageResource(R.drawable.icon_option_selected);
            mTextView.setTextColor(this.getContext().getResources().getColor(R.color.green));
        } else {
            mIconView.setImageResource(R.drawable.icon_option_normal);
            mTextView.setTextColor(this.getContext().getResources().getColor(R.color.black_text));
        }
    }
}
