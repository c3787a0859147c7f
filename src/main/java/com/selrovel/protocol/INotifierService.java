/*
 * One-way Binder callback that hands a notification Bundle, tagged with a session id, to a
 * registered receiver. Stub is the receiving side: it reads the session id and then an optional
 * Bundle, and calls deliverNotification. Proxy writes them in the same order and returns without
 * waiting. IAidlService.registerNotifier carries this interface across as a binder.
 */
package com.selrovel.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service - callback
 *
 */
public interface INotifierService extends IInterface {

    void deliverNotification(String sessionId, Bundle notification) throws RemoteException;

    public static abstract class Stub extends Binder implements INotifierService {

        /**
         * Proxy writes this token first and enforceInterface checks it before any argument is
         * read; unlike IAidlService's descriptor, it is private.
         */
        private static final String DESCRIPTOR = "com.selrovel.protocol.INotifierService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process binder returns the local object. Any other binder is wrapped in Proxy.
         */
        public static INotifierService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof INotifierService))) {
                return ((INotifierService) iin);
            }
            return new Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deliverNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The session id comes first, then the 1 or 0 presence flag and the Bundle,
                    // matching the order Proxy writes them.
                    _arg0 = data.readString();
                    Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // One-way: no reply is written.
                    this.deliverNotification(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The only call code of this interface; Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_deliverNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static class Proxy implements INotifierService {

            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void deliverNotification(String sessionId, Bundle notification)
                    throws RemoteException {
                // Only a data parcel is needed because a one-way call has no reply; it is recycled
                // in finally.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if ((notification != null)) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so the
                    // caller does not learn whether delivery ran; no reply parcel is passed.
                    this.remote.transact(Stub.TRANSACTION_deliverNotification, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
