/*
 * Caches drive-service data in its own preference file: the drive user, a cancel reason per order,
 * the supported city, one-time guide flags, order wait and query settings, the order start time
 * and the last accepted-driver message. Objects pass through JsonUtil as JSON strings. The user is
 * also held in the userInfo field, so getUserInfo parses at most once per load, and clear() resets
 * that field together with the stored data.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.bridge.http.drive.response.CancelReason;
import com.mivalio.bridge.tcp.drive.receive.message.DriverAcceptMessage;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.cache.SpringSharedPreference;

public class KDPreferenceDrive extends SpringSharedPreference {
    /**
     * Holds the user in memory; null means not loaded yet. Because the field is public, assigning
     * it directly changes what getUserInfo returns without changing the stored JSON.
     */
    public DdUser userInfo;

    public KDPreferenceDrive(Context context, String str) {
        super(context, str);
    }

    public void setUserInfo(DdUser userInfo) {
        this.userInfo = userInfo;
        putString("user", JsonUtil.toJson(userInfo));
    }

    public DdUser getUserInfo() {
        // Reads the file only when nothing is held in memory. If the stored user parses to null,
        // the next call reads the file again.
        if (userInfo == null) {
            String jsonStr = getString("user", null);
            userInfo = JsonUtil.fromJson(jsonStr, DdUser.class);
        }

        return userInfo;
    }

    public void setCancelReason(String orderId, CancelReason cancelReason) {
        // The order id itself is the key, so these entries share the file with fixed keys such as
        // "user". An id equal to a fixed key would overwrite that entry.
        putString(orderId, JsonUtil.toJson(cancelReason));
    }

    public void saveCancelReason(String key, CancelReason cancelReason) {
        // Another name for setCancelReason, with the same key rule.
        setCancelReason(key, cancelReason);
    }

    public CancelReason getCancelReason(String orderId) {
        String jsonStr = getString(orderId, null);
        return JsonUtil.fromJson(jsonStr, CancelReason.class);
    }

    public void setSupportCity(SupportCityEntity city) {
        putString("support_city", JsonUtil.toJson(city));
    }

    public SupportCityEntity getSupportCity() {
        String jsonStr = getString("support_city", null);
        // Returns null for a missing or empty value without calling the parser.
        return !TextUtils.isEmpty(jsonStr) ? JsonUtil.fromJson(jsonStr, SupportCityEntity.class) : null;
    }

    public void setDriveGuideDialogisShowed(boolean isShowed) {
        putBoolean("gridedialog_isshowed", isShowed);
    }

    public boolean isDriveGuideDialogisShowed() {
        return getBoolean("gridedialog_isshowed", false);
    }

    public void setDriveSendTagisShowed(boolean isShowed) {
        putBoolean("drive_sendtag_isshowed", isShowed);
    }

    public boolean isDriveSendTagisShowed() {
        return getBoolean("drive_sendtag_isshowed", false);
    }

    /**
     * 设置上次使用代驾的时间
     * 
     */
    public void setLastDriveUsedTime(long time){
        putLong("last_drive_usedtime", time);
    }

    /**
     * 获取上次使用代驾的时间
     * 
     */
    public long getLastDriveUsedTime(){
        return getLong("last_drive_usedtime", 0);
    }

    public void setOrderWaitTimeOut(int timeout) {
        putInt("orderWaitTimeout", timeout);
    }

    public void setQueryInterval(int interval) {
        putInt("queryInterval", interval);
    }

    public int getOrderWaitTimeOut() {
        // 80 and 10 are the values returned before anything is stored. Their units are whatever
        // callers pass to the setters.
        return getInt("orderWaitTimeout", 80);
    }

    public int getQueryInterval() {
        return getInt("queryInterval", 10);
    }

    public void setDriveOrderStartTime(DriveOrderStartTime startTime) {
        putString("start_time", JsonUtil.toJson(startTime));
    }

    public DriveOrderStartTime getDriveOrderStartTime() {
        String jsonStr = getString("start_time", null);
        return !TextUtils.isEmpty(jsonStr) ? JsonUtil.fromJson(jsonStr, DriveOrderStartTime.class) : null;
    }

    public void setAcceptDriverMsg(DriverAcceptMessage message) {
        putString("acceptDriverMsg", JsonUtil.toJson(message));
    }

    public DriverAcceptMessage getAcceptDriverMsg() {
        String jsonStr = getString("acceptDriverMsg", null);
        return !TextUtils.isEmpty(jsonStr) ? JsonUtil.fromJson(jsonStr, DriverAcceptMessage.class) : null;

    }

    /**
     * JSON-serialized drive user. A pid of -1 marks it as unset, and isValid checks for that.
     */
    public static class DdUser {
        private String token;
        private String mob;

        public DdUser() {
        }

        /**
         * The cookie argument is stored as the token. The field initializer pid = -1 runs before
         * this body, so the pid passed in replaces it.
         */
        public DdUser(String cookie, long pid, String mob) {
            this.token = cookie;
            this.pid = pid;
            this.mob = mob;
        }


        public String getMob() {
            return mob;
        }

        public void setMob(String mob) {
            this.mob = mob;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String cookie) {
            this.token = cookie;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        private long pid = -1;

        public boolean isValid() {
            // Valid only when a pid has been set and the token is non-empty. For example, new
            // DdUser() is not valid, while new DdUser("abc", 7, mob) is.
            return pid != -1 && !TextUtils.isEmpty(token);
        }
    }


    @Override
    public void clear() {
        // The field is reset after super.clear(), so getUserInfo reloads from the file instead of
        // returning the previous user.
        super.clear();
        this.userInfo = null;
    }
}
