// Stand-in for the search SDK's AMapException: a checked error with the SDK's message and code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";
    public static final String ERROR_UNKNOWN = "未知的错误";

    private final String errorMessage;
    private final int errorCode;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = ERROR_INVALID_PARAMETER.equals(errorMessage) ? 24 : 30;
    }

    public AMapException() {
        this(ERROR_UNKNOWN);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
