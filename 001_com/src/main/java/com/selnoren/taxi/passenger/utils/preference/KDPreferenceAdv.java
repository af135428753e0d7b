/*
 * Saves two ad records, the wait-for-driver ad and the menu ad, as JsonUtil JSON strings under
 * separate keys of its preferences file; each getter returns null when its key holds nothing.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class KDPreferenceAdv extends KDBasePreference {

    private final static String adWaitForDriverKey = "KEY_ADV_WAIT_FOR_DRIVER";
    private final static String adMenuKey = "KEY_ADV_MENU";

    KDPreferenceAdv(String prefsName) {
        super(prefsName);
    }

    public void saveWaitForDriverAd(AdForVersionThreeInfo adinfo){
        String json = JsonUtil.toJson(adinfo);
        // commit() writes synchronously on the calling thread, and each save replaces the previous
        // record for that key.
        getPreferences().edit().putString(adWaitForDriverKey, json).commit();
    }

    public AdForVersionThreeInfo getWaitForDriverAd(){
        String json = getPreferences().getString(adWaitForDriverKey, "");
        // A missing key yields the empty default and returns null without calling JsonUtil.
        if(!TextUtils.isEmpty(json)){
            return JsonUtil.fromJson(json, AdForVersionThreeInfo.class);
        }
        return null;
    }

    public void saveMenuAd(AdForVersionThreeInfo adinfo) {
        String json = JsonUtil.toJson(adinfo);
        getPreferences().edit().putString(adMenuKey, json).commit();
    }

    public AdForVersionThreeInfo getMenuAd() {
        String json = getPreferences().getString(adMenuKey, "");
        if(!TextUtils.isEmpty(json)){
            return JsonUtil.fromJson(json, AdForVersionThreeInfo.class);
        }
        return null;
    }

}
