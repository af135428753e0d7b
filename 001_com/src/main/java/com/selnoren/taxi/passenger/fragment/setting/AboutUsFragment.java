/*
 * Builds the settings "about" screen: onViewCreated finds each row, sends all row clicks to the
 * single onClick handler, and shows the running version plus a new-version badge read from stored
 * preferences. After the debounce check, a click opens another screen through the
 * PublishFragmentsManager from publishTransactionListener, opens an app-market page, starts a
 * version check, or opens the share panel, and most clicks also send two analytics events.
 * Version-check results come back through updateCallBack, which is registered on the shared
 * NewVersionUtil just before a check and cleared in onDestroy. Both listener setters must be
 * called before the view is used, because clicks and the title bar call through those listeners
 * directly.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.share.domain.KDShareDefaultValue;
import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.transactionlistener.CheckVersionTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.NewVersionUtil;
import com.selnoren.taxi.passenger.utils.PreferencsUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.ShareChannelsView;

@SuppressLint("ValidFragment")
public class AboutUsFragment extends BaseSettingFragment implements View.OnClickListener, ShareChannelsView.OnShareChannelsCallback {

	/**
	 * Supplies the fragments manager used for every navigation from this screen, including the
	 * title-bar back action; it must be set before any click is handled.
	 */
	PublishTransactionListener publishTransactionListener;
	/**
	 * Source of the NewVersionUtil that runs update checks and that holds updateCallBack between
	 * registration in onClick and removal in onDestroy.
	 */
	private CheckVersionTranctionListener checkVersionListener;

	public AboutUsFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishTransactionListener = publishListener;
	}

	public void setCheckVersionTranctionListener(CheckVersionTranctionListener checkVersionTranctionListener) {
		this.checkVersionListener = checkVersionTranctionListener;
	}

	private final String tag = AboutUsFragment.class.getSimpleName();
	private RelativeLayout versionItem;// 关于我们版本信息
	private LinearLayout recommendFriendItem;// 推荐好友
	private RelativeLayout appMarketScoreItem;// 市场评分
	private RelativeLayout feedbackItem;// 意见反馈
	private RelativeLayout specialCarItem;// 专享车服务
	private RelativeLayout contactUsItem;// 联系我们
	private RelativeLayout taxiInstructionsItem;// 打车攻略
	private RelativeLayout taxiAppRecommendItem;// 推荐
	/**
	 * Its visibility also works as state: onClick reads it to choose between showing the stored
	 * update and starting a new check.
	 */
	ImageView newVersionBadge;// 右边的New标志
	TextView latestVersionText;// 右边的当前版本为最新版
	ImageView newVersionRightCoin;
	private ShareChannelsView shareChannelsView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_aboutus;
	}

	@Override
	public TitleBar getTitleBar() {

		return TitlebarFactory.createTitleBar(getHostActivity(), getHostActivity().getString(R.string.aboutus), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops this screen with popFragmentKeepScreen(true), then sends the two
				// back-navigation events.
				publishTransactionListener.getPublishFragmentsManager().popFragmentKeepScreen(true);
				GardeviaUploader.sendEvent("MFa");
				KDUTManager.trackEvent("MGa");
			}
		});
	}

	@Override
	public void onViewCreated() {
		versionItem = findView(R.id.item_version);
		recommendFriendItem = findView(R.id.item_recommend_friend);
		appMarketScoreItem = findView(R.id.item_app_market_score);
		feedbackItem = findView(R.id.aboutus_feedback);
		taxiInstructionsItem = findView(R.id.item_taxi_instructions);
		specialCarItem = findView(R.id.special_car_introduce);
		contactUsItem = findView(R.id.contact_us);
		// Runs before the listeners below and attaches its own click listener, so the recommend
		// row needs no separate wiring here.
		initTaxiAppRecommend();
		versionItem.setOnClickListener(this);
		recommendFriendItem.setOnClickListener(this);
		appMarketScoreItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		taxiInstructionsItem.setOnClickListener(this);
		specialCarItem.setOnClickListener(this);
		contactUsItem.setOnClickListener(this);
		newVersionRightCoin = findView(R.id.aboutus_newversion_right_coin);

		newVersionBadge = findView(R.id.aboutus_newversion_new);
		latestVersionText = findView(R.id.aboutus_newversion_latest);

		shareChannelsView = findView(R.id.share_channels_view);
		shareChannelsView.setOnClickShareCallback(this);
		// All four channel flags are true, and onShareChannelsClickShare handles types 1 to 4.
		shareChannelsView.updateSupportedChannels(true, true, true, true);

		// Both run after every findView above, since they write into views that must already be
		// found.
		showVersionText();
		refreshNewVersionBadge();
	}

	/**
	 * The recommend row is visible only when a city config exists and its getRecapp() value is
	 * positive; for example 2 shows the row, while 0, a negative value or a null config hides it.
	 */
	private void initTaxiAppRecommend() {
		RelativeLayout taxiAppRecommendLayout = findView(R.id.item_taxi_app_recommend_layout);
		taxiAppRecommendItem = (RelativeLayout) findView(R.id.item_taxi_app_recommend);
		CityConfig cityConfig = App.getInstance().getCityConfigManager().getCityConfig();
		if (cityConfig != null) {
			if (cityConfig.getRecapp() <= 0) {
				taxiAppRecommendLayout.setVisibility(View.GONE);
			} else {
				taxiAppRecommendLayout.setVisibility(View.VISIBLE);
			}
		} else {
			taxiAppRecommendLayout.setVisibility(View.GONE);
		}

		// The listener is attached even when the row is hidden, so it works if the row is made
		// visible later.
		taxiAppRecommendItem.setOnClickListener(this);
	}

	private void showVersionText() {
		TextView aboutVersion = findView(R.id.aboutus_version);
		// Inserts Version.getVersionName() into the localized aboutus_versionformat pattern.
		aboutVersion.setText(String.format(getHostActivity().getString(R.string.aboutus_versionformat), Version.getVersionName()));
	}

	@Override
	public void onClick(View v) {
		// Returns early when isDebouncedClick rejects the click for the 1000 ms window, so rapid
		// taps do not open screens or start checks twice.
		if (!isDebouncedClick(v, 1000)) {
			return;
		}
		if (v == versionItem) {
			// A visible badge means update data is already stored, so the stored URL and message
			// are shown without a network check; any other visibility, such as INVISIBLE, enters
			// neither branch, but the events below are still sent.
			if (newVersionBadge.getVisibility() == View.VISIBLE) {// 需要升级，有new标志
				checkVersionListener.getNewVersionUtil().showNewVersion(
						PreferencsUtils.getInstance().getTaxiPreference().getUpdateUrl(getActivityContext()),
						PreferencsUtils.getInstance().getTaxiPreference().getUpdateMessage(getActivityContext()));
			} else if (newVersionBadge.getVisibility() == View.GONE) {
				// Registered before the check so the result reaches this screen. onStart closes
				// the loading dialog opened next.
				checkVersionListener.getNewVersionUtil().setUpdateCallBack(updateCallBack);
				// The second argument is passed as true; the dialog stays open until
				// updateCallBack.onStart calls dismissProgressDialog.
				showProgressDialog(getHostActivity().getString(R.string.aboutus_newversion_checking), true);
				UserInfo userInfo = App.getInstance().getUserInfo();
				// uid stays empty when getUserInfo returns null, so checkNewVersion always
				// receives a non-null id.
				String uid = "";
				if (userInfo != null) {
					uid = userInfo.getPid();
				}
				checkVersionListener.getNewVersionUtil().checkNewVersion(App.getInstance().getCityConfigManager().getCityName(), uid, null);
			}
			GardeviaUtil.recordPair("S", "a");
			GardeviaUploader.sendEvent("MFb");
			KDUTManager.trackEvent("MGb");
		} else if (v == recommendFriendItem) {
			shareChannelsView.show();
			KDUTManager.trackEvent("MGg");
		} else if (v == appMarketScoreItem) {
			try {
				// Builds a market URI for this app's own package; when no installed app handles
				// it, startActivity throws ActivityNotFoundException and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getHostActivity().getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showToast(getHostActivity(), R.string.aboutus_no_markets);
			}
			GardeviaUploader.sendEvent("MFe");
			KDUTManager.trackEvent("MGd");
		} else if (v == feedbackItem) {
			publishTransactionListener.getPublishFragmentsManager().showFeedBack();
			GardeviaUploader.sendEvent("MFd");
			KDUTManager.trackEvent("MGe");
		} else if (v == taxiInstructionsItem) {
			publishTransactionListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.webview_taxi_strategy), H5URLCreator.getPdcglUrl());
			GardeviaUploader.sendEvent("MFc");
			KDUTManager.trackEvent("MGm");
		} else if (v == taxiAppRecommendItem) {
			// Unlike the other web rows, this one uses showWebViewAndCloseAboutUs, so the target
			// screen replaces this one instead of stacking on top of it.
			publishTransactionListener.getPublishFragmentsManager().showWebViewAndCloseAboutUs(getActivityContext().getString(R.string.webview_recomend_apps),
					H5URLCreator.getRecommendAppUrl());
			GardeviaUploader.sendEvent("MFk");
			KDUTManager.trackEvent("MGo");
		} else if (v == specialCarItem) {
			KDUTManager.trackEvent("MGn");
			// This row and the contact row pass an empty title to showWebView, and they send only
			// the KDUTManager event.
			publishTransactionListener.getPublishFragmentsManager().showWebView("", H5URLCreator.getDfcarIntroUrl());
		} else if (v == contactUsItem) {
			KDUTManager.trackEvent("MGp");
			publishTransactionListener.getPublishFragmentsManager().showWebView("", H5URLCreator.getConnectUsUrl());
		}
	}

	/**
	 * Receives the check result: true shows the badge and coin and hides the "latest" text, false
	 * does the reverse. onStart closes the loading dialog that onClick opened.
	 */
	public NewVersionUtil.UpdateCallBack updateCallBack = new NewVersionUtil.UpdateCallBack() {

		@Override
		public void onUpdate(boolean isUpdate) {
			if (isUpdate) {
				newVersionBadge.setVisibility(View.VISIBLE);
				latestVersionText.setVisibility(View.GONE);
				newVersionRightCoin.setVisibility(View.VISIBLE);
			} else {
				newVersionBadge.setVisibility(View.GONE);
				latestVersionText.setVisibility(View.VISIBLE);
				newVersionRightCoin.setVisibility(View.GONE);
			}
		}

		@Override
		public void onStart() {
			dismissProgressDialog();
		}
	};

	/**
	 * The badge is shown only when both the stored new-version URL and the stored version are
	 * non-empty. For example, a URL with an empty version hides the badge. The "latest" text is
	 * hidden and the coin is shown in both cases.
	 */
	public void refreshNewVersionBadge() {
		String version = KDPreferenceManager.getTaxiPreference().getNewVersionVer();
		if (TextUtils.isEmpty(KDPreferenceManager.getTaxiPreference().getNewVersionUrl())
				|| TextUtils.isEmpty(version)) {
			newVersionBadge.setVisibility(View.GONE);
			latestVersionText.setVisibility(View.GONE);
			newVersionRightCoin.setVisibility(View.VISIBLE);
		} else {
			newVersionBadge.setVisibility(View.VISIBLE);
			latestVersionText.setVisibility(View.GONE);
			newVersionRightCoin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so that a later check result does not reach this
		// screen's views.
		checkVersionListener.getNewVersionUtil().setUpdateCallBack((NewVersionUtil.UpdateCallBack) null);
		super.onDestroy();
	}

	@Override
	public void onShareChannelsClickShare(int type) {
		// Types 1 to 3 pass the host activity to a share facade; type 4 builds a text message; any
		// other value does nothing.
		switch (type) {
		case 1:
			KDShareClient.getInstance().getSinaMultiFacade().shareBeforePay(getHostActivity());
			GardeviaUploader.sendEvent("MFf");
			KDUTManager.trackEvent("MGh");
			break;
		case 2:
			KDShareClient.getInstance().getTimelineFacade().shareAppLink(getHostActivity());
			GardeviaUploader.sendEvent("MFg");
			KDUTManager.trackEvent("MGi");
			break;
		case 3:
			KDShareClient.getInstance().getFriendFacade().shareAppLink(getHostActivity());
			GardeviaUploader.sendEvent("MFh");
			KDUTManager.trackEvent("MGj");
			break;
		case 4:
			// Uses the configured share word, falls back to KDShareDefaultValue.SHARE_TEXT_VERSION
			// when that is empty, then appends a fixed download line before sending through the
			// message facade.
			String specialShareText = App.getInstance().getClientConfigManager().getShareWord();
			if (TextUtils.isEmpty(specialShareText)) {
				specialShareText = KDShareDefaultValue.SHARE_TEXT_VERSION;
			}
			specialShareText += "软件下载： http://www.taxi-app.example";
			KDShareClient.getInstance().getMessageFacade()
					.share(getActivityContext(), specialShareText, 1);
			GardeviaUploader.sendEvent("MFi");
			KDUTManager.trackEvent("MGc");
			break;

		default:
			break;
		}
	}

	@Override
	public void onShareChannelsClickCancel() {
		GardeviaUploader.sendEvent("MFj");
		KDUTManager.trackEvent("MGc");
	}

	@Override
	public boolean onKeyBackPress() {
		// Back handling runs in this order: the base class first, then closing the share panel if
		// it is open; returning false lets the caller handle the key.
		if (super.onKeyBackPress()) {
			return true;
		}

		if (shareChannelsView.isShow()) {
			shareChannelsView.hide();
			return true;
		}

		return false;
	}

}
