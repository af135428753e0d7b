/*
 * Online payment request for lj.p.u.onlinePay, sent over the DRIVE_HTTPS transaction and URL type
 * with needSign set. It is built in one step from a DrivePayManager.DriveOnlinePaymentInfo, which
 * copies the order id, payment type, amount, desc and coordinates into private fields. The getters
 * and setters then expose each field.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.biz.drive.payment.DrivePayManager;
import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDDriveHttpAnnotation(method = "lj.p.u.onlinePay", version = "1.0.0" , transaction = KDHttpTransaction.DRIVE_HTTPS , urlType = KDUrlType.DRIVE_HTTPS ,needSign = true)
public class DrivePaySignRequest {

    /**
     * The argument must be non-null, because every field is read from it at once; its desc value
     * goes into clientIp.
     */
    public DrivePaySignRequest(final DrivePayManager.DriveOnlinePaymentInfo onlinePaymentInfo) {
        this.oid = onlinePaymentInfo.orderId;
        this.payChannel = onlinePaymentInfo.paymentType;
        this.money = onlinePaymentInfo.amount;
        this.clientIp = onlinePaymentInfo.desc;
        this.lng = onlinePaymentInfo.longitude;
        this.lat = onlinePaymentInfo.latitude;
    }

    private long oid;

    private int payChannel;

    private double money;

    private String clientIp;

    /**
     * lng and lat are boxed Double values, so they can hold null, while oid, payChannel and money
     * cannot.
     */
    private Double lng;

    private Double lat;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

}
