/*
 * Builds a report that pairs an index, a mob string and a list of CrashLog entries with device
 * details gathered when the object is built. The no-argument constructor reads the OS release and
 * model from Build. It then asks Version and Utils for the version name, uuid, channel id, imei
 * and imsi, passing App.getApp() each time. The three-argument constructor runs that step first
 * and then sets idx, mob and logs. Unlike several sibling classes, its annotation leaves post
 * unset.
 */
package com.mivalio.bridge.http.taxi.request;

import android.os.Build;

import com.mivalio.bridge.App;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;

import java.util.List;

/**
 * 上报崩溃日志等其它错误日志
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI, urlType = KDUrlType.USER, priority = 10016)
public class CrashRequest {
    private int idx;
    private String mob;
    private String os;
    private String osver;
    private String hw;
    private String cliver;
    private String uuid;
    private int cmid;
    private String imei;
    private String imsi;
    private List<CrashLog> logs;

    /**
     * Calls this() first so the device fields are filled before idx, mob and logs. The logs list
     * is stored as given, not copied, so later edits to that list show in the request.
     */
    public CrashRequest(int idx, String mob, List<CrashLog> logs) {
        this();
        this.idx = idx;
        this.mob = mob;
        this.logs = logs;
    }

    public CrashRequest() {
        // os is always the fixed string "android". The other device values are looked up again
        // each time an instance is built, so even an empty instance runs every one of these
        // lookups.
        this.os = "android";
        this.osver = Build.VERSION.RELEASE;
        this.hw = Build.MODEL;
        this.cliver = Version.getVersionName(App.getApp());
        this.uuid = Utils.getUuid(App.getApp());
        this.cmid = Version.getChannelId(App.getApp());
        this.imei = Utils.getImei(App.getApp());
        this.imsi = Utils.getImsi(App.getApp());
    }

    public List<CrashLog> getLogs() {
        return logs;
    }

    public void setLogs(List<CrashLog> logs) {
        this.logs = logs;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsver() {
        return osver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getHw() {
        return hw;
    }

    public void setHw(String hw) {
        this.hw = hw;
    }

    public String getCliver() {
        return cliver;
    }

    public void setCliver(String cliver) {
        this.cliver = cliver;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCmid() {
        return cmid;
    }

    public void setCmid(int cmid) {
        this.cmid = cmid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
