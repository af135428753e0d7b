/*
 * Static builders for a TitleBar in its common shapes. Each builder chooses the bar's listener and
 * an optional right view. The back bar uses ActivityCloseListener, the text-button bar
 * ActivityExitListener, the icon-button bar ActivityDismissListener and the custom-view bar
 * ActivityQuitListener. The Pair, WithListener and createTitleBar variants use the caller's
 * listener instead. Text and icon buttons are inflated from layouts and receive their own
 * right-hand listener; custom right views get none from the factory.
 */
package com.selnoren.taxi.passenger.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.selnoren.taxi.passenger.R;

import unnamed.ActivityCloseListener;
import unnamed.ActivityDismissListener;
import unnamed.ActivityExitListener;
import unnamed.ActivityQuitListener;

public class TitlebarFactory {
	
	public static TitleBar createBackTitleBar(Activity activity,String title){
		return new TitleBar(new ActivityCloseListener(activity), title, null);
	}
	
	/**
	 * The activity argument is not used; the caller's listener becomes the bar's listener.
	 */
	public static TitleBar createTitleBar(Activity activity,String title,OnClickListener listener){
		return new TitleBar(listener, title, null);
	}
	
	public static TitleBar createTitleBarWithTextButton(Activity activity,String title,String text,OnClickListener rListener){
		// Inflated with a null parent, so the button is not yet attached to any view. The root of
		// custom_right_btn must be a Button for this cast to succeed.
		Button rightView = (Button)LayoutInflater.from(activity).inflate(R.layout.custom_right_btn, null);
		rightView.setText(text);
		rightView.setOnClickListener(rListener);
		return new TitleBar(new ActivityExitListener(activity), title, rightView);
	}
	
	public static TitleBar createTitleBarWithTextButtonPair(Activity activity,String title,String text,
			OnClickListener lListener,OnClickListener rListener){
		Button rightView = (Button)LayoutInflater.from(activity).inflate(R.layout.custom_right_btn, null);
		rightView.setText(text);
		rightView.setOnClickListener(rListener);
		return new TitleBar(lListener, title, rightView);
	}
	
	public static TitleBar createTitleBarWithIconButton(Activity activity,String title,int iconId,OnClickListener rListener){
		// The root of custom_right_icon_btn must be an ImageButton for this cast; the icon
		// resource replaces the image the layout declares.
		ImageButton rightView = (ImageButton)LayoutInflater.from(activity).inflate(R.layout.custom_right_icon_btn, null);
		rightView.setImageResource(iconId);
		rightView.setOnClickListener(rListener);
		return new TitleBar(new ActivityDismissListener(activity), title, rightView);
	}
	
	public static TitleBar createTitleBarWithIconButtonPair(Activity activity,String title,int iconId,
			OnClickListener lListener,OnClickListener rListener){
		ImageButton rightView = (ImageButton)LayoutInflater.from(activity).inflate(R.layout.custom_right_icon_btn, null);
		rightView.setImageResource(iconId);
		rightView.setOnClickListener(rListener);
		return new TitleBar(lListener, title, rightView);
	}
	
	public static TitleBar createTitleBarWithCustomView(Activity activity,String title,int resId){
		// The factory sets no click listener on the inflated view.
		View rightView = LayoutInflater.from(activity).inflate(resId, null);
		return new TitleBar(new ActivityQuitListener(activity), title, rightView);
	}
	
	public static TitleBar createTitleBarWithCustomViewAndListener(Activity activity,String title,int resId,OnClickListener cListener){
		View rightView = LayoutInflater.from(activity).inflate(resId, null);
		return new TitleBar(cListener, title, rightView);
	}
	
	/**
	 * Only the custom view is set; the title, the listener and the right view stay null.
	 */
	public static TitleBar createCustomTitleBar(Activity activity,int layoutId){
		View customView = LayoutInflater.from(activity).inflate(layoutId, null);
		return new TitleBar(customView);
	}
}
