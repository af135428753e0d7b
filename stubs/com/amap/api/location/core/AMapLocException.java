// Stand-in for the location SDK's AMapLocException: the error state of a fix (code 0 when the fix is good).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public static final String ERROR_UNKNOWN = "未知的错误";

    private final String errorMessage;
    private final int errorCode;

    public AMapLocException() {
        this("success", 0);
    }

    public AMapLocException(String errorMessage) {
        this(errorMessage, ERROR_UNKNOWN.equals(errorMessage) ? 31 : 33);
    }

    AMapLocException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
