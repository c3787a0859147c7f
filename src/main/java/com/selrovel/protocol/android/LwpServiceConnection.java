/*
 * Connects ReceiveService to LWPService. It gives the bound binder to the service's processor when
 * the bind succeeds, and clears it with null when the remote service goes away.
 */
package com.selrovel.protocol.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selrovel.protocol.IAidlService;

/**
 * Hands ReceiveService's sink the bound LWPService, so queued requests go out.
 */
class LwpServiceConnection implements ServiceConnection {
    final ReceiveService service;

    LwpServiceConnection(ReceiveService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Turns the raw binder into an IAidlService proxy, so the processor can call the remote
        // service.
        service.processor.attachConnection(IAidlService.Stub.asInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Passing null tells the processor that no remote service is bound.
        service.processor.attachConnection(null);
    }
}
