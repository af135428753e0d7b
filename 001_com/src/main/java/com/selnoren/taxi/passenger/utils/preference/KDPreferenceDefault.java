/*
 * Wraps one SharedPreferences file for app-wide settings and caches: city config, splash and
 * global-config arrays, hot tags and complaint items are stored as JsonUtil JSON strings, while
 * counters, timestamps and the start location are plain ints and longs. Every write commits
 * synchronously. Three setters remove their key on null or empty input so the getters fall back to
 * defaults, and the two upgrade getters read a different preference object through
 * PreferencsUtils.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.content.SharedPreferences;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.PreferencsUtils;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.domain.ComplaintItemsResponseBean;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;

public class KDPreferenceDefault extends KDBasePreference {

    public final static String splashDefaultKey = "splash_default";//默认splash
    public final static String splashListKey = "splash_list";//splash列表
    public final static String taxiGlobalConfigListKey = "taxi_global_config_list";//全局配置列表
    /**
     * Start latitude and longitude are stored as int degrees times 1e6.
     */
    public final static String startLatKey = "start_lat";
    public final static String startLngKey = "start_lng";
    public final static String oneClickCallTaxiHomeKey = "oneClickCallTaxiHome";
    public final static String oneClickCallTaxiWorkKey = "oneClickCallTaxiWork";
    public final static String oneClickCallTaxiCommonKey = "oneClickCallTaxiCommon";
    public final static String lastCityConfigKey = "last_city_config";//上次登录城市配置
    public final static String appCtKey = "app_ct";
    public final static String contactsFullSyncTsKey = "contacts_full_sync_ts";//全量同步联系人时间
    public final static String spCarGuideTsKey = "sp_car_guide_ts";//专车引导页展示

    KDPreferenceDefault(String prefsName) {
        super(prefsName);
    }

    /**
     * Removes every key in this file, including counters, cached configs and the debug mode.
     */
    public void clearAll() {
        getPreferences().edit().clear().commit();
    }

    /**
     * 0 means no full sync has been recorded.
     */
    public long getContactsFullSyncTs() {
        return getPreferences().getLong(contactsFullSyncTsKey, 0);
    }

    public void setContactsFullSyncTs(long ts) {
        getPreferences().edit().putLong(contactsFullSyncTsKey, ts).commit();
    }

    /**
     * 保存一份CityConfig
     *
     * @param cityConfig
     */
    public void saveLastCityConfig(CityConfig cityConfig) {
        // A null config is ignored and leaves the last saved one in place.
        if (null != cityConfig) {
            getPreferences().edit().putString(lastCityConfigKey, JsonUtil.toJson(cityConfig)).commit();
        }
    }

    /**
     * 获取上次保存的CityConfig
     */
    public CityConfig getLastCityConfig() {
        String json = getPreferences().getString(lastCityConfigKey, "");
        // An absent or empty value returns null without parsing.
        return TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, CityConfig.class);
    }

    //============优惠首次加价相关

    public void incrementCountdownShowTime() {
        // The stored count stops at 3: starting from 0, three calls store 1, 2 and 3, later calls
        // rewrite 3, and shouldShowCountdown then turns false.
        int showTime = getPreferences().getInt("countdownShowTime", 0);
        if (showTime < 3) {
            showTime++;
        }
        getPreferences().edit().putInt("countdownShowTime", showTime).commit();
    }

    /**
     * 用于判断前三次是否展示加价倒计时
     */
    public boolean shouldShowCountdown() {
        return getPreferences().getInt("countdownShowTime", 0) < 3;
    }

    /**
     * 保存优惠使用次数 用于判断首次加价
     *
     * @param times
     * @param promotionId
     * @param userId
     */
    public void savePromotionCount(int times, int promotionId, String userId) {
        // The key joins both ids, e.g. promotion 7 and user "42" give "prom7user42"; a null userId
        // becomes the text "null" in the key.
        getPreferences().edit().putInt("prom" + promotionId + "user" + userId, times).commit();
    }

    public int getPromotionCount(int promotionId, String userId) {
        // 0 when nothing was saved for that pair.
        return getPreferences().getInt("prom" + promotionId + "user" + userId, 0);
    }

    //============end

    public void saveStartLocation(AMapLocation location) {
        // The cast truncates toward zero, e.g. latitude 39.9087654 stores 39908765; location must
        // not be null.
        getPreferences().edit()
                .putInt(startLatKey, (int) (location.getLatitude() * 1E6))
                .putInt(startLngKey, (int) (location.getLongitude() * 1E6))
                .commit();
    }

    public KDLatLng getStartLocation() {
        SharedPreferences preferences = getPreferences();

        int startLat = preferences.getInt(startLatKey, 0);
        int startLng = preferences.getInt(startLngKey, 0);
        KDLatLng location = null;

        // Zero in either coordinate counts as unset, so a saved point on the equator or prime
        // meridian reads back as null.
        if (startLat != 0 && startLng != 0) {
            location = new KDLatLng(startLat / 1E6, startLng / 1E6);
        }

        return location;
    }

    public String getSplashDefault() {
        return getPreferences().getString(splashDefaultKey, "");
    }

    public void setSplashDefault(String spashDefault) {
        // Null or empty removes the key, after which the getter returns "".
        if (TextUtils.isEmpty(spashDefault)) {
            getPreferences().edit().remove(splashDefaultKey).commit();
        } else {
            getPreferences().edit().putString(splashDefaultKey, spashDefault).commit();
        }
    }

    /**
     * 保存splash列表
     *
     * @param splashList
     */
    public void saveSplashList(SplashConfigSplasharray[] splashList) {
        // A null or empty array removes the key instead of storing an empty list.
        if (null == splashList || splashList.length == 0) {
            getPreferences().edit().remove(splashListKey).commit();
        } else {
            getPreferences().edit().putString(splashListKey, JsonUtil.toJson(splashList)).commit();
        }
    }

    public SplashConfigSplasharray[] getSplashList() {
        String json = getPreferences().getString(splashListKey, "");
        // Unlike getLastCityConfig, an absent key passes "" straight to JsonUtil.
        return JsonUtil.fromJson(json, SplashConfigSplasharray[].class);
    }

    /**
     * 保存全局配置
     *
     * @param taxiConfigs
     */
    public void saveTaxiGlobalConfigs(TaxiGlobalConfigResponse.TaxiGlobalConfig[] taxiConfigs) {
        // Null or empty clears the cached configs the same way as saveSplashList.
        if (null == taxiConfigs || taxiConfigs.length == 0) {
            getPreferences().edit().remove(taxiGlobalConfigListKey).commit();
        } else {
            getPreferences().edit().putString(taxiGlobalConfigListKey, JsonUtil.toJson(taxiConfigs)).commit();
        }
    }

    /**
     * 读取全局配置
     */
    public TaxiGlobalConfigResponse.TaxiGlobalConfig[] getTaxiGlobalConfigs() {
        String json = getPreferences().getString(taxiGlobalConfigListKey, "");
        return JsonUtil.fromJson(json, TaxiGlobalConfigResponse.TaxiGlobalConfig[].class);
    }

    public void saveHotTags(HotTagsResponseBean.HotTag[] hotTags) {
        // Null is ignored, but an empty array is stored, unlike saveSplashList.
        if (null != hotTags) {
            getPreferences().edit().putString("hot_tag", JsonUtil.toJson(hotTags)).commit();
        }
    }

    public ArrayList<HotTagsResponseBean.HotTag> getHotTags() {
        // Never returns null: the list is empty when JsonUtil gives null, and otherwise keeps the
        // stored order.
        ArrayList<HotTagsResponseBean.HotTag> hotTags = new ArrayList<HotTagsResponseBean.HotTag>();
        String s = getPreferences().getString("hot_tag", "");
        HotTagsResponseBean.HotTag[] tags = JsonUtil.fromJson(s, HotTagsResponseBean.HotTag[].class);
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                HotTagsResponseBean.HotTag tag = tags[i];
                hotTags.add(tag);
            }
            return hotTags;
        }
        return hotTags;
    }

    public void saveComplaintItems(ComplaintItemsResponseBean.ComplaintItem[] complaintItems) {
        if (null != complaintItems) {
            getPreferences().edit().putString("complaint", JsonUtil.toJson(complaintItems)).commit();
        }
    }

    /**
     * Same pattern as getHotTags, under the "complaint" key.
     */
    public ArrayList<ComplaintItemsResponseBean.ComplaintItem> getComplaintItems() {
        ArrayList<ComplaintItemsResponseBean.ComplaintItem> complaintItems = new ArrayList<ComplaintItemsResponseBean.ComplaintItem>();
        String s = getPreferences().getString("complaint", "");
        ComplaintItemsResponseBean.ComplaintItem[] items = JsonUtil.fromJson(s, ComplaintItemsResponseBean.ComplaintItem[].class);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ComplaintItemsResponseBean.ComplaintItem item = items[i];
                complaintItems.add(item);
            }
            return complaintItems;
        }
        return complaintItems;
    }

    /**
     * The one-click entries default to "" when unset.
     */
    public String getOneClickCallTaxiHome() {
        return getPreferences().getString(oneClickCallTaxiHomeKey, "");
    }

    public void setOneClickCallTaxiHome(String home) {
        // Strings are stored as given, with no emptiness check.
        getPreferences().edit().putString(oneClickCallTaxiHomeKey, home).commit();
    }

    public String getOneClickCallTaxiWork() {
        return getPreferences().getString(oneClickCallTaxiWorkKey, "");
    }

    public void setOneClickCallTaxiWork(String work) {
        getPreferences().edit().putString(oneClickCallTaxiWorkKey, work).commit();
    }

    public String getOneClickCallTaxiCommon() {
        return getPreferences().getString(oneClickCallTaxiCommonKey, "");
    }

    public void setOneClickCallTaxiCommon(String work) {
        getPreferences().edit().putString(oneClickCallTaxiCommonKey, work).commit();
    }

    /**
     * 一类、二类乘客标识
     *
     * @param ct
     */
    public void setAppCt(int ct) {
        // Any int is stored as given; the getter returns 1 only for an absent key.
        getPreferences().edit().putInt(appCtKey, ct).commit();
    }

    public int getAppCt() {
        return getPreferences().getInt(appCtKey, 1);
    }

    /**
     * 0 means updateSpCarGuideTs has never stamped a time.
     */
    public long getSpCarGuideTs() {
        return getPreferences().getLong(spCarGuideTsKey, 0);
    }

    public void updateSpCarGuideTs() {
        getPreferences().edit().putLong(spCarGuideTsKey, TimeUtils.currentServerTime()).commit();
    }


	/** 调试模式; -1 为未设置 */
	public int getDebugMode() {
		return getPreferences().getInt("debug_mode", -1);
	}

	public void setDebugMode(int mode) {
		// Overwrites the -1 unset marker; clearAll brings it back by removing the key.
		getPreferences().edit().putInt("debug_mode", mode).commit();
	}

    // ---- 旧版界面用的名字 ----

    public SharedPreferences getSharedPreferences() {
        // Returns the same object as getPreferences().
        return getPreferences();
    }

    /** 新版本的下载地址 */
    public String getUpgradeUrl() {
        // Reads from PreferencsUtils' taxi preference rather than this store's file.
        return PreferencsUtils.getInstance().getTaxiPreference().getNewVersionUrl(App.getInstance());
    }

    /** 新版本的版本号 */
    public String getAutoUpgrade() {
        return PreferencsUtils.getInstance().getTaxiPreference().getNewVersionVer(App.getInstance());
    }
}
