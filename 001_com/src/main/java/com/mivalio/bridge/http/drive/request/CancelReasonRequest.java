/*
 * Parameters for lj.i.listCancelReasons; bizType and userType start at 1, while scence stays 0
 * unless set.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 查询乘客或司机可选的取消原因
 */
@KDDriveHttpAnnotation(method = "lj.i.listCancelReasons", version = "1.0.0")
public class CancelReasonRequest {
    public int bizType = 1;
    public int userType = 1;
    public int scence;
}
