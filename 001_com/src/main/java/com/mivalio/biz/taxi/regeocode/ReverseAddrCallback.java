/*
 * Receives onCleared when a lookup starts, then at most one outcome.
 */
package com.mivalio.biz.taxi.regeocode;

import com.mivalio.bridge.domain.KDReGeocodeAddress;

public interface ReverseAddrCallback {
    void onAddressResolved(boolean success, KDReGeocodeAddress address);
    void onCleared();
}
