/*
 * Shows the three one-key taxi slots (home, work and common address) and lets the user edit each
 * one. onViewCreated binds the views and calls refreshAddresses, which starts one AsyncTask per
 * slot. Each task reads the first stored OneClickTaxiBean off the UI thread and then paints the
 * slot's text, color and icon. Tapping a slot opens the common-address picker with an action
 * string. When a later fragment hands back a bundle, onStartShowFromNextFragment matches that same
 * string, saves or clears the slot, calls requestOneKeyTaxi and reloads only that slot. The action
 * strings in onClick and onStartShowFromNextFragment must stay identical.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.OneKeyTaxiManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes a FragmentManager.
 */
@SuppressLint("ValidFragment")
public class OneKeyTaxiPreviewFragment extends BaseSettingFragment  implements View.OnClickListener {
	
	View homeItem;
	View workItem;
	View commonItem;
	TextView homeText;
	TextView workText;
	TextView commonText;
	ImageView closeButton;
	
	PublishTransactionListener transactionListener;
	
	public OneKeyTaxiPreviewFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	/**
	 * Sets the inherited publishListener, which every click handler and the title bar dereference.
	 */
	public void setPublishTransactionListener(PublishTransactionListener listener){
		this.publishListener = listener;
	}
	

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_onekey_publish_set;
	}

	@Override
	public void onViewCreated() {
		homeItem = findView(R.id.editHome);
		workItem = findView(R.id.editWork);
		commonItem = findView(R.id.editCommon);
		homeItem.setOnClickListener(this);
		workItem.setOnClickListener(this);
		commonItem.setOnClickListener(this);
		
        homeText = findView(R.id.tvHome);
        workText = findView(R.id.tvWork);
        commonText = findView(R.id.tvCommon);
        homeItem.setOnClickListener(this);
        workItem.setOnClickListener(this);
        commonItem.setOnClickListener(this);
        
        // The close button is looked up by the title bar's left-button id, and a tap on it does
        // the same pop as the title bar callback.
        closeButton = findView(R.id.titlebarLeftButton);
        closeButton.setOnClickListener(this);
        
		refreshAddresses();
	}
	
	/**
	 * Each slot passes its own action string to the picker; onStartShowFromNextFragment later
	 * relies on getting that string back in the bundle to know which slot to update.
	 */
	@Override
	public void onClick(View v) {
		if(v == homeItem){
			publishListener.getPublishFragmentsManager().showPickCommonAddress("com.selnoren.taxi.passenger.activity.HOME");
			//网络分析
			GardeviaUploader.sendEvent("MGa");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MCa");
		}else if(v == workItem){
			publishListener.getPublishFragmentsManager().showPickCommonAddress("com.selnoren.taxi.passenger.activity.WORK");
			//网络分析
			GardeviaUploader.sendEvent("MGb");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MCg");
		}else if(v == commonItem){
			publishListener.getPublishFragmentsManager().showPickCommonAddress("com.selnoren.taxi.passenger.activity.COMMON");
			//网络分析
			GardeviaUploader.sendEvent("MGc");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MCm");
		}else if(v == closeButton){
			publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
		}
	}
	
	/**
	 * Starts three independent tasks, so the order in which the slots get painted is not fixed.
	 */
	private void refreshAddresses(){
		loadHomeAddress();
		loadWorkAddress();
		loadCommonAddress();
	}

	/**
	 * Yields the first home bean's address. If no bean exists or its address is empty,
	 * onPostExecute shows the placeholder text, the unedited color and the inactive icon.
	 */
	private void loadHomeAddress(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				OneClickTaxiBean home = OneKeyTaxiManager.getFirstHomeTaxi();
				if(home != null){
					return home.getAddr();
				}
				return null;
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				// The task can finish after the fragment has detached. getResources and getString
				// need an attached fragment, so the result is dropped in that case.
				if (!isAdded()) {
					return;
				}
				
				// A stored address such as "Main St 5" is shown in the edited color with the
				// active home icon; null or "" takes the placeholder branch.
				if (!TextUtils.isEmpty(result)) {
					homeText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
					homeText.setText(result);
					Drawable draw = getResources().getDrawable(R.drawable.icon_home_small);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					homeText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				} else {
					homeText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
					homeText.setText(getString(R.string.one_key_publish_pre_edit_home));
					Drawable draw = getResources().getDrawable(R.drawable.icon_home_small_inactive);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					homeText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				}
			}
		}.execute();
	}
	
	/**
	 * Mirrors loadHomeAddress for the work slot, reading getFirstWorkTaxi and using the work
	 * strings and icons.
	 */
	private void loadWorkAddress(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				OneClickTaxiBean work = OneKeyTaxiManager.getFirstWorkTaxi();
				if(work != null){
					return work.getAddr();
				}
				return null;
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				if(!isAdded()){
					return;
				}
				
				if (!TextUtils.isEmpty(result)) {
					workText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
					workText.setText(result);
					Drawable draw = getResources().getDrawable(R.drawable.icon_work_small);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					workText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				} else {
					workText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
					workText.setText(getString(R.string.one_key_publish_pre_edit_work));
					Drawable draw = getResources().getDrawable(R.drawable.icon_work_small_inactive);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					workText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				}
			}
		}.execute();
	}
	
	/**
	 * Mirrors loadHomeAddress for the common slot, reading getFirstFreqTaxi and using the "other"
	 * icons.
	 */
	private void loadCommonAddress(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				OneClickTaxiBean util = OneKeyTaxiManager.getFirstFreqTaxi();
				if(util != null){
					return util.getAddr();
				}
				return null;
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				if(!isAdded()){
					return;
				}
				
				if (!TextUtils.isEmpty(result)) {
					commonText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
					commonText.setText(result);
					Drawable draw = getResources().getDrawable(R.drawable.icon_other_small);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					commonText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				} else {
					commonText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
					commonText.setText(getString(R.string.one_key_publish_pre_edit_common));
					Drawable draw = getResources().getDrawable(R.drawable.icon_other_small_inactive);
					draw.setBounds(0, 0, ViewUtils.dip2px(getActivityContext(), 12), 0);
					commonText.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
				}
			}
		}.execute();
	}
	
	/**
	 * The title bar's back action pops with popFragmentKeepScreen(false), the same as the close
	 * button.
	 */
	@Override
	public TitleBar createTitleBar() {
		return  TitlebarFactory.createTitleBar(getHostActivity(), 
				getString(R.string.oneclickcalltaxiactivity_one_click_call_taxi), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
					}
				});
	}
	
	/**
	 * A null bundle, or an action matching none of the three strings, changes nothing.
	 */
	@Override
	public void onStartShowFromNextFragment(Bundle bundle) {
		if(bundle == null){
			return;
		}
		String action = bundle.getString("action");
		if("com.selnoren.taxi.passenger.activity.HOME".equals(action)){ //设置回家
			// Bundle.getBoolean defaults to false, so a missing "delete" key saves the slot
			// instead of clearing it.
			if(bundle.getBoolean("delete")){
				OneKeyTaxiManager.saveHomeTaxi((OneClickTaxiBean)null);
			}else{
				// The bundle's "name" becomes the bean's addr, which is the text the slot
				// displays, and "address" becomes desc. A missing lat or lng reads as 0.0.
				OneClickTaxiBean home = new OneClickTaxiBean();
				home.setAddr(bundle.getString("name"));
				home.setDesc(bundle.getString("address"));
				home.setLat(bundle.getDouble("lat"));
				home.setLng(bundle.getDouble("lng"));
				OneKeyTaxiManager.saveHomeTaxi(home);
			}
			// Save, then request, then reload, so the background read starts after the save call
			// has returned.
			OneKeyTaxiManager.requestOneKeyTaxi(getHttpHandler());
			loadHomeAddress();
		}else if("com.selnoren.taxi.passenger.activity.WORK".equals(action)){ //设置去公司
			if(bundle.getBoolean("delete")){
				OneKeyTaxiManager.saveWorkTaxi((OneClickTaxiBean)null);
			}else{
				OneClickTaxiBean work = new OneClickTaxiBean();
				work.setAddr(bundle.getString("name"));
				work.setDesc(bundle.getString("address"));
				work.setLat(bundle.getDouble("lat"));
				work.setLng(bundle.getDouble("lng"));
				OneKeyTaxiManager.saveWorkTaxi(work);
			}
			OneKeyTaxiManager.requestOneKeyTaxi(getHttpHandler());
			loadWorkAddress();
		}else if("com.selnoren.taxi.passenger.activity.COMMON".equals(action)){ //设置常用地址
			if(bundle.getBoolean("delete")){
				OneKeyTaxiManager.saveFreqTaxi((OneClickTaxiBean)null);
			}else{
				OneClickTaxiBean util = new OneClickTaxiBean();
				util.setAddr(bundle.getString("name"));
				util.setDesc(bundle.getString("address"));
				util.setLat(bundle.getDouble("lat"));
				util.setLng(bundle.getDouble("lng"));
				OneKeyTaxiManager.saveFreqTaxi(util);
			}
			OneKeyTaxiManager.requestOneKeyTaxi(getHttpHandler());
			loadCommonAddress();
		}
	}
}
