// Stand-in for the location SDK's AMapLocException: the error state of a fix (code 0: a good fix).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException() {
        super("success");
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
