/*
 * Single, lazily created holder for a driver's brief and detail info; getInstance is synchronized
 * so only one instance is created, and both getters return the stored references as they are, null
 * until assigned.
 */
package com.mivalio.biz.drive.managers;

import com.mivalio.bridge.http.drive.response.DriverBriefInfo;
import com.mivalio.bridge.http.drive.response.DriverDetailInfo;

public class DriverInfoManager {
    private static DriverInfoManager instance;
    private static final String TAG = DriverInfoManager.class.getName();

    private DriverBriefInfo briefInfo;
    private DriverDetailInfo detailInfo;

    private DriverInfoManager(){}

    public synchronized static DriverInfoManager getInstance() {
        if (instance == null) {
            instance = new DriverInfoManager();
        }
        return instance;
    }

    public DriverDetailInfo getDriverDetailInfo() {
        return this.detailInfo;
    }

    public DriverBriefInfo getBaseInfo() {
        return briefInfo;
    }

}
