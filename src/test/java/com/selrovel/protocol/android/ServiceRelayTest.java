/*
 * Robolectric tests for the binder link between the app side and the connection's service. One
 * test attaches a BufferingSink to a service stub whose sendBundle throws DeadObjectException,
 * sends a request, and checks that the request's callback receives a response with the
 * NETWORK_BROKEN status code instead of the exception escaping handleMessage. The other test turns
 * a notifier stub into an INotifierService through Stub.asInterface on its own binder, the way the
 * service receives it, and checks that the delivered session id arrives.
 */
package com.selrovel.protocol.android;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.INotifierService;
import com.selrovel.protocol.android.relay.BufferingSink;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The app side and the connection's service (LWPService) talking through their binders: requests
 * relayed by ReceiveService's sink, notifications called back to the app side.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRelayTest {

    /** The connection's service, whose process has died. */
    static class DeadService extends IAidlService.Stub {
        /**
         * Every method except sendBundle does nothing, so only sending a request takes the
         * dead-process path.
         */
        @Override public void connect() { }
        @Override public void reconnect() { }
        @Override public void register(String username, String password) { }
        @Override public void login(String username, String password) { }
        @Override public void logout() { }
        @Override public void disconnect() { }
        @Override public void registerNotifier(INotifierService notifier) { }
        @Override public void sendBundle(Bundle msg) throws RemoteException {
            // DeadObjectException is the RemoteException subclass Android raises when the process
            // behind a binder has died.
            throw new DeadObjectException();
        }
    }

    @Test
    public void aRequestTheServiceCannotTakeIsAnsweredAsABrokenNetwork() {
        BufferingSink sink = new BufferingSink();
        sink.attachConnection(new DeadService());
        // A one-slot array lets the callback lambda store the response where the assertion can
        // read it.
        CoreResponse[] answer = new CoreResponse[1];
        LwpRequest request = LwpRequest.create("/r/LwpLog/fileInfo");
        request.setCallback((ResultListener<CoreResponse>) response -> answer[0] = response);

        // The sink sends through the attached service; the thrown exception has to come back as a
        // callback response, not as an exception out of this call.
        sink.handleMessage(request);

        assertEquals(Constants.Status.NETWORK_BROKEN.code, answer[0].getStatusCode());
    }

    @Test
    public void aNotifierReachedThroughItsBinderGetsTheNotification() throws Exception {
        String[] delivered = new String[1];
        INotifierService.Stub notifier = new INotifierService.Stub() {
            // Returns the stub itself; for a binder in the same process, AIDL's asInterface
            // returns the local object found by queryLocalInterface, so the call below reaches
            // deliverNotification directly.
            @Override public IBinder asBinder() {
                return this;
            }

            @Override public void deliverNotification(String sessionId, Bundle notification) {
                delivered[0] = sessionId;
            }
        };

        // as LWPService receives it from registerNotifier
        INotifierService.Stub.asInterface(notifier.asBinder()).deliverNotification("session-1", new Bundle());

        assertEquals("session-1", delivered[0]);
    }
}
