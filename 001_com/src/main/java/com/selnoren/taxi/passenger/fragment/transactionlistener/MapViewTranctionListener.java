/*
 * Gives fragments the map view and its overlays manager through two getters.
 */
package com.selnoren.taxi.passenger.fragment.transactionlistener;

import com.selnoren.taxi.passenger.manager.map.overlay.OverlaysManager;
import com.mivalio.capabilities.gaode.map.KDMapView;

public interface MapViewTranctionListener
{

    KDMapView getMapView();

    OverlaysManager getOverlaysManager();

}
