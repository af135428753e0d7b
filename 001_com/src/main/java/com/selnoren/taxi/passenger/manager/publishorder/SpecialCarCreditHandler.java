/*
 * Handles the reply to a user info query made after a business car order is placed. When errorType
 * is 0, it marks the account as requested and stores in the special car preferences whether the
 * service was used, the invoice balance and, if present, the card bind status and card. Any other
 * errorType leaves the preferences untouched.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.content.Context;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

class SpecialCarCreditHandler extends TaxiHandler {

    final PublishSpecialCarOrderHanlder specialCarHandler;

    SpecialCarCreditHandler(PublishSpecialCarOrderHanlder specialCarHandler,Context context) {
        super(context);
        this.specialCarHandler = specialCarHandler;
    }

    @Override
    public void handleResponse(int errorCode, int errorType, String errorMsg, Object response) {

        if (errorType == 0) {
            // The requested flag is set before the result is checked, so it is stored even when
            // the result is null.
            KDPreferenceManager.getSpecialCarPreference().setIfAccountRequested(true);
            // Whenever errorType is 0, response is cast to ClientQueryDfUserInfoResponse.
            // errorCode and errorMsg are not read.
            ClientQueryDfUserInfoResponse queryDfUserInfoResponse = (ClientQueryDfUserInfoResponse) response;
            QueryDfUserInfoResponse realResponse = queryDfUserInfoResponse.getResult();
            if (realResponse != null) {
                PLog.log("dev","发商务车的订单成功后  获取信用卡绑定状态返回response成功");
                KDPreferenceManager.getSpecialCarPreference().setIfSpecialCarUsed(realResponse.getDfcarUsed());
                KDPreferenceManager.getSpecialCarPreference().setUserInvoiceBalance(realResponse.getBillBalance());
                KdCreditCardBean cardBean = realResponse.getCardInfo();
                // Without card info, the earlier bind status and saved card keep their values.
                if (cardBean != null) {
                    KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(cardBean.getStatus());
                    KDPreferenceManager.getSpecialCarPreference().saveCardBindResponse(cardBean);
                }

            }
        }

    }
}
