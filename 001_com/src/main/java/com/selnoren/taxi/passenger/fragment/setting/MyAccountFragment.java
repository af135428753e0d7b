/*
 * Shows the signed-in passenger's account screen: name, level badge, masked phone, nickname, an
 * optional bound-account row and a VIP row. onViewCreated first binds the views in initViews and
 * then fills them in showUserInfo, so no text can be set before the views are found. Each row tap
 * goes through onClick, which opens a screen via publishListener's fragments manager and makes two
 * event calls. publishListener is set in onAttach when the activity implements
 * PublishTransactionListener, or by the setter. Logout runs only after the user confirms the
 * dialog.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes a FragmentManager
 * instead of having no arguments.
 */
@SuppressLint("ValidFragment")
public class MyAccountFragment extends BaseSettingFragment implements View.OnClickListener {
	
	private RelativeLayout userInfoItem;
	private ImageView levelIcon;
	private TextView levelText;//等级
	private TextView nameText;//名字
	LinearLayout mobItem;
	LinearLayout nickItem;
	LinearLayout addressItem;
	RelativeLayout vipItem;
	LinearLayout taobaoItem;
	private Button logoutButton;
	private TextView mobText;
	private TextView nickText;
	private TextView taobaoNickText;
	PublishTransactionListener transactionListener;
	
	/**
	 * Matched case-insensitively against PassengerUser.getTitle(); index i picks levelTitleIds[i]
	 * and levelIcons[i], so all three arrays must keep the same length and order.
	 */
	public static final String[] levelTitles = {"普通用户", "白银用户", "黄金用户", "钻石用户", "至尊用户"};
	public static final int[] levelTitleIds = {R.string.publish_activity_menu_userlevel_normal,
		R.string.publish_activity_menu_userlevel_silver,R.string.publish_activity_menu_userlevel_gold,
		R.string.publish_activity_menu_userlevel_diamond,R.string.publish_activity_menu_userlevel_extreme};

	/**
	 * Parallel to levelTitles; entry 0 is also what updateLevel shows when the title is empty.
	 */
	public static final int[] levelIcons = {
		R.drawable.meun_passenger_grade5_big,
		R.drawable.meun_passenger_grade4_big,
		R.drawable.meun_passenger_grade3_big,
		R.drawable.meun_passenger_grade2_big,
		R.drawable.meun_passenger_grade1_big};
	
	public MyAccountFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	/**
	 * Writes the inherited publishListener, the same field onAttach fills from the host activity.
	 */
	public void setPublishTransactionListener(PublishTransactionListener listener){
		this.publishListener = listener;
	}

	@Override
	public void onViewCreated() {
		initViews();
		showUserInfo();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_myaccount;
	}

