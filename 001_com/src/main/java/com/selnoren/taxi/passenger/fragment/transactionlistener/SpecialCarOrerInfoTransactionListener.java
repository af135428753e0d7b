/*
 * Declares callbacks for the special-car waiting flow. They fetch the title bar fragment, restore
 * order data from a Bundle or clear it, and show or hide a guide view.
 */
package com.selnoren.taxi.passenger.fragment.transactionlistener;

import android.os.Bundle;
import android.view.View;

import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForDriverParentTitleBarFragment;

/**
 * 与包车等待司机相关UI打交道的接口
 */

public interface SpecialCarOrerInfoTransactionListener {

    /**
     * 获取等待包车司机界面
     */
    SpecialCarWaitForDriverParentTitleBarFragment getSpecialCarTitleBar();

    /**
     * 订单进行过程中恢复数据
     */
    void restoreSpecialCarOrderInfo(Bundle bundle);

    /**
     * 清除订单数据
     */
    void clearSpecialCarOrderInfo();

    /**
     * Both guide methods take the view to show or hide as their argument.
     */
    void specialCarOrerInfoTransactionShowGuideView(View view);

    void specialCarOrerInfoTransactionHideGuideView(View view);

}
