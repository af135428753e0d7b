// Stand-in for the map SDK's RuntimeRemoteException: an unchecked wrapper of a RemoteException.
package com.amap.api.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
