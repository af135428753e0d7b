package com.mivalio.bridge.http.drive.response;

/**
 * 代驾订单等待费信息
 */
public class DriveWaitFeeResponse {
}
