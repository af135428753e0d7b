package com.mivalio.biz.domain;

import com.mivalio.bridge.http.drive.response.DriveMapiconResponse;

import java.util.HashMap;

/**
 * Both fields start null, so iconMap must be assigned before any lookup by status.
 */
public class DriveMapiconConfig {
    /**
     * 代驾 地图图标 数据
     */
    public DriveMapiconResponse response;

    /**
     * 图标 key = status
     */
    public HashMap<Integer, String> iconMap;
}
