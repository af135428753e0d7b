/*
 * Compound list row that inflates a fixed layout into itself, with an icon on each side, a main
 * text and a sub text. Every constructor ends in initView(), so the four child views exist before
 * any setter is called. The setters pass straight to those child views.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class AccountItemView extends RelativeLayout {
	private Context context;
	private ImageView icon_left;
	private ImageView icon_right;
	private TextView textView;
	private TextView textView_sub;

	public AccountItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public AccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AccountItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Inflating with this as the parent attaches the layout's views under this view, so
	 * findViewById can find them here.
	 */
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.myacount_item, this);
		icon_left = (ImageView) findViewById(R.id.icon_left);
		icon_right = (ImageView) findViewById(R.id.icon_right);
		textView = (TextView) findViewById(R.id.text);
		textView_sub = (TextView) findViewById(R.id.text_sub);
	}

	public void setLeftIcon(int resId) {
		icon_left.setImageResource(resId);
	}

	public void setRightIcon(int resId) {
		icon_right.setImageResource(resId);
	}

	public void setText(String str) {
		textView.setText(str);
	}

	public void setSubText(String str) {
		textView_sub.setText(str);
	}
	
	public String getSubText() {
		return textView_sub.getText().toString();
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the sub text only.
	 */
	public void setSubTextVisivility(int visivility){
		textView_sub.setVisibility(visivility);
	}

	/**
	 * Changes the color of the sub text view. The main text keeps its own color.
	 */
	public void setRightTextColor(int color){
		textView_sub.setTextColor(color);
	}

}
