/*
 * Four byte constants naming payment types 1 to 4.
 */
package com.selnoren.taxi.passenger.model.payment;

public interface PaymentScenario {

    public static final byte PAY_TYPE_1 = 1;
    public static final byte PAY_TYPE_2 = 2;
    public static final byte PAY_TYPE_3 = 3;
    public static final byte PAY_TYPE_4 = 4;
}
