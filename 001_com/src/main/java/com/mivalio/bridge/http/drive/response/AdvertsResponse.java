/*
 * Wraps one list of AdvertItemResponse entries behind a getter and setter; the list stays null
 * until set.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

public class AdvertsResponse {
    private ArrayList<AdvertItemResponse> activityList;

    public ArrayList<AdvertItemResponse> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<AdvertItemResponse> activityList) {
        this.activityList = activityList;
    }
}
