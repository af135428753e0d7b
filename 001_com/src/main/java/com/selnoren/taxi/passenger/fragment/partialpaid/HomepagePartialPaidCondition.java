/*
 * Decides whether the homepage may show the partial-paid prompt. It uses a timestamp and an amount
 * threshold stored in the special-car preferences, plus a display flag held only in this object.
 * The flag starts true, and it may only be changed on the main thread.
 */
package com.selnoren.taxi.passenger.fragment.partialpaid;

import android.os.Looper;

import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * Partial paid condition for homepage.
 */
public class HomepagePartialPaidCondition implements
        SpecialCarPartialPaidCondition {

    private static final double DEFAULT_MIN_AMOUNT = 50d;

    private boolean displayed = true;

    @Override
    public boolean isTimeValid() {
        return TimeUtils.isBeforeToday(KDPreferenceManager
                .getSpecialCarPreference().getPartialPaidTimestamp());
    }

    @Override
    public boolean isAmountEnough(double oweFeeTotal) {
        float minAmount = KDPreferenceManager.getSpecialCarPreference()
                .getPartialPaidAmountThreshold();

        // A stored threshold of -1 falls back to 50. For example, with -1 stored, owing 49.5
        // returns false and owing 50 returns true.
        if (minAmount == -1)
            return oweFeeTotal >= DEFAULT_MIN_AMOUNT ? true : false;
        else
            return oweFeeTotal >= minAmount ? true : false;
    }

    @Override
    public boolean isDisplayed() {
        return displayed;
    }

    @Override
    public void show() {
        checkMainThread();
        displayed = true;
    }

    @Override
    public void hide() {
        checkMainThread();
        displayed = false;
    }

    private void checkMainThread() {
        // Comparing loopers throws on any thread other than the main one, so display state is
        // changed only from UI code.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(
                    "Can not set display state in non-UI thread!");
        }
    }

}
