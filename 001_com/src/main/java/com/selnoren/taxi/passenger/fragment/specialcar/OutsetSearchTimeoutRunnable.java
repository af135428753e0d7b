/*
 * Closes the fragment's progress dialog when a start-point search times out, but only while the
 * fragment is still attached.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

class OutsetSearchTimeoutRunnable implements Runnable {
    final SpecialCarOrderOutsetFragment fragment;

    OutsetSearchTimeoutRunnable(SpecialCarOrderOutsetFragment specialCarOrderOutsetFragment) {
        this.fragment = specialCarOrderOutsetFragment;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            this.fragment.dismissProgressDialog();
        }
    }
}
