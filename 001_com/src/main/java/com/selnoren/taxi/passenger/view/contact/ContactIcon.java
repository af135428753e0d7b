/*
 * Compound view that shows a message icon with a count badge; the badge starts hidden, and
 * setMsgCount shows or hides it.
 */
package com.selnoren.taxi.passenger.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class ContactIcon extends LinearLayout {
	private ImageView img_icon;
	private TextView tv_tips;

	public ContactIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ContactIcon(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.contact_icon, this);
		img_icon = (ImageView) v.findViewById(R.id.img_icon);
		tv_tips = (TextView) v.findViewById(R.id.tv_tip);
		tv_tips.setVisibility(View.GONE);
	}
	
	public void setMsgCount(int count){
		if(count > 0){
			tv_tips.setVisibility(View.VISIBLE);
			// Counts of 100 or more are shown as "99", so 150 displays "99" and 42 displays "42";
			// a count of zero or below hides the badge.
			String tmp = count >= 100? "99" :count + "";
			tv_tips.setText(tmp);
		}else{
			tv_tips.setVisibility(View.GONE);
		}
	}
	
	public void setMsgIconRes(int resId){
		img_icon.setImageResource(resId);
	}
}
