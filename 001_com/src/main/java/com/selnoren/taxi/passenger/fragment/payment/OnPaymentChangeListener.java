package com.selnoren.taxi.passenger.fragment.payment;

/**
 * The activity that {@link AlipayPaymentFragment} attaches to must implement this. onAttach throws otherwise.
 * It stands on its own because PaymentActivity implements it while AlipayPaymentFragment implements
 * PaymentActivity's back listener.
 */
public interface OnPaymentChangeListener {
    /**
     * 支付状态发生变化的回调
     *
     * @param isOnlinePayed true为已缴费，false：未缴费
     */
    public void onPaymentChanged(boolean isOnlinePayed);
}
