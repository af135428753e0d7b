/*
 * Connects the buttons of the home-page share menu to a share listener. Each click first passes
 * the ClickLimitButton repeat check, then calls the matching listener method if one is set. It
 * also records a GardeviaUtil pair and sends a GardeviaUploader event code. Cancel calls no
 * listener and only logs and hides the menu.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.ClickLimitButton;
import com.selnoren.taxi.passenger.view.slidingmenu.CustomVerticalMenu;

/**
 * 首页分享管理
 *
 */
public class PublishHomepageShareManager implements View.OnClickListener{
	private CustomVerticalMenu verticalMenu;
	
	private ClickLimitButton wechatFriendsButton;
	private ClickLimitButton weiboButton;
	private ClickLimitButton wechatButton;
	private ClickLimitButton contactsButton;
	private Button cancelButton;
	
	private PublishHomepageShareListener shareListener;
	
	public PublishHomepageShareManager(CustomVerticalMenu menu) {
		this.verticalMenu = menu;
		// Buttons whose type is cast here must be ClickLimitButton in the layout, or the
		// constructor throws ClassCastException; the Weibo and cancel buttons go through
		// findView's return type without a cast.
		wechatFriendsButton = (ClickLimitButton) ViewUtils.findView(menu,
				R.id.shareWechatFriends);
		weiboButton = ViewUtils.findView(menu, R.id.shareWeibo);
		wechatButton = (ClickLimitButton) ViewUtils.findView(menu,
				R.id.shareWechat);
		contactsButton = (ClickLimitButton) ViewUtils.findView(menu,
				R.id.shareContacts);
		cancelButton = ViewUtils.findView(menu, R.id.cancleVerticalMenuBtn);
		
		wechatFriendsButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * The listener is optional; without one, clicks still record events, and cancel still hides
	 * the menu.
	 */
	public void setShareListener(PublishHomepageShareListener listener){
		this.shareListener = listener;
	}
	
	public static interface PublishHomepageShareListener{
		void onWechatFriendsShare();
		
		void onWeiboShare();
		
		void onWechatShare();
		
		void onContactsShare();
	}

	@Override
	public void onClick(View v) {
		// A ClickLimitButton that reports its click as not effective ends handling here, so no
		// listener call or event is recorded; the plain cancel Button skips this check.
		if(v instanceof ClickLimitButton){//连续点击判断
			ClickLimitButton clickBtn=(ClickLimitButton)v;
			if(!clickBtn.isEffective())return;
		}
		// Buttons are matched by identity against the fields found in the constructor.
		if(v == wechatFriendsButton){
			if (shareListener != null) {
				shareListener.onWechatFriendsShare();
			}
			GardeviaUtil.recordPair("P", "g");
			// 点击了微信朋友圈
			GardeviaUploader.sendEvent("MBg");
		} else if (v == weiboButton) {
			if (shareListener != null) {
				shareListener.onWeiboShare();
			}
			GardeviaUtil.recordPair("P", "f");
			// 点击了微博
			GardeviaUploader.sendEvent("MBf");
		} else if (v == wechatButton) {
			if (shareListener != null) {
				shareListener.onWechatShare();
			}
			// 点击了微信好友
			GardeviaUploader.sendEvent("MBh");
			GardeviaUtil.recordPair("P", "h");
		} else if(v == contactsButton){
			if (shareListener != null) {
				shareListener.onContactsShare();
			}
			GardeviaUtil.recordPair("P", "i");
			// 点击了通讯录
			GardeviaUploader.sendEvent("MBi");
		} else if (v == cancelButton) {
			GardeviaUtil.recordPair("P", "j");
			GardeviaUploader.sendEvent("MBj");
			// Hiding happens after the events are recorded.
			verticalMenu.hide();
		}
	}

}
