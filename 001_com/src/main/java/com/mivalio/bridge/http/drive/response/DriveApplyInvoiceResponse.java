/*
 * Extends ResponseBean with one boolean flag, isOk, which defaults to false.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class DriveApplyInvoiceResponse extends ResponseBean {
    public boolean isOk;
}
