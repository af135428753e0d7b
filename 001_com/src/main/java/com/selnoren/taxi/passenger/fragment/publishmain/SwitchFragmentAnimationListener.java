/*
 * Callbacks for switching between publish-flow fragments: starting the hide and show steps toward
 * the next or previous fragment, marking an animation as running and ending the switch, with
 * Bundles and a back-action callback passed along.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.Bundle;

import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;

public interface SwitchFragmentAnimationListener {
    public void onStartHideToShowNextFragment();

    public void onStartHideToShowPreFragment();

    public void onFragmentSwitchEnd();

    public void setAnimating(boolean isGoing);

    public void showNextFragment(Bundle bundle);

    public void onStartShowFromPreFragment();

    public void onStartShowFromNextFragment(Bundle bundle);
    
    public void showPreviousFragment(PublishFragmentsBackActionCallback callback, Bundle bundle);
}
