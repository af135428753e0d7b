package com.mivalio.bridge.http.drive.response;

/** 联系司机返回参数 */
public class DriverContactResponse {
}
