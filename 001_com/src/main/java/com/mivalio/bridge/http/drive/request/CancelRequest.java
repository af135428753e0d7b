/*
 * Cancellation parameters for lj.o.p.cancel; pid and oid identify the target, and reasonType stays
 * 0 when no sub-reason is chosen.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 取消订单报文
 */
@KDDriveHttpAnnotation(method = "lj.o.p.cancel", version = "1.0.0")
public class CancelRequest {
    public long pid;
    public long oid;
    public int when;//取消时间点
    public String reason;//取消原因
    public long reasonType = 0;//取消原因子项id

}
