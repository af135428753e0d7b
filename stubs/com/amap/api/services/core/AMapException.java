// Stand-in for the search SDK's AMapException: a checked search error with the SDK's code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    private final int errorCode;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorCode = ERROR_INVALID_PARAMETER.equals(errorMessage) ? 24 : 30;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
