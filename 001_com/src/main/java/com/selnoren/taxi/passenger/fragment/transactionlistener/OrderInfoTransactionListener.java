package com.selnoren.taxi.passenger.fragment.transactionlistener;

import android.os.Bundle;

import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForDriverTitleBarFragment;

/**
 * 与等待司机相关UI打交道的接口
 */

public interface OrderInfoTransactionListener {

    /**
     * 初始化等待司机
     */
    void showWaitForDriver();

    /**
     * 从恢复数据，给等待司机传递参数
     */
    void resetOrderInfo(Bundle bundle);

    /**
     * 显示订单信息
     */
    void showOrderInfo(String status);

    /**
     * 隐藏订单信息
     */
    void hideOrderInfo();

    /**
     * 清除订单信息
     */
    void clearOrderInfo();

    /**
     * 获取等待司机界面
     */
    WaitForDriverTitleBarFragment getWaitForDriverTitleBar();

}
