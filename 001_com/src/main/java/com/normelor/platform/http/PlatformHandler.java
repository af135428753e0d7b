/*
 * Callback contract for server responses: one method takes status code, content and a time value,
 * the other a URL and data.
 */
package com.normelor.platform.http;

/**
 * @Title: PlatformHandler.java
 * @Package com.normelor.platform.http
 * 接收到服务端返回后对返回结果的数据进行解析或其他处理
 */
public interface PlatformHandler {
    public void handleResponseDefault(int statusCode, Object content, long timeConsuming);

    public void handleResponse(String url, Object data);
}
