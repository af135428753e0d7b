/*
 * Holds the parts of a screen title bar: a title string, a click listener, and an optional
 * right-hand view, or a whole custom view in their place. The title and the title view can be set
 * in either order. setTitleView writes the stored title into the view, and setTitle updates the
 * view if one is already attached. setRightIcon attaches the listener stored at that moment to the
 * icon, so set the listener first.
 */
package com.selnoren.taxi.passenger.titlebar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar {

	private TextView titleView;
	
	private OnClickListener clickListener;
	
	private String title;
	
	private ImageView rightIcon;
	
	private View rightView;
	
	private View customView;
	
	public TitleBar(OnClickListener clickListener,String title,View rightView){
		this.clickListener = clickListener;
		this.title = title;
		this.rightView = rightView;
	}
	
	public TitleBar(View customView){
		this.customView = customView;
	}
	
	public OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
		if(this.titleView!=null){
			this.titleView.setText(this.title);
		}
	}
	
	public ImageView getRightIcon(){
		return rightIcon;
	}
	
	public void setRightIcon(ImageView icon){
		this.rightIcon = icon;
		this.rightIcon.setOnClickListener(this.clickListener);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
		this.titleView.setText(title);
	}

	public View getRightView() {
		return rightView;
	}

	public void setRightView(View rightView) {
		this.rightView = rightView;
	}
	
	public View getCustomView() {
		return customView;
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}
}
