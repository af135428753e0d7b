/*
 * Complaint parameters for lj.o.p.complain: pid and oid, a type code, a needCancel flag held as an
 * int, a coordinate pair and the free-text context.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 投诉
 */
// lj.o.p.complain

@KDDriveHttpAnnotation(method = "lj.o.p.complain", version = "1.0.0" )
public class ComplaintRequest {
    public long pid;
    public long oid;
    public int  type;//投诉类型
    public int  needCancel;// 投诉后是否需要取消订单
    public double lat;//纬度
    public double lng;//经度
    public String context;//投诉内容
}
