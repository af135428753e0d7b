/*
 * Keeps small user and app state in the "new" scope: ints, strings and booleans read with fixed
 * defaults, plus two response objects held as JSON text and parsed again on each read. Every
 * setter writes with commit, so the value is saved before the call returns.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;

import com.mivalio.bridge.http.taxi.response.AlipayRedPaperResponseBean;
import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.cache.SpringSharedPreference;

public class KDPreferenceNew extends SpringSharedPreference {

    /**
     * Package-private, so the manager in this package builds these stores.
     */
    KDPreferenceNew(Context context, String scope) {
        super(context, scope);
    }

    public int getUl() {
        // Falls back to 0 when nothing is stored; getUlWithDefault lets the caller choose another
        // fallback.
        return getSharedPreferences().getInt("ul", 0);
    }

    public int getUlWithDefault(int defValue) {
        return getSharedPreferences().getInt("ul", defValue);
    }

    public void setInvitedContactNumber(String number) {
        getSharedPreferences().edit().putString("invitedContact_number_v4.0", number).commit();
    }

    public String getInvitedContactNumber() {
        // The key carries a version suffix, so numbers saved under any other key are not seen
        // here.
        return getSharedPreferences().getString("invitedContact_number_v4.0", "");
    }

    public void setUserInfoLevel(UserInfoLevelResponse userInfoLevel) {
        getSharedPreferences().edit().putString("userInfoLevel", JsonUtil.toJson(userInfoLevel)).commit();
    }

    public UserInfoLevelResponse getUserInfoLevel() {
        String result = getSharedPreferences().getString("userInfoLevel", "");
        // When nothing is stored, the empty default goes to JsonUtil, so the result then depends
        // on how it parses empty text.
        return JsonUtil.fromJson(result, UserInfoLevelResponse.class);
    }

    public void setAppActived(boolean isActived) {
        getSharedPreferences().edit().putBoolean("isAppActived", isActived).commit();
    }

    public boolean isAppActived() {
        return getSharedPreferences().getBoolean("isAppActived", false);
    }

    public void setScorePromotionNew(boolean isNew) {
        // The key is spelled "scroe"; reads and writes must keep that spelling to find saved
        // values.
        getSharedPreferences().edit().putBoolean("scroe_promotion_new", isNew).commit();
    }

    public boolean isScorePromotionNew() {
        return getSharedPreferences().getBoolean("scroe_promotion_new", false);
    }

    public void setAlipayRedPaperBean(AlipayRedPaperResponseBean bean) {
        getSharedPreferences().edit().putString("red_paper_config", JsonUtil.toJson(bean)).commit();
    }

    public AlipayRedPaperResponseBean getAlipayRedPaperBean() {
        String result = getSharedPreferences().getString("red_paper_config", "");
        return JsonUtil.fromJson(result, AlipayRedPaperResponseBean.class);
    }
}
