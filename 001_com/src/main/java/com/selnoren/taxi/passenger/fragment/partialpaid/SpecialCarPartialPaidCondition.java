/*
 * Checks a page supplies to decide whether, and when, the unpaid-order prompt may appear.
 */
package com.selnoren.taxi.passenger.fragment.partialpaid;

public interface SpecialCarPartialPaidCondition {

    public boolean isTimeValid();
    
    public boolean isAmountEnough(double oweFeeTotal);

    public boolean isDisplayed();

    public void show();

    public void hide();
}
