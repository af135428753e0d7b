/*
 * Wraps one FavoriateAddress object from the greengen database package. getAddress returns null
 * until setAddress has been called.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.db.greengen.FavoriateAddress;

/**
 * Note:约车，获取最后一次的目的地地址
 */
public class DriveLastDestinationAddressEvent {

    private FavoriateAddress address;

    public FavoriateAddress getAddress() {
        return address;
    }

    public void setAddress(FavoriateAddress address) {
        this.address = address;
    }
}
