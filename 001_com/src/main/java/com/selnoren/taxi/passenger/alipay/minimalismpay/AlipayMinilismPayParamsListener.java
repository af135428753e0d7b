package com.selnoren.taxi.passenger.alipay.minimalismpay;

/**
 * 支付宝支付参数获取接口
 * */
public interface AlipayMinilismPayParamsListener {

    // 获取用户pid
    String getAlipayMinilismPayPid();
    // 获取用户did
    String getAlipayMinilismPayDid();
    // 获取订单oid
    String getAlipayMinilismPayOid();

}
