/*
 * Every check passes and show and hide do nothing, so a caller that gates the partial-paid prompt
 * on this condition always finds it allowed, displayed and large enough.
 */
package com.selnoren.taxi.passenger.fragment.partialpaid;

/**
 * Partial paid condition for confirmation page.
 */
public class ConfirmationPartialPaidCondition implements
        SpecialCarPartialPaidCondition {

    private static final double DEFAULT_MIN_AMOUNT = 50d;

    @Override
    public boolean isTimeValid() {
        return true;
    }

    @Override
    public boolean isAmountEnough(double oweFeeTotal) {
        return true;
    }

    @Override
    public boolean isDisplayed() {
        return true;
    }

    @Override
    public void show() {
        // Do nothing.
    }

    @Override
    public void hide() {
        // Do nothing.
    }

}
