/*
 * Tracks which guides, notices and prompts have already been shown, in its own preference file.
 * Most entries are single booleans, ints or longs under fixed keys, and some keys get a suffix:
 * the caller's key or the app version. The special-car first-order prompt keeps a per-user
 * NeedAlertDialogWhenFirstPublishSpOrderBean, stored as JSON under the current user's pid. Each
 * call fetches that pid from the UserSession in BridgeFactory, and four methods read or update the
 * same record.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.domain.NeedAlertDialogWhenFirstPublishSpOrderBean;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Version;
import com.mivalio.capabilities.cache.SpringSharedPreference;

public class KDPreferenceGuide extends SpringSharedPreference {
    public boolean isShakeNewEnable(String key) {
        // An empty or null key returns false without reading. Otherwise each key has its own flag,
        // which is true until false is stored.
        return !TextUtils.isEmpty(key) ? getSharedPreferences().getBoolean("shake_new_enable" + key, true) : false;

    }

    KDPreferenceGuide(Context context, String str) {
        super(context, str);
    }

    public void setGuideMenu(boolean needToGuide) {
        // The key ends with the current app version, so a value written under one version's key is
        // not found under another version's key.
        getSharedPreferences().edit().putBoolean("guide_menu" + Version.getVersion(App.getApp()), needToGuide).commit();
    }

    public void setGuideOneKeyTaxi(boolean needToGuide) {
        getSharedPreferences().edit().putBoolean("guide_one_key_taxi", needToGuide).commit();
    }

    public boolean isDragNoticeShown() {
        // Stays false until setDragNoticeShown stores true.
        return getSharedPreferences().getBoolean("drag_notice_v4.0", false);
    }

    public void setDragNoticeShown() {
        getSharedPreferences().edit().putBoolean("drag_notice_v4.0", true).commit();
    }

    public int getShowSpCarDialogCount(){
        // The special-car dialog's count and last-shown time are separate keys, each 0 until set.
        // Nothing here increments the count; callers store the new value themselves.
        return getSharedPreferences().getInt("guide_specialcar_shown_count", 0);
    }

    public void setShowSpCarDialogCount(int spCarDialogCount){
        getSharedPreferences().edit().putInt("guide_specialcar_shown_count",spCarDialogCount).commit();
    }
    
    public long getShowSpCarDialoglastTime(){
        return getSharedPreferences().getLong("guide_specialcar_shown_last_time",0l) ;
    }
    public void setShowSpCarDialoglastTime(long mSpCarDialoglastTime){
        getSharedPreferences().edit().putLong("guide_specialcar_shown_last_time",mSpCarDialoglastTime).commit() ;
    }
    public boolean getIfEnterServingPage(){
        // Requires a session that has a user, since both are dereferenced directly. The pid string
        // is the key of the per-user record.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        NeedAlertDialogWhenFirstPublishSpOrderBean bean =
                JsonUtil.fromJson(getSharedPreferences().getString(userSession.getUser().getPid(), ""), NeedAlertDialogWhenFirstPublishSpOrderBean.class);
        return null != bean && bean.isEnteredServingPage();
    }
    public void markEnteredServingPage(){
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        NeedAlertDialogWhenFirstPublishSpOrderBean bean =
                JsonUtil.fromJson(getSharedPreferences().getString(userSession.getUser().getPid(), ""), NeedAlertDialogWhenFirstPublishSpOrderBean.class);
        // Writes only when the flag is not yet set. An existing record is updated in place, so its
        // other fields, such as the last alert time, are kept.
        if(null == bean || !bean.isEnteredServingPage()) {
            if(null == bean){
                bean = new NeedAlertDialogWhenFirstPublishSpOrderBean();
                bean.setEnteredServingPage(true);
            }else {
                bean.setEnteredServingPage(true);
            }
            getSharedPreferences().edit().putString(userSession.getUser().getPid(), JsonUtil.toJson(bean)).commit();
        }
    }
    public long getPublishSPOrderAlertTimeStamp(){
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        NeedAlertDialogWhenFirstPublishSpOrderBean bean =
                JsonUtil.fromJson(getSharedPreferences().getString(userSession.getUser().getPid(), ""), NeedAlertDialogWhenFirstPublishSpOrderBean.class);
        // Returns 0 when the user has no record.
        return null == bean ? 0 : bean.getLastAlertDialogTimeStamp();
    }
    public boolean isNeedAlertDialogWhenFirstPublishSpOrder(){
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        NeedAlertDialogWhenFirstPublishSpOrderBean bean =
                JsonUtil.fromJson(getSharedPreferences().getString(userSession.getUser().getPid(), ""), NeedAlertDialogWhenFirstPublishSpOrderBean.class);
        // With no record the prompt is needed. It is not needed if the serving page was entered or
        // if TimeUtils.isBeforeToday says the last alert is not before today; otherwise it is
        // needed. For example, a last alert yesterday with no visit gives true, and a last alert
        // earlier today gives false.
        if(null == bean) {
            return  true;
        }
        if(bean.isEnteredServingPage() || !TimeUtils.isBeforeToday(bean.getLastAlertDialogTimeStamp())){
            //进入过servingPage或者今天不用提示了
            return false;
        }else{
            return true;
        }
    }


    public long getShowFastCarDialoglastTime(){
        // The fast-car keys are spelled differently ("fastlcar" for the time, "fastcar" for the
        // count); each getter reads the same spelling as its setter.
        return getSharedPreferences().getLong("guide_fastlcar_shown_last_time",0l) ;
    }
    public void setShowFastCarDialoglastTime(long mSpCarDialoglastTime){
        getSharedPreferences().edit().putLong("guide_fastlcar_shown_last_time",mSpCarDialoglastTime).commit() ;
    }

    public int getShowFastCarDialogCount(){
        return getSharedPreferences().getInt("guide_fastcar_shown_count", 0);
    }

    public void setShowFastCarDialogCount(int fastSpCarCount){
        getSharedPreferences().edit().putInt("guide_fastcar_shown_count",fastSpCarCount).commit();
    }

    /** The app also calls these by these names. */
    public boolean isDragGuideShown() {
        return isDragNoticeShown();
    }

    public void setDragGuideShown() {
        setDragNoticeShown();
    }

    public void recordServiceStarted() {
        // Performs the same per-user update as markEnteredServingPage and also needs a session
        // with a user.
        markEnteredServingPage();
    }
}
