/*
 * Combines an EditText with a clear button that appears only while the field has focus and holds
 * text. The constructor reads the styling attributes, and onFinishInflate inflates the child
 * layout into this view and applies them. The text and focus listeners then keep the button's
 * visibility in step. Clicking the button empties the field, which in turn hides the button.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;

public class DeletableEditText extends LinearLayout implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener{
	private Drawable deleteIcon;
	private int deleteIconLeftBound;
	private float textSize;
	private int textColor;
    private String textHint;
    private String textDefault;
	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexes 0 to 5 hold the icon, the icon's left margin, text size, text color, hint and
		// default text.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeletableEditText);
		deleteIcon = a.getDrawable(0);
		// -1 means no margin was given, which leaves the layout's own margin.
		deleteIconLeftBound = a.getDimensionPixelSize(1, -1);
		// The 16 dp default is converted to pixels, which is why onFinishInflate sets the size in
		// px.
		textSize = a.getDimension(2, ViewUtils.dpToPx(getContext(), 16.0f));
		textColor = a.getColor(3, Color.BLACK);
		textHint = a.getString(4);
		textDefault = a.getString(5);
		a.recycle();
	}
	 private ImageView mDeleteImageView;  
	 private EditText mEditText;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaches the inflated children to this layout, so the lookups below search this view.
		inflater.inflate(R.layout.deletable_edittext, this, true);	
		mDeleteImageView = ViewUtils.findView(this, R.id.delete_btn);
		mEditText = ViewUtils.findView(this, R.id.edit_text);
		if (deleteIcon != null) {
			mDeleteImageView.setImageDrawable(deleteIcon);
		}
		if (deleteIconLeftBound != -1) {
			// The cast requires the button's layout params to be LinearLayout.LayoutParams.
			LinearLayout.LayoutParams lParams = (LayoutParams) mDeleteImageView.getLayoutParams();
			lParams.leftMargin = deleteIconLeftBound;
			mDeleteImageView.setLayoutParams(lParams);
		}
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mEditText.setTextColor(textColor);
		if (!TextUtils.isEmpty(textHint))  {
		    mEditText.setHint(textHint);
		}
		if (!TextUtils.isEmpty(textDefault)) {
		    mEditText.setText(textDefault);
		}
		
		// Starts INVISIBLE, which keeps its space; the listeners later use GONE, which frees it.
		mDeleteImageView.setVisibility(View.INVISIBLE);
		
		mDeleteImageView.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(this);
		mEditText.addTextChangedListener(this);
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 
	}

	/**
	 * Shows the button only if the field holds text and has focus. Text set while the field is
	 * unfocused keeps the button hidden.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (!TextUtils.isEmpty(text)) {
            if (mEditText.hasFocus()) {
                mDeleteImageView.setVisibility(View.VISIBLE);
            } else {
                mDeleteImageView.setVisibility(View.GONE);
            }
        } else {
            mDeleteImageView.setVisibility(View.GONE);
        }
	}

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == mEditText) {
            if (hasFocus) {
                String text = mEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    mDeleteImageView.setVisibility(View.VISIBLE);
                } else {
                    mDeleteImageView.setVisibility(View.GONE);
                }
            } else {
                mDeleteImageView.setVisibility(View.GONE);
            }
        }
    }

	@Override
	public void onClick(View view) {
        if (view == mDeleteImageView) {
            // Clearing the text fires onTextChanged with empty text, which hides the button.
            mEditText.setText("");
        }
	}

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Returns the current text, or an empty string after the field is cleared.
     */
    public String getValue() {
		return mEditText.getText().toString();
	}

	public ImageView getDeleteImageView() {
		return mDeleteImageView;
	}


}
