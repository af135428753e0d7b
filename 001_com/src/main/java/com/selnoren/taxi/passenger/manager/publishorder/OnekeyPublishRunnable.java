/*
 * When run, builds a one-key publish fragment for the stored index and pushes it onto the
 * manager's publish fragment stack, with the activity as its transaction listener and alpha fade
 * animations.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.OnekeyPublishFragment;

class OnekeyPublishRunnable implements Runnable {

    final PublishFragmentsManager manager;
    private final int index;

    OnekeyPublishRunnable(PublishFragmentsManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public void run() {
        // The fragment is tied to the activity's support fragment manager and the index given at
        // construction.
        OnekeyPublishFragment fragment = new OnekeyPublishFragment(manager.activity.getSupportFragmentManager(), index);
        fragment.setPublishTransactionListener(manager.activity);
        fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
        fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
        // Pushed only after the listener and both animations are set, so the stack receives a
        // fully configured fragment.
        manager.publishFragmentStack.push(fragment);

    }
}
