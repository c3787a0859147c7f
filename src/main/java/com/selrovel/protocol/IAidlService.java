/*
 * Binder interface through which another process drives the protocol service's connection, account
 * and messaging calls and registers a callback. Stub is the service side: onTransact checks the
 * interface token, reads the arguments from the Parcel, calls the matching method and writes an
 * empty exception header as the reply. Proxy is the client side: each method writes the token and
 * the arguments, calls transact synchronously and reads that header back. Both sides share the
 * TRANSACTION_ codes, so the code numbering and the argument order must stay in step.
 */
package com.selrovel.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL 服务接口
 */
public interface IAidlService extends IInterface {

    /**
     * Token each Proxy call writes first and enforceInterface checks in onTransact; a caller that
     * writes a different string is rejected.
     */
    public static final String DESCRIPTOR = "com.selrovel.protocol.IAidlService";

    void connect();

    void reconnect();

    void register(final String username, final String password);

    void login(final String username, final String password);

    void logout();

    void disconnect();

    void registerNotifier(INotifierService notifier);

    void sendBundle(Bundle msg) throws RemoteException;

    public abstract static class Stub extends Binder implements IAidlService {

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAidlService interface,
         * generating a proxy if needed.
         */
        public static IAidlService asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls are direct. Otherwise
            // calls go through Proxy, which marshals them across processes.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAidlService))) {
                return ((IAidlService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * The stub itself is the binder handed to clients.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        	// Dispatches on the transaction code; codes not matched below go to the Binder base
        	// class.
        	String descriptor = DESCRIPTOR;
            switch (code) {
                // A descriptor query is answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_sendBundle: {
                    // enforceInterface consumes the token Proxy wrote first, so it must come
                    // before any argument read or the offsets would not line up.
                    data.enforceInterface(descriptor);
                    Bundle _arg0;
                    // Nullable argument convention: 1 means a Bundle follows and 0 means null.
                    // This must mirror Proxy.sendBundle.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendBundle(_arg0);
                    // Proxy reads this header with readException before returning to its caller.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(descriptor);
                    // No arguments follow: the token is the whole payload.
                    this.logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(descriptor);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // Arguments are read in the order Proxy wrote them: username, then password.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.login(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // Same layout as login: two strings, username and then password.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.register(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(descriptor);
                    this.connect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reconnect: {
                    data.enforceInterface(descriptor);
                    this.reconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerNotifier: {
                    data.enforceInterface(descriptor);
                    INotifierService _arg0;
                    // The callback arrives as a binder; asInterface turns it into the local object
                    // or an INotifierService Proxy, and a null binder gives null.
                    _arg0 = INotifierService.Stub.asInterface(data.readStrongBinder());
                    this.registerNotifier(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and go up by one; Proxy sends these same
         * constants, so renumbering only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_sendBundle = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_login = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_reconnect = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_registerNotifier = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Client-side implementation that holds the remote binder; each call blocks until the
         * service replies.
         */
        static class Proxy implements IAidlService {

            /**
             * asBinder returns this binder so the proxy can be passed on to other code.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void sendBundle(Bundle msg) throws RemoteException {
                // Each call takes two pooled parcels and recycles both in finally, whether the
                // call succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1 or 0 presence flag that Stub's sendBundle case reads.
                    if ((msg != null)) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so reply is filled before transact
                    // returns.
                    this.remote.transact(Stub.TRANSACTION_sendBundle, data, reply, 0);
                    // Rethrows an exception reported in the reply header; sendBundle declares
                    // RemoteException, so it reaches the caller unwrapped.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void logout() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void disconnect() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void login(String username, String password) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Strings go in username then password order, the same order Stub reads them.
                    data.writeString(username);
                    data.writeString(password);
                    this.remote.transact(Stub.TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void register(String username, String password) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as login; only the transaction code differs.
                    data.writeString(username);
                    data.writeString(password);
                    this.remote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries no arguments and wraps RemoteException the same way logout does.
             */
            public void connect() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void reconnect() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_reconnect, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerNotifier(INotifierService notifier) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null notifier is sent as a null binder, which Stub turns back into null.
                    data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_registerNotifier, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
