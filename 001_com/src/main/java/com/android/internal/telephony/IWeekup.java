/*
 * Carries one string call, notifyString, across a Binder boundary. The nested Proxy packs the
 * interface token and the text into a parcel and sends it as FIRST_CALL_TRANSACTION.
 * Stub.onTransact checks that token, reads the string back and passes it to the subclass's
 * notifyString, so both sides must write and read the same fields in the same order.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeekup extends IInterface {

	public static abstract class Stub extends Binder implements IWeekup {

		private static class Proxy implements IWeekup {
			private IBinder remote;

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return "com.android.internal.telephony.IWeekup";
			}

			@Override
			public void notifyString(String text) throws RemoteException {
				// Flag 0 on the transact below makes this a two-way call that waits for the reply,
				// and readException rethrows any exception the remote side reported.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.internal.telephony.IWeekup");
					_data.writeString(text);
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both pooled parcels are returned in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public Stub() {
			attachInterface(this, "com.android.internal.telephony.IWeekup");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case IBinder.FIRST_CALL_TRANSACTION:
				// Rejects a parcel whose leading token is not this descriptor, before the string
				// is read.
				data.enforceInterface("com.android.internal.telephony.IWeekup");
				notifyString(data.readString());
				reply.writeNoException();
				return true;
			case IBinder.INTERFACE_TRANSACTION:
				// INTERFACE_TRANSACTION: report the descriptor
				reply.writeString("com.android.internal.telephony.IWeekup");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	void notifyString(String str) throws RemoteException;
}
