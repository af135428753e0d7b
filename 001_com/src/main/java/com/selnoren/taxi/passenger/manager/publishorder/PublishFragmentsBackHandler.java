/*
 * Handles a back action across the manager's map and panel stacks. It drops the top map fragment
 * and restores the one below it from the args bundle. If more than one panel fragment remains, it
 * pops and notifies the top panel and refreshes the new top.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.os.Bundle;

import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;

class PublishFragmentsBackHandler implements PublishFragmentsBackActionCallback {

    final PublishFragmentsManager manager;

    PublishFragmentsBackHandler(PublishFragmentsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBackAction(BasePublishFragment nextFragment, Bundle args) {
        // nextFragment is not read. The map pop comes first so that peek returns the fragment
        // underneath, or null if the stack is now empty.
        manager.mapFragmentStack.pop(false, null);
        BaseMapFragment mapFragment = manager.mapFragmentStack.peek();
        if (mapFragment != null) {
            mapFragment.restoreState(args);
            // Requiring more than one panel means peek after the pop still finds one. For example,
            // with two panels the pop leaves one, and that panel is refreshed.
            if (manager.panelFragmentStack.size() > 1) {
                manager.panelFragmentStack.pop(true, null).onBackFrom(null, args);
                manager.panelFragmentStack.peek().refresh((Bundle) null);
            }
        }
    }
}
