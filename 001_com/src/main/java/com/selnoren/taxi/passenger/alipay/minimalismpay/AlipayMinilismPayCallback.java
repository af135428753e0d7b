package com.selnoren.taxi.passenger.alipay.minimalismpay;

/**
 * 支付结果回调接口
 */
public interface AlipayMinilismPayCallback {

    /**
     * 支付交易成功后处理函数
     * suc: 是否成功
     * money：支付金额
     * */
    void onAlipayMinilismPayTransactionOK(boolean suc,String money);

    /**
     * 校验支付结果失败后执行的函数
     * */
    void onAlipayMinilismPaymentVerifyError();

}
