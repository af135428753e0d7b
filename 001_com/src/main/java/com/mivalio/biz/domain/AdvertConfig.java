/*
 * Public-field holder; title and url start as empty strings, the advert response as null.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.http.drive.response.AdvertItemResponse;

public class AdvertConfig {
    public String title = "";
    public String url = "";
    public AdvertItemResponse advertItemResponse;
}
