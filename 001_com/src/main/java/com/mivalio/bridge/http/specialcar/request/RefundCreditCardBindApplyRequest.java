package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 信用卡支付订单前申请验证码
 */
@KDHttpAnnotation(priority = 76826, transaction = KDHttpTransaction.SPECIAL_CAR)
public class RefundCreditCardBindApplyRequest {

    private String uid;

    private String umob;

    private String oid;

    private String vcode;

    private long paymentuser_id;

    private int bind_flag;

    private String account_name;

    private String id_number;

    private Byte id_type;

    private String bcode;

    private String bname;

    private String card_cvv;

    private String card_expiry_date;

    private String card_number;

    private double amount;

    private int safe;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public long getPaymentuser_id() {
        return paymentuser_id;
    }

    public void setPaymentuser_id(long paymentuser_id) {
        this.paymentuser_id = paymentuser_id;
    }

    public int getBind_flag() {
        return bind_flag;
    }

    public void setBind_flag(int bind_flag) {
        this.bind_flag = bind_flag;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public Byte getId_type() {
        return id_type;
    }

    public void setId_type(Byte id_type) {
        this.id_type = id_type;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getCard_cvv() {
        return card_cvv;
    }

    public void setCard_cvv(String card_cvv) {
        this.card_cvv = card_cvv;
    }

    public String getCard_expiry_date() {
        return card_expiry_date;
    }

    public void setCard_expiry_date(String card_expiry_date) {
        this.card_expiry_date = card_expiry_date;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getSafe() {
        return safe;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }
}
