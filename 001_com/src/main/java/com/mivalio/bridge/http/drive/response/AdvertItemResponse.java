package com.mivalio.bridge.http.drive.response;

/**
 * One advert of an activity list; a tap opens its H5 page.
 */
public class AdvertItemResponse {
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
