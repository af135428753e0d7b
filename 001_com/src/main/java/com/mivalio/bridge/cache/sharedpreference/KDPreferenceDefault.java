/*
 * Keeps general cached data in one named SharedPreferences file, built on SpringSharedPreference.
 * Most values are objects or arrays that JsonUtil turns into JSON strings and writes under fixed
 * keys, and each getter parses the string back into the same type. Writes go either through the
 * inherited putString/putLong helpers or directly through
 * getSharedPreferences().edit()...commit(), which writes synchronously. The getters for tag,
 * history and complaint lists wrap the parsed array in a new ArrayList, which is empty when
 * nothing parses. Region codes and payment configs use keys supplied by the caller or built from
 * its arguments instead of fixed keys.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.mivalio.bridge.http.drive.response.DriveCommonHotTagsResponse;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.bridge.http.specialcar.response.SpecialCarCommonHotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.ComplaintItemsResponseBean;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiEvaluateResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.cache.SpringSharedPreference;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class KDPreferenceDefault extends SpringSharedPreference {

    /**
     * Stores the whole user as JSON under "user". getUserInfo keeps no copy, so each call reads
     * and parses again.
     */
    public void setUserInfo(UserInfo userInfo) {
        putString("user", JsonUtil.toJson(userInfo));
    }

    public UserInfo getUserInfo() {
        String jsonStr = getString("user", null);
        return JsonUtil.fromJson(jsonStr, UserInfo.class);
    }

    /**
     * Package-private, so only code in this package can create the instance. Context and name go
     * unchanged to SpringSharedPreference.
     */
    KDPreferenceDefault(Context context, String name) {
        super(context, name);
    }

    public void setIntelligentAddresses(AccountFavoriateAddress[] addresses) {
        // A null array is stored as the empty string instead of removing the key.
        // getIntelligentAddresses turns that empty string back into null, so null round-trips.
        getSharedPreferences().edit().putString("intelligent_place_v4.0", addresses == null ? "" : JsonUtil.toJson(addresses)).commit();
    }

    public AccountFavoriateAddress[] getIntelligentAddresses() {
        String jsonStr = getSharedPreferences().getString("intelligent_place_v4.0", null);
        // The emptiness check runs first, so a missing key or an empty value returns null without
        // calling the parser.
        return TextUtils.isEmpty(jsonStr) ? null : JsonUtil.fromJson(jsonStr, AccountFavoriateAddress[].class);

    }

    public long getContactsFullSyncTs() {
        // Returns 0 until a value is stored under this key.
        return getSharedPreferences().getLong("contacts_full_sync_ts", 0);
    }

    public CityConfig getLastCityConfig() {
        // The default is "", so a missing key and an empty value both give null without calling
        // the parser.
        String str = getSharedPreferences().getString("last_city_config", "");
        return TextUtils.isEmpty(str) ? null : JsonUtil.fromJson(str, CityConfig.class);
    }

    public void setLastLatLng(KDLatLng latLng) {
        // A null location is ignored, which leaves the previously stored location in place.
        if (null != latLng)
            putString("last_location", JsonUtil.toJson(latLng));
    }

    public KDLatLng getLastLatLng() {
        final String jsonStr = getString("last_location", null);
        return !TextUtils.isEmpty(jsonStr) ? JsonUtil.fromJson(jsonStr, KDLatLng.class) : null;
    }

    public String getSplashDefault() {
        return getSharedPreferences().getString("splash_default", "");
    }

    /**
     * Empty or null input removes the key instead of storing "". getSplashDefault returns "" for a
     * missing key, so callers see the same value either way.
     */
    public void setSplashDefault(String splash) {
        if (TextUtils.isEmpty(splash))
            getSharedPreferences().edit().remove("splash_default").commit();
        else
            getSharedPreferences().edit().putString("splash_default", splash).commit();
    }

    public void setSplashConfigSplasharray(SplashConfigSplasharray[] splashs) {
        // A null or empty array removes the key instead of storing an empty JSON array.
        if (splashs == null || splashs.length == 0) {
            getSharedPreferences().edit().remove("splash_list").commit();
            return;
        }
        String jsonStr = JsonUtil.toJson(splashs);
        getSharedPreferences().edit().putString("splash_list", jsonStr).commit();

    }

    public SplashConfigSplasharray[] getSplashConfigSplasharray() {
        String jsonStr = getSharedPreferences().getString("splash_list", "");

        return JsonUtil.fromJson(jsonStr, SplashConfigSplasharray[].class);

    }

    public void setTaxiGlobalConfigList(TaxiGlobalConfigResponse.TaxiGlobalConfig[] configLogoListList) {
        // Same rule as the splash list: a null or empty array removes the key.
        if (configLogoListList == null || configLogoListList.length == 0) {
            getSharedPreferences().edit().remove("taxi_global_config_list").commit();
            return;
        }
        String jsonStr = JsonUtil.toJson(configLogoListList);
        getSharedPreferences().edit().putString("taxi_global_config_list", jsonStr).commit();

    }

    public TaxiGlobalConfigResponse.TaxiGlobalConfig[] getTaxiGlobalConfigList() {
        TaxiGlobalConfigResponse.TaxiGlobalConfig[] globalConfigs = null;
        // Any exception from reading or parsing is logged at debug level and the method returns
        // null, so a stored value that cannot be parsed does not reach callers as an exception.
        try {
            String jsonStr = getSharedPreferences().getString("taxi_global_config_list", "");
            globalConfigs = JsonUtil.fromJson(jsonStr, TaxiGlobalConfigResponse.TaxiGlobalConfig[].class);
        } catch (Exception e) {
            PLog.logDebug("KDPreferenceDefault", e.getMessage());
        }
        return globalConfigs;

    }

    public void setServerHotTagItems(HotTagsResponseBean.HotTag[] hotTags) {
        // A null array leaves the previous tags stored. An empty array is written as JSON.
        if (hotTags != null) {
            getSharedPreferences().edit().putString("server_hot_tag", JsonUtil.toJson(hotTags)).commit();
        }

    }

    public ArrayList<HotTagsResponseBean.HotTag> getServerHotTagItems() {
        // Returns a new list on both paths. For example, stored JSON with three tags gives a list
        // of those three in the same order, and a value that parses to null gives an empty list.
        ArrayList<HotTagsResponseBean.HotTag> hotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("server_hot_tag", "");
        HotTagsResponseBean.HotTag[] tagsArray = JsonUtil.fromJson(str, HotTagsResponseBean.HotTag[].class);
        if (tagsArray == null) {
            return hotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                hotTags.add(tagsArray[i]);
            }
            return hotTags;
        }
    }

    /**
     * Uses its own key, "input_hot_tag", so these tags are independent of the server hot tags.
     */
    public void setInputHotTagItems(HotTagsResponseBean.HotTag[] inputTags) {
        if (inputTags != null) {
            getSharedPreferences().edit().putString("input_hot_tag", JsonUtil.toJson(inputTags)).commit();
        }

    }

    public ArrayList<HotTagsResponseBean.HotTag> getInputHotTagItems() {
        ArrayList<HotTagsResponseBean.HotTag> hotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("input_hot_tag", "");
        HotTagsResponseBean.HotTag[] tagsArray = JsonUtil.fromJson(str, HotTagsResponseBean.HotTag[].class);
        if (tagsArray == null) {
            return hotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                hotTags.add(tagsArray[i]);
            }
            return hotTags;
        }
    }

    public void setTaxiEvaluateItems(TaxiEvaluateResponseBean.EvaluateTagsBean evaluateItems) {
        if (evaluateItems != null) {
            // The key is spelled "evluate_tag", and getTaxiEvaluateItems reads exactly that
            // spelling. Both must change together.
            getSharedPreferences().edit().putString("evluate_tag", JsonUtil.toJson(evaluateItems)).commit();
        }
    }

    public TaxiEvaluateResponseBean.EvaluateTagsBean getTaxiEvaluateItems() {
        return JsonUtil.fromJson(getSharedPreferences().getString("evluate_tag", ""),
                TaxiEvaluateResponseBean.EvaluateTagsBean.class);
    }

    public ArrayList<ComplaintItemsResponseBean.ComplaintItem> getComplaintItems() {
        // Copies the parsed complaint array into a new list. A value that parses to null gives an
        // empty list.
        ArrayList<ComplaintItemsResponseBean.ComplaintItem> complaintItems = new ArrayList<>();
        String str = getSharedPreferences().getString("complaint", "");
        ComplaintItemsResponseBean.ComplaintItem[] itemArray = JsonUtil.fromJson(str, ComplaintItemsResponseBean.ComplaintItem[].class);
        if (itemArray == null) {
            return complaintItems;
        } else {
            for (int i = 0; i < itemArray.length; ++i) {
                complaintItems.add(itemArray[i]);
            }
            return complaintItems;
        }
    }

    public AccountFavoriateAddress getOnekeyTaxiHome() {
        AccountFavoriateAddress bean = null;
        // Unlike getOnekeyTaxiWork, a parse failure here is caught, logged through PLog.e and
        // returned as null.
        try {
            bean = JsonUtil.fromJson(getSharedPreferences().getString("one_key_taxi_home", ""),
                    AccountFavoriateAddress.class);
        } catch (Exception e) {
            PLog.e("KDPreferenceDefault", e.getMessage());
        }
        return bean;
    }

    /**
     * Home and work are separate keys, each holding one JSON object.
     */
    public void setOnekeyTaxiHome(AccountFavoriateAddress place) {
        getSharedPreferences().edit().putString("one_key_taxi_home", JsonUtil.toJson(place)).commit();
    }

    public AccountFavoriateAddress getOnekeyTaxiWork() {
        return JsonUtil.fromJson(getSharedPreferences().getString("one_key_taxi_work", ""),
                AccountFavoriateAddress.class);
    }

    public void setOnekeyTaxiWork(AccountFavoriateAddress place) {
        getSharedPreferences().edit().putString("one_key_taxi_work", JsonUtil.toJson(place)).commit();
    }

    public long getHomepageSpCarGuideTS() {
        // Returns 0 until a value is stored under this key.
        return getSharedPreferences().getLong("sp_car_guide_ts", 0);
    }

    public void setSpecialCarHistoryHotTagItems(String[] spCarHotTags) {

        // A null array leaves the earlier history stored.
        if (spCarHotTags != null) {
            getSharedPreferences().edit().putString("spcar_history_hot_tag", JsonUtil.toJson(spCarHotTags)).commit();
        }
    }

    public ArrayList<String> getSpecialCarHistoryHotTagItems() {
        ArrayList<String> historyHotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("spcar_history_hot_tag", "");
        String[] tagsArray = JsonUtil.fromJson(str, String[].class);
        if (tagsArray == null) {
            return historyHotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                historyHotTags.add(tagsArray[i]);
            }
            return historyHotTags;
        }
    }


    public void setSpecialCarCommonHotTagItems(SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag[] spCarCommonHotTags) {

        if (spCarCommonHotTags != null) {
            getSharedPreferences().edit().putString("spcar_common_hot_tag", JsonUtil.toJson(spCarCommonHotTags)).commit();
        }
    }

    /**
     * Reads "drive_common_hot_tag" with the same copy-into-list pattern. A value that parses to
     * null gives an empty list.
     */
    public ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag> getDriveCommonHotTagItems() {
        ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag> commonHotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("drive_common_hot_tag", "");
        DriveCommonHotTagsResponse.DriveCommonHotTag[] tagsArray = JsonUtil.fromJson(str, DriveCommonHotTagsResponse.DriveCommonHotTag[].class);
        if (tagsArray == null) {
            return commonHotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                commonHotTags.add(tagsArray[i]);
            }
            return commonHotTags;
        }
    }

    public ArrayList<String> getDriveHistoryHotTagItems() {
        ArrayList<String> historyHotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("drive_history_hot_tag", "");
        String[] tagsArray = JsonUtil.fromJson(str, String[].class);
        if (tagsArray == null) {
            return historyHotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                historyHotTags.add(tagsArray[i]);
            }
            return historyHotTags;
        }
    }

    public ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> getSpecialCarCommonHotTagItems() {
        ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> commonHotTags = new ArrayList<>();
        String str = getSharedPreferences().getString("spcar_common_hot_tag", "");
        SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag[] tagsArray = JsonUtil.fromJson(str, SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag[].class);
        if (tagsArray == null) {
            return commonHotTags;
        } else {
            for (int i = 0; i < tagsArray.length; ++i) {
                commonHotTags.add(tagsArray[i]);
            }
            return commonHotTags;
        }
    }


    // Stores the same code under both keys
    public void setRegionCodes(String key, String otherKey, String code) {
        // Both puts share one editor and one commit, so the two keys are written together. For
        // example, key A, otherKey B and code "100" make getRegionCode(A) and getRegionCode(B)
        // both return "100".
        getSharedPreferences().edit()
                .putString(key, code)
                .putString(otherKey, code)
                .commit();
    }

    /**
     * The fallback for a missing entry depends on the key. Each listed region name, in either
     * script, gets its own fixed code, and any other key gets null. A stored value is returned in
     * place of the fallback whenever one exists.
     */
    public String getRegionCode(String key) {
        String defaultCode = null;
        if ("香港".equals(key) || "香港".equals(key)) {
            defaultCode = "1852";
        }
        if ("澳门".equals(key) || "澳門".equals(key)) {
            defaultCode = "1853";
        }
        if ("台湾".equals(key) || "臺灣".equals(key)) {
            defaultCode = "1886";
        }
        return getSharedPreferences().getString(key, defaultCode);
    }

    public void setSpecialAdministrativeQueryTime() {
        // Stores the current value of TimeUtils.getNowGmt8Millis, the same time source the expiry
        // check compares against.
        getSharedPreferences().edit()
                .putLong("special_administrative_query_time", TimeUtils.getNowGmt8Millis())
                .commit();
    }

    public boolean isLastSpecialAdministrativeRegionTimeExpired() {
        long lastQueryTime = getSharedPreferences().getLong("special_administrative_query_time", 0);
        // Compares whole-day counts, not exact elapsed time. For example, a stored day of 19000.9
        // truncates to 19000 and a current day of 19002.1 truncates to 19002; the difference is 2,
        // so the result is expired. Before any query, the stored 0 is day 0, so the result is
        // expired.
        return TimeUnit.MILLISECONDS.toDays(TimeUtils.getNowGmt8Millis()) - TimeUnit.MILLISECONDS.toDays(lastQueryTime) >= 2;
    }


    private KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] getPaymentConfigs(String key, String cityId) {

        // Returns null when either part is empty. Otherwise the key is key followed by cityId;
        // city "10" reads "drive_payment_config_prefix10".
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(key)) {
            return null;
        } else {
            String result = getString(key + cityId, "");
            return JsonUtil.fromJson(result, KuaidiPaymentConfigResponse.KuaidiPaymentConfig[].class);
        }
    }


    public KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] getDrivePaymentConfigs(String cityId) {
        // Fixes the prefix for drive payments, so callers pass only the city id.
        return getPaymentConfigs("drive_payment_config_prefix", cityId);
    }

    public void setLastCancelUpdateTime(long time){
        // Stores the time of the last cancelled update; getLastCancelUpdateTime returns -1 until
        // one is set.
        putLong("last_cancel_update_time",time);
    }

    public long getLastCancelUpdateTime(){
        return getLong("last_cancel_update_time",-1);
    }

    public void setLastApkDownloadFilePath(String filePath){
        putString("last_apk_download_file_path",filePath);
    }

    public String getLastApkDownloadFilePath(){
        // Returns null until a path is stored.
        return getString("last_apk_download_file_path",null);
    }

    public void setLastApkDownloadId(long downloadId){
        putLong("last_apk_download_id",downloadId);
    }

    public long getLastApkDownloadId(){
        // Returns -1 until an id is stored, and again after clearLastApkDownloadId removes it.
        return getLong("last_apk_download_id",-1);
    }

    public void clearLastApkDownloadId(){
        getSharedPreferences().edit().remove("last_apk_download_id").commit();
    }

    /** The drive payment channels of a city; the drive payment screens call it by this name. */
    public KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] getPaymentConfigs(String cityId) {
        // This one-argument overload sits beside the private two-argument getPaymentConfigs; Java
        // chooses between them by argument count.
        return getDrivePaymentConfigs(cityId);
    }
}