	@Override
	public TitleBar createTitleBar() {
		return TitlebarFactory.createTitleBar(getHostActivity(), getHostActivity().getString(R.string.myaccount_title_v_3_5), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publishListener.getPublishFragmentsManager().popFragmentKeepScreen(true);
				//网络分析
				GardeviaUploader.sendEvent("MCa");
				//UT统计的事件以M开头
				KDUTManager.trackEvent("MBa");
			}
		});
	}
	
	/**
	 * Runs when a later fragment returns here; the isAdded guard keeps a detached fragment from
	 * touching its views. A true "modify_account" flag repaints the masked phone, and the name is
	 * copied into both name and nickname views because both show the same value.
	 */
	@Override
	public void onStartShowFromNextFragment(Bundle bundle) {
		if(!isAdded()){
			return;
		}
		
		if(bundle != null && bundle.getBoolean("modify_account", false)){
			mobText.setText(Utils.maskPhoneNumber(App.getInstance().getUserInfo().getPassengerInfo().getMob()));
		}
		
		UserInfo userInfo = App.getInstance().getUserInfo();
		if(userInfo != null){
			String name = userInfo.getPassengerInfo().getName();
			nameText.setText(name);
			nickText.setText(name);
		}
	}
	
	private void initViews(){
		levelText = findView(R.id.mycount_level_text);
		nameText = findView(R.id.myaccount_name_text);
		levelIcon = findView(R.id.mycount_level_left_coin);
		mobItem = findView(R.id.item_my_mob);
		nickItem = findView(R.id.item_my_nick);
		addressItem = findView(R.id.item_common_address);
		vipItem = findView(R.id.item_vip);
		taobaoItem = findView(R.id.item_bind_taobao);
		mobItem.setOnClickListener(this);
		nickItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);
		vipItem.setOnClickListener(this);
		logoutButton = findView(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
		mobText = findView(R.id.tv_my_mob);
		nickText = findView(R.id.tv_my_nick);
		userInfoItem = findView(R.id.item_user_info);
		userInfoItem.setOnClickListener(this);
		taobaoNickText = findView(R.id.tv_tb_nick);
	}
	
	/**
	 * When getUserInfo() is null nothing is set, so every view keeps its layout default.
	 */
	private void showUserInfo(){
		final UserInfo userInfo = App.getInstance().getUserInfo();
		if(userInfo != null){
			final PassengerUser p = userInfo.getPassengerInfo();
			String name = p.getName();
			nameText.setText(name);
			updateLevel(p.getTitle());

            // Checked after updateLevel so that ptype 4 replaces the level icon with the VIP icon,
            // while the level text stays as updateLevel set it.
            if (p.getPtype() == 4) {
				levelIcon.setImageResource(R.drawable.meun_passenger_vip_big);
			}
			mobText.setText(Utils.maskPhoneNumber(p.getMob()));
			nickText.setText(p.getName());
			
			// A null or empty account hides the whole row; otherwise the account string is shown.
			if(TextUtils.isEmpty(userInfo.getTaobaoAccount())){
				taobaoItem.setVisibility(View.GONE);
			}else{
				taobaoNickText.setText(userInfo.getTaobaoAccount());
			}
			
			// The VIP row is visible only for a current city with activecode above zero, for
			// example 3 shows it, while 0, a negative code or no city config hide it.
			CityConfig city = App.getInstance().getCityConfigManager().getCurrentCityConfig();
			if (city != null) {
				if (city.getActivecode() <= 0) {
					vipItem.setVisibility(View.GONE);
				} else {
					vipItem.setVisibility(View.VISIBLE);
				}
			}else{
				vipItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty or null title falls back to entry 0. A non-empty title that matches no entry
	 * changes neither icon nor text.
	 */
	public void updateLevel(String l){
		if(!TextUtils.isEmpty(l)){
			for(int i=0; i<levelTitles.length; i++){
				if(l.equalsIgnoreCase(levelTitles[i])){
					levelIcon.setImageResource(levelIcons[i]);
					levelText.setText(levelTitleIds[i]);
					break;
				}
			}
		}else{
			levelIcon.setImageResource(levelIcons[0]);
			levelText.setText(levelTitleIds[0]);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof PublishTransactionListener){
			publishListener = ((PublishTransactionListener)activity);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that isDebouncedClick rejects, with a window argument of 1000, are dropped before
		// any routing.
		if (!isDebouncedClick(v, 1000)) {
			return;
		}
		
		if(v == userInfoItem){
			publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.webview_mylevel), H5URLCreator.getLevelUrl());
			//网络分析
			GardeviaUploader.sendEvent("MCb");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBb");
		}else if(v == mobItem){
			publishListener.getPublishFragmentsManager().showLoginFromSetting();
			//网络分析
			GardeviaUploader.sendEvent("MCh");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBe");
		}else if(v == nickItem){
			publishListener.getPublishFragmentsManager().showUpdateUserName();
			//网络分析
			GardeviaUploader.sendEvent("MCi");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBh");
		}else if(v == addressItem){
			publishListener.getPublishFragmentsManager().showOneKeyTaxiPreview();
			//网络分析
			GardeviaUploader.sendEvent("MCj");
			// The address row sends two Gardevia events, not one.
			GardeviaUploader.sendEvent("MDb");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBk");
		}else if(v == vipItem){
			publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.webview_activite_code), H5URLCreator.getActiveUrl());
			//网络分析
			GardeviaUploader.sendEvent("MCk");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBl");
		}else if(v == logoutButton){
			// The two event calls below fire when the dialog is shown, not when the user confirms.
			getAlertDialogUtils().showCommonDialogByRes(getActivityContext(),
					R.string.accountactivity_exit_account,
					R.string.accountactivity_exit_confirm,
					R.string.dialog_ensure, 
					R.string.dialog_cancel, 
					new AlertDialogUtils.OnconfirmOrcancelCallback() {
						
						@Override
						public void onConfirm() {
							// Rows are disabled before the request so they take no taps while
							// logout is pending; logoutButton and userInfoItem stay enabled.
							mobItem.setEnabled(false);
							nickItem.setEnabled(false);
							addressItem.setEnabled(false);
							vipItem.setEnabled(false);
							taobaoItem.setEnabled(false);
							logout();
						}
						
						@Override
						public void onCancel() {}
					});
			
			//网络分析
			GardeviaUploader.sendEvent("MCl");
			//UT统计的事件以M开头
			KDUTManager.trackEvent("MBm");
		}
	}
	
	/**
	 * Delegates to the core service manager; all local cleanup happens in the Runnable passed as
	 * its callback.
	 */
	final void logout(){
		App.getInstance().getCoreServiceManager().requestLogout(getActivityContext(), new Runnable() {
			
			@Override
			public void run() {
				// The callback clears the login state and then pops two fragments off the publish
				// stack.
				App.getInstance().getLoginStateManager().setLoginState((String) null);
				publishListener.getPublishFragmentsManager().popFragment();
				publishListener.getPublishFragmentsManager().popFragment();
			}
		});
	}
}
