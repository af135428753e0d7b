/*
 * Order-keyed payment operations implemented by PaymentDAO: three updates that return affected row
 * counts, and a lookup of the order's stored name.
 */
package com.selnoren.taxi.passenger.db.dao;

import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;

public interface ITaxiPaymentAdapter {

    public int updatePayPrice(String orderId, double payPrice, double voucherPrice);

    public int updateShareInfo(String orderId, ShareInfoAfterPayResponse.ShareInfoAfterPay shareInfoAfterPay);

    public int updateChargePayType(String orderId);

    public String getName(String orderId);
}
