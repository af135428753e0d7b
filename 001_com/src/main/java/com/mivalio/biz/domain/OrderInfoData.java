/*
 * Gathers one order's state: the OrderInfo response object, the TaxiOrder entity, pay state and
 * channel, stime, orderType, evaluate, start and destination coordinates, userID, tip, proid and a
 * new-message count. Each field is set on its own through a setter. Nothing keeps orderInfo and
 * taxiOrder consistent or derives one field from another, so each caller fills what it needs and
 * the rest stays null or 0.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.http.taxi.response.OrderInfo;

public class OrderInfoData {
    /**
     * orderInfo and taxiOrder are stored by reference, so changes made to those objects elsewhere
     * are visible through this holder.
     */
    private OrderInfo orderInfo;

    private int payState;

    private int payChannel;

    private long stime;

    private int orderType;

    private TaxiOrder taxiOrder;

    private int evaluate;
    
    /**
     * lat/lng and destLat/destLng are two separate pairs; an unset pair reads as 0.0, 0.0, the
     * same as a real point there.
     */
    private double lat;

    private double lng;

    private double destLat;

    private double destLng;
    
    private String userID;

    /**
     * tip and proid are plain ints with no range check; any value set is kept as it is.
     */
    private int tip;

    private int proid;

    /**
     * There is no increment helper, so callers replace the whole count through setNewMsgCount.
     */
    private int newMsgCount;
    
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public double getDestLat() {
        return destLat;
    }

    public void setDestLat(double destLat) {
        this.destLat = destLat;
    }

    public double getDestLng() {
        return destLng;
    }

    public void setDestLng(double destLng) {
        this.destLng = destLng;
    }

    public TaxiOrder getTaxiOrder() {
        return taxiOrder;
    }

    public void setTaxiOrder(TaxiOrder taxiOrder) {
        this.taxiOrder = taxiOrder;
    }

}
