package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * The rating tags of a city, per star count, for a user type and product.
 */
@KDDriveHttpAnnotation(method = "lj.i.listRemarkTags", version = "1.0.0", needAuth = false)
public class DriveCommonRemarksRequest {
    private int bizType;
    private int cityId;
    private int userType;

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
