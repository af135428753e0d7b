package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

/**
 * The operating activities of a city. Which one shows is decided by the caller from their time
 * ranges.
 */
public class OperatingActivitiesResponse extends ResponseBean {
    private OperatingActivities result;

    public OperatingActivities getResult() {
        return result;
    }

    public void setResult(OperatingActivities result) {
        this.result = result;
    }

    public static class OperatingActivities {
        private List<OperatingActivity> activitys;

        public List<OperatingActivity> getActivitys() {
            return activitys;
        }

        public void setActivitys(List<OperatingActivity> activitys) {
            this.activitys = activitys;
        }
    }
}
