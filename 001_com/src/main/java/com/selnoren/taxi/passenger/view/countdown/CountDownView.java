/*
 * Shows one decimal digit as an image, picked from a table of ten digit drawables; TimerCountDown
 * uses one of these for each clock position.
 */
package com.selnoren.taxi.passenger.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

public class CountDownView extends LinearLayout{
	
	private ImageView countdownView;
	
	private View rootView;
	
	private int number_res[]={
			R.drawable.numbers_icon_0,
			R.drawable.numbers_icon_1,
			R.drawable.numbers_icon_2,
			R.drawable.numbers_icon_3,
			R.drawable.numbers_icon_4,
			R.drawable.numbers_icon_5,
			R.drawable.numbers_icon_6,
			R.drawable.numbers_icon_7,
			R.drawable.numbers_icon_8,
			R.drawable.numbers_icon_9
	};
	public CountDownView(Context context) {
		super(context);
		initView(context);
	}
	
	public CountDownView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		rootView = LayoutInflater.from(context).inflate(R.layout.view_countdown, this);
		countdownView = (ImageView) rootView.findViewById(R.id.countdown);
	}
	
	/**
	 * number indexes the table directly, so only 0 to 9 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setNumber(int number){
		countdownView.setImageResource(number_res[number]);
	}

}
