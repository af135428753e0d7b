package com.mivalio.bridge.http.adapter;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.NetworkUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾请求的风控信息, 以 JSON 放在 kopds 请求头里: 设备标识、机型、系统与客户端版本、网络类型.
 */
public class RiskObject {

    public String imei;
    public String imsi;
    public String uuid;
    public String model;
    public String osVersion;
    public String appVersion;
    public int networkType;
    public int root;

    public RiskObject() {
        App app = App.getApp();
        if (app != null) {
            imei = Utils.getImei(app);
            imsi = Utils.getImsi(app);
            uuid = Utils.getUuid(app);
            appVersion = Version.getVersionName(app);
            networkType = NetworkUtils.getNetworkType(app);
        }
        model = Utils.getModel();
        osVersion = Version.getAndroidSystemReleaseVersion();
        root = Utils.isRoot() ? 1 : 0;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imei", imei);
            json.put("imsi", imsi);
            json.put("uuid", uuid);
            json.put("model", model);
            json.put("osver", osVersion);
            json.put("appver", appVersion);
            json.put("nettype", networkType);
            json.put("root", root);
        } catch (JSONException e) {
            // values are plain strings and numbers
        }
        return json.toString();
    }
}
