/*
 * ToggleButton that recolors its text on each click from its new checked state, with colors from
 * the ComplaintButton styled attributes. It starts with a grey text color whatever its checked
 * state or the configured colors. It registers itself as its own click listener, so setting
 * another click listener stops the recoloring.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.selnoren.taxi.passenger.R;

public class ComplaintButton extends ToggleButton implements View.OnClickListener {


    private int mTextOnColor;
    private int mTextOffColor;

    public ComplaintButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComplaintButton,defStyle,0);
        // Attribute index 0 is the checked color (default grey) and index 1 the unchecked color
        // (default black).
        mTextOnColor = ta.getColor(0, Color.parseColor("#888888"));
        mTextOffColor = ta.getColor(1, Color.BLACK);
        ta.recycle();
        setOnClickListener(this);
        setTextColor(Color.parseColor("#888888"));
    }

    public ComplaintButton(Context context, AttributeSet attrs) {
    	this(context, attrs,0);
    }

    public ComplaintButton(Context context) {
    	this(context,null,0);
    }
    

	/**
	 * ToggleButton flips its checked state before calling the click listener, so isChecked() here
	 * is the new state.
	 */
	@Override
	public void onClick(View v) {
		if(isChecked()){
			this.setTextColor(mTextOnColor);
		}else{
			this.setTextColor(mTextOffColor);
		}
		
	}

	/**
	 * Applies the color at once, even when the button is unchecked, until the next click sets the
	 * color again.
	 */
	public void setTextOnColor(int color){
		this.mTextOnColor = color;
		this.setTextColor(mTextOnColor);
	}
	/**
	 * Applies the color at once, even when the button is checked, until the next click sets the
	 * color again.
	 */
	public void setTextOffColor(int color){
		this.mTextOffColor = color;
		this.setTextColor(mTextOffColor);
	}
}
