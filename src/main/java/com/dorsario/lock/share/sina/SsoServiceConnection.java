/*
 * Connection to the Sina SSO remote service. On connect it reads the package and activity names to
 * launch for single sign-on, unbinds at once, and asks the handler to start SSO. It falls back to
 * the handler's web authorization when that start returns false or when the service disconnects.
 */
package com.dorsario.lock.share.sina;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sina.sso.RemoteSSO;

class SsoServiceConnection implements ServiceConnection {

    final WeiboSSoHandler handler;

    SsoServiceConnection(WeiboSSoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        RemoteSSO remoteSSO = RemoteSSO.Stub.asInterface(service);
        try {
            String packagename = remoteSSO.getPackageName();
            String activityname = remoteSSO.getActivityName();
            // Both names are read before unbinding, and the binder is not used after this point.
            handler.mAuthActivity.getApplicationContext().unbindService(handler.mConnection);

            if (!handler.startSingleSignOn(packagename, activityname)) handler.mWebAuthHandler.anthorize(handler.mAuthListener);
        } catch (RemoteException e) {
            // A RemoteException is only logged; neither SSO nor the web fallback is started on
            // this path.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        handler.mWebAuthHandler.anthorize(handler.mAuthListener);
    }

}
