/*
 * A toggle button made of an icon and a label, filled from styled attributes. It starts off, and
 * each click flips mPressed, switching the label between the on and off colors and copying the
 * state onto the icon's pressed flag. Either setter can replace the label text later.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class EvaluateButton extends RelativeLayout implements View.OnClickListener {

    /**
     * Toggle state: false after construction and inverted on every click.
     */
    private boolean mPressed;

    private ImageView mIconView;

    private TextView mTextView;

    private final int TEXT_ON_COLOR;
    private final int TEXT_OFF_COLOR;

    private Drawable mSrcDrawable;

    private CharSequence mText;

    public EvaluateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices are 0 text, 1 on color, 2 off color and 3 icon. Missing colors default
        // to 0, and the array is recycled before initEvaluateButton uses the copied values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvaluateButton, defStyle, 0);
        TEXT_ON_COLOR = a.getColor(1, 0);
        TEXT_OFF_COLOR = a.getColor(2, 0);
        mSrcDrawable = a.getDrawable(3);
        mText = a.getText(0);
        a.recycle();
        initEvaluateButton(context);

    }


    public EvaluateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateButton(Context context) {
        this(context, null, 0);
    }

    /**
     * @param context
     */
    private void initEvaluateButton(Context context) {
        mPressed = false;
        // The layout is inflated into this view, so the icon and text are found by lookups on it.
        View mLinearLayout = LayoutInflater.from(context).inflate(R.layout.evaluate_button, this);
        mIconView = (ImageView) mLinearLayout.findViewById(R.id.good_evaluate_icon);
        mIconView.setImageDrawable(mSrcDrawable);
        mTextView = (TextView) mLinearLayout.findViewById(R.id.good_evaluate_text);
        mTextView.setText(mText);
        mTextView.setTextColor(TEXT_OFF_COLOR);
        // The icon is not clickable, so taps on it go to this view's own click listener.
        mIconView.setClickable(false);
        setClickable(true);
        setOnClickListener(this);

    }

    /**
     * @param text
     */
    public void setEvaluateButtonText(CharSequence text) {
        mText = text;
        mTextView.setText(mText);
    }

    /**
     * @param textId
     */
    public void setEvaluateButtonText(int textId) {
        // Resolves the string from the context once and stores it as the CharSequence overload
        // does.
        mText = getContext().getString(textId);
        mTextView.setText(mText);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        mPressed = !mPressed;
        if (mPressed) {
            mTextView.setTextColor(TEXT_ON_COLOR);
        } else {
            mTextView.setTextColor(TEXT_OFF_COLOR);
        }
        // The icon's pressed flag follows the toggle, so a state-aware drawable can show it.
        mIconView.setPressed(mPressed);
    }



    public static interface OnEvaluateButtonClickListener {
        void onEvaluateButtonPressed(View v, boolean pressed);
    }
}
