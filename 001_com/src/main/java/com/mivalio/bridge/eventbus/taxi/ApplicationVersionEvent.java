/*
 * Wraps the version result nested in the check-version response. The field is null until
 * setVersionInfo is called.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;

public class ApplicationVersionEvent {

    //版本提示信息
    private CheckVersionResponse.VersionResult versionInfo;

    public CheckVersionResponse.VersionResult getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(CheckVersionResponse.VersionResult versionInfo) {
        this.versionInfo = versionInfo;
    }
}
