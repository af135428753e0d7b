package com.mivalio.bridge.http.specialcar.response;

/**
 * 获取订单状态：订单状态及司机当前位置
 */
public class GetOrderStatusResponse {

    private int orderStatus;

    private double carLat;

    private double carLng;

    /** 请求带 with_driver 时返回的司机与订单信息 */
    private ClientOrderInfo clientOrderInfo;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getCarLat() {
        return carLat;
    }

    public void setCarLat(double carLat) {
        this.carLat = carLat;
    }

    public double getCarLng() {
        return carLng;
    }

    public void setCarLng(double carLng) {
        this.carLng = carLng;
    }

    public ClientOrderInfo getClientOrderInfo() {
        return clientOrderInfo;
    }

    public void setClientOrderInfo(ClientOrderInfo clientOrderInfo) {
        this.clientOrderInfo = clientOrderInfo;
    }
}
