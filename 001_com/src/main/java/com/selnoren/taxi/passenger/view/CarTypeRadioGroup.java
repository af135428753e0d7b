/*
 * Wraps an inflated RadioGroup whose two buttons stand for car type codes 1 (taxi) and 2
 * (special_car). The current code is kept in a field, and the listener gets the code of each newly
 * checked button.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

public class CarTypeRadioGroup extends RelativeLayout{
	private RadioGroup radioGroup;
	OnCarTypeChangedListener mOnCheckedChangeListener;
	/**
	 * Starts at 1 before any button is checked.
	 */
	int currentCarType = 1;
	public CarTypeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.car_type_radiogroup, this,true);
		radioGroup  = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The listener is called before currentCarType changes, so getCurrentCarType()
				// inside the callback still returns the old code.
				switch (checkedId) {
				case R.id.taxi:
					if(mOnCheckedChangeListener != null){
						mOnCheckedChangeListener.onCheckedChanged(1);
					}
					currentCarType = 1;
					break;
				case R.id.special_car:
					if(mOnCheckedChangeListener != null){
						mOnCheckedChangeListener.onCheckedChanged(2);
					}
					currentCarType = 2;
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Stores the code first, then checks the matching button. RadioGroup calls the change listener
	 * when the checked button changes, so setting the type in code also notifies the listener.
	 * Codes other than 1 and 2 are stored but leave the selection as it is.
	 */
	public void setCurrentCarType(int currentOrderType){
		this.currentCarType = currentOrderType;
		switch (currentOrderType) {
		case 1:
			radioGroup.check(R.id.taxi);
			break;
		case 2:
			radioGroup.check(R.id.special_car);
			break;

		default:
			break;
		}
	}
	
	public int getCurrentCarType(){
		return this.currentCarType;
	}
	
	public void setOnCarTypeChangedListener(OnCarTypeChangedListener listener){
		this.mOnCheckedChangeListener = listener;
	}
	
	public static interface OnCarTypeChangedListener{
		public void onCheckedChanged(int id);
	}
}
