package com.mivalio.bridge.http.drive.response;

import java.util.List;

/**
 * 用户等待响应时获取的周边司机位置
 */
public class DriveAroundResponse {

    /**
     * 司机位置数量
     */
    public int driverCount;

    /**
     * 司机最快到达时间(s)
     */
    public int driverArrivalTime;

    /**
     * 附近司机最新位置
     */
    public List<NearByDriveInfo> drivers;
}
