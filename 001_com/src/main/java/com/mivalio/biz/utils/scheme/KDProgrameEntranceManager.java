/*
 * Works out how the app was launched from the starting Intent, and pulls out the payload that goes
 * with that launch route. getEntranceType tests the Intent in a fixed order and stores the first
 * match in a field. getEntranceData reads that stored field to decide where the payload lives, so
 * it must be called after getEntranceType; otherwise it sees the initial launcher type and returns
 * null.
 */
package com.mivalio.biz.utils.scheme;

import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class KDProgrameEntranceManager {
    /**
     * Starts as the launcher type. getEntranceType leaves it unchanged when no check matches,
     * including when the Intent is null.
     */
    private KDProgrameEntranceType entranceType = KDProgrameEntranceType.ENTRANCE_TYPE_LAUNCHER;
    private Intent                 intent;

    public KDProgrameEntranceManager(Intent intent) {
        this.intent = intent;
    }

    public KDProgrameEntranceType getEntranceType() {
        // The order of checks sets priority: an Intent with the kddcpublic scheme counts as H5
        // even if it also carries a matching action or the boolean extra tested last.
        if (isH5Entrance()) {
            entranceType = KDProgrameEntranceType.ENTRANCE_TYPE_H5;
        } else if (isAgooEntrance()) {
            entranceType = KDProgrameEntranceType.ENTRANCE_TYPE_AGOO;
        } else if (isOtherAppEntrance()) {
            entranceType = KDProgrameEntranceType.ENTRANCE_TYPE_OTHER_APP;
        } else if (isMiuiEntrance()) {
            entranceType = KDProgrameEntranceType.ENTRANCE_TYPE_MIUI;
        }
        return entranceType;
    }

    /**
     * 是否是h5页面入口
     */
    private boolean isH5Entrance() {
        return intent != null && "kddcpublic".equals(intent.getScheme());
    }

    /**
     * 是否是通知栏入口
     */
    private boolean isAgooEntrance() {
        return intent != null && "com.selnoren.taxi.passenger.AGOOPUSH_LOAD_ACTIVITY".equals(intent.getAction());
    }

    /**
     * 是否是其它app页面入口
     */
    private boolean isOtherAppEntrance() {
        return intent != null && "com.selnoren.taxi.passenger.PUBLIC_ENTRANCE".equals(intent.getAction());
    }

    /**
     * 是否是MIUI专用入口
     */
    private boolean isMiuiEntrance(){
        if(intent != null){
            return intent.getBooleanExtra("callByMIUI",false);
        }

        return false;
    }

    public String getEntranceData() {
        String data = null;
        if (intent != null) {
            // Any type other than the three handled below, including the launcher type, leaves
            // data null.
            if (KDProgrameEntranceType.ENTRANCE_TYPE_AGOO.equals(entranceType)) {
                data = intent.getStringExtra("agoo_push_msg");
            } else if (KDProgrameEntranceType.ENTRANCE_TYPE_H5.equals(entranceType)) {
                data = getSchemeData();
            } else if (KDProgrameEntranceType.ENTRANCE_TYPE_OTHER_APP.equals(entranceType)) {
                data = intent.getStringExtra("com.selnoren.taxi.passenger.KEY_DATA_PUBLIC_ENTRANCE");
            } else if (KDProgrameEntranceType.ENTRANCE_TYPE_AGOO.equals(entranceType)) {

            }
        }
        return data;
    }

    private String getSchemeData() {
        String result = intent.getDataString();
        if (!TextUtils.isEmpty(result)) {
            result = result.replace("kddcpublic://", "");
            try {
                result = URLDecoder.decode(result, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            }
        }
        return result;
    }
}
