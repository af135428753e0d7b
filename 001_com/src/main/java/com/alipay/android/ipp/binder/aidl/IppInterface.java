/*
 * Binder interface carrying one call, dispatchCommand with a single string argument, between
 * processes. Stub attaches itself under a fixed descriptor string, and asInterface returns that
 * local object when it is found in this process, otherwise wrapping the binder in
 * IppInterfaceProxy. Incoming calls are decoded in onTransact, which checks the descriptor before
 * reading the string.
 */
package com.alipay.android.ipp.binder.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.IppInterfaceProxy;

public interface IppInterface extends IInterface {

    abstract public void dispatchCommand(String jsonstr) throws RemoteException;

    public static abstract class Stub extends Binder implements IppInterface {

        public Stub() {
            attachInterface(this, "com.alipay.android.ipp.binder.aidl.IppInterface");
        }

        public static IppInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.alipay.android.ipp.binder.aidl.IppInterface");
            // queryLocalInterface finds the object only when a Stub attached it in this process;
            // any other binder gets the proxy.
            return localInterface instanceof IppInterface ? (IppInterface) localInterface :
                    new IppInterfaceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION:
                    // enforceInterface rejects a parcel whose header descriptor differs, so the
                    // caller must write this same descriptor before the string.
                    data.enforceInterface("com.alipay.android.ipp.binder.aidl.IppInterface");
                    this.dispatchCommand(data.readString());
                    // Reached only when dispatchCommand returns without throwing.
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.alipay.android.ipp.binder.aidl.IppInterface");
                    return true;
                // Any code other than these two falls back to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
