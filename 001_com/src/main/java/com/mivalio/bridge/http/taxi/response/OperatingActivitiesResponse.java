package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * DOC
 */
public class OperatingActivitiesResponse extends ResponseBean {
}
