package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.android.ipp.binder.aidl.IppInterface;

/**
 * Sends IppInterface calls over a binder to another process.
 */
public class IppInterfaceProxy implements IppInterface {

    private final IBinder remote;

    public IppInterfaceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void dispatchCommand(String jsonstr) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.alipay.android.ipp.binder.aidl.IppInterface");
            data.writeString(jsonstr);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
