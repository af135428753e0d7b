/*
 * Holds the current ad entries in memory. It keeps one ad each for the taxi and special-car
 * waiting-for-driver and driving screens, plus a list of menu ads. Callers set and read these
 * through plain accessors. getHomepageImportantoperation picks from the menu list the first ad
 * flagged for homepage entry that has an entry image, but only while a user is logged in. The
 * lazily created singleton registers itself with BridgeLifeCycleSetKeeper. onDestroy clears the
 * static reference, so the next getInstance builds a fresh instance with every ad unset.
 */
package com.mivalio.biz.taxi.common;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean.AdForVersionThreeInfo;
import com.mivalio.bridge.user.UserSession;

import java.util.List;

/**
 * 单例模式，主要用来存放各种广告信息
 */
public class AdvertisementDataManager implements BridgeLifeCycleListener {
	private AdForVersionThreeInfo advTaxiWaitDriver;
	private AdForVersionThreeInfo advTaxiDriving;
	private AdForVersionThreeInfo advSpCarWaitDriver;
	private AdForVersionThreeInfo advSpCarDriving;
	private List<AdForVersionThreeInfo> menuAdvs;
	/**
	 * Set on the first getInstance call and cleared by onDestroy.
	 */
	private static AdvertisementDataManager instance;

	public static AdvertisementDataManager getInstance() {
		if (instance == null) {
			instance = new AdvertisementDataManager();
			BridgeLifeCycleSetKeeper.getInstance().register(instance);
		}
		return instance;
	}

	@Override
	public void onInit(Context context) {

	}

	@Override
	public void onDestroy() {
		// Only the static reference is cleared; anyone still holding the old instance keeps its
		// stored ads.
		instance = null;
	}

	/**
	 * @return the advSpCarWaitDriver
	 */
	public AdForVersionThreeInfo getAdvSpCarWaitDriver() {
		return advSpCarWaitDriver;
	}

	/**
	 * @param advSpCarWaitDriver the advSpCarWaitDriver to set
	 */
	public void setAdvSpCarWaitDriver(AdForVersionThreeInfo advSpCarWaitDriver) {
		this.advSpCarWaitDriver = advSpCarWaitDriver;
	}

	/**
	 * @return the advSpCarDriving
	 */
	public AdForVersionThreeInfo getAdvSpCarDriving() {
		return advSpCarDriving;
	}

	/**
	 * @param advSpCarDriving the advSpCarDriving to set
	 */
	public void setAdvSpCarDriving(AdForVersionThreeInfo advSpCarDriving) {
		this.advSpCarDriving = advSpCarDriving;
	}

	/**
	 * @return the advTaxiDriving
	 */
	public AdForVersionThreeInfo getAdvTaxiDriving() {
		return advTaxiDriving;
	}

	/**
	 * @param advTaxiDriving the advTaxiDriving to set
	 */
	public void setAdvTaxiDriving(AdForVersionThreeInfo advTaxiDriving) {
		this.advTaxiDriving = advTaxiDriving;
	}

	/**
	 * @return the advTaxiWaitDriver
	 */
	public AdForVersionThreeInfo getAdvTaxiWaitDriver() {
		return advTaxiWaitDriver;
	}

	/**
	 * @param advTaxiWaitDriver the advTaxiWaitDriver to set
	 */
	public void setAdvTaxiWaitDriver(AdForVersionThreeInfo advTaxiWaitDriver) {
		this.advTaxiWaitDriver = advTaxiWaitDriver;
	}

	/**
	 * 获取菜单运营广告
	 */
	public List<AdForVersionThreeInfo> getAdvForMenuOperation() {
		return menuAdvs;
	}

	/**
	 * Stores the caller's list reference as given, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setAdvForMenuOperation(List<AdForVersionThreeInfo> menuAdvs) {
		this.menuAdvs = menuAdvs;
	}

	/**
	 * 获取在首页显示的重要运营活动
	 */
	public AdForVersionThreeInfo getHomepageImportantoperation() {
		AdForVersionThreeInfo important = null;
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		// A logged-out user gets null whatever ads are stored.
		if (!userSession.isLogin()) {
			return important;
		}
		// A null or empty menu list also gives null.
		if (menuAdvs == null || menuAdvs.isEmpty()) {
			return important;
		}
		for (AdForVersionThreeInfo info : menuAdvs) {
			// The first match in list order wins. Given A with showentr 0, B with showentr 1 and
			// an empty entrimg, and C with showentr 1 and an image, C is returned.
			if (info.getShowentr() == 1
					&& !TextUtils.isEmpty(info.getEntrimg())) {
				return info;
			}
		}
		// No ad met both conditions.
		return null;
	}
}
