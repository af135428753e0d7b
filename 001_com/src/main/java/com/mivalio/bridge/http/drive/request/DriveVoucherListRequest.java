/*
 * Available voucher list query for lj.vm.availableVoucherList, with its parameters kept private
 * and reached only through accessors.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 
 * 代驾代金券列表接口。。
 *
 */
@KDDriveHttpAnnotation(method = "lj.vm.availableVoucherList", version = "1.0.0")
public class DriveVoucherListRequest {
    /**
     * appType starts at 1, so getAppType returns 1 when setAppType is never called.
     */
    private int appType = 1; // 默认1

	private long passengerId;
	
	private int voucherType;
	
	/**
	 * source is a boxed Integer and stays null until setSource is called, unlike the primitive
	 * fields, which read 0.
	 */
	private Integer source;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

	public long getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(long passengerId) {
		this.passengerId = passengerId;
	}

	public int getVoucherType() {
		return voucherType;
	}

	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}
	
}
