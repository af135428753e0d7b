package com.alipay.android.ipp.binder.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IppInterface extends IInterface {

    /**
     * Calls cross a process boundary, so callers must handle RemoteException from a failed
     * transaction.
     */
    abstract public void dispatchCommand(String jsonstr) throws RemoteException;

}
