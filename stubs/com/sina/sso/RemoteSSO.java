/* Stand-in for the Weibo app's SSO service interface (AIDL), which no registry serves. */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {
    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    abstract class Stub extends Binder implements RemoteSSO {
        public static RemoteSSO asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("com.sina.sso.RemoteSSO");
            // Remote binders give null here; generated AIDL code would return a proxy.
            return local instanceof RemoteSSO ? (RemoteSSO) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
