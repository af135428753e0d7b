package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 查询当前行程中信息
 */
@KDDriveHttpAnnotation(method = "lj.o.p.last.uncomplish", version = "1.0.0")
public class DriveCurrentTripRequest {
}
