/*
 * Relays requests and responses as Bundles to an IAidlService stub, queueing them until
 * attachConnection supplies the stub. A request without a mid header gets one generated. Its
 * result listener is stored by id, so dispatchResponse can hand the matching CoreResponse back
 * once. A failed send answers the request with NETWORK_BROKEN.
 */
package com.selrovel.protocol.android.relay;

import android.os.Bundle;
import android.os.RemoteException;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.ConnectionEvent;
import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.core.BundleCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.Endpoint;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class BufferingSink implements MessageSink
{
    /**
     * Bundles built before a stub exists; attachConnection sends them in order.
     */
    List<Bundle> pending = new ArrayList<Bundle>();
    IAidlService connection;
    final ReentrantLock lock = new ReentrantLock();

    /**
     * Result listeners keyed by message id and removed on first dispatch.
     */
    Map<String, ResultListener<CoreResponse>> pendingRequests =
            new HashMap<String, ResultListener<CoreResponse>>();

    @Override
    public void handleMessage(LwpRequest msg)
    {
        try
        {
            msg.attr(ConnectionKeys.REMOTE).set(true);
            if (!msg.contains("mid"))
            {
                // The generated endpoint's string becomes the mid header, and the endpoint itself
                // becomes the request's target.
                Endpoint ep = Endpoint.generate();
                msg.header("mid", ep.toString());
                msg.setEndpoint(ep);
            }

            // Stored before sending, so a fast response can find its listener.
            pendingRequests.put(msg.getId(), msg.getResultListener());

            Bundle bundle = BundleCodec.toBundle(msg);
            // An unlocked check, then a recheck under the lock that attachConnection also holds. A
            // bundle is therefore either queued before the flush or sent on the attached stub,
            // never dropped in between.
            if (connection == null)
            {
                lock.lock();
                try
                {
                    if (connection == null)
                    {
                        pending.add(bundle);
                        return;
                    }
                } finally
                {
                    lock.unlock();
                }
            }
            connection.sendBundle(bundle);
        } catch (RemoteException e)
        {
            e.printStackTrace();
            // The service never got the request, so no response will come for its listener.
            dispatchResponse(CoreResponse.of(msg, Constants.Status.NETWORK_BROKEN).build());
        }
    }

    @Override
    public void handleEvent(ConnectionEvent event)
    {
    }

    public void dispatchResponse(CoreResponse msg)
    {
        // Unknown or already answered ids are ignored, so a duplicate response reaches no
        // listener.
        ResultListener<CoreResponse> listener = pendingRequests.remove(msg.getId());
        if (null == listener)
        {
            return;
        }
        listener.onResult(msg);
    }

    public void forwardMessage(CoreResponse msg)
    {
        // Queued and flushed like requests, but no listener is stored, so a failed send here is
        // only printed.
        Bundle bundle = BundleCodec.toBundle(msg);
        if (connection == null)
        {
            lock.lock();
            try
            {
                if (connection == null)
                {
                    pending.add(bundle);
                    return;
                }
            } finally
            {
                lock.unlock();
            }
        }
        try
        {
            connection.sendBundle(bundle);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The connection is set and pending is flushed under one lock, so no message can be queued
     * mid-flush. A failed send is logged, a request's listener gets NETWORK_BROKEN, and the loop
     * continues. A null stub sends nothing, and later messages queue again.
     */
    public void attachConnection(IAidlService stub)
    {
        lock.lock();
        try
        {
            // A null stub is also stored, which sends the sink back to queueing.
            this.connection = stub;
            if ((connection != null) && !pending.isEmpty())
            {
                for (Bundle bundle : pending)
                {
                    try
                    {
                        stub.sendBundle(bundle);
                    } catch (RemoteException e)
                    {
                        e.printStackTrace();
                        // Decoding the bundle recovers the request so its listener can be failed;
                        // other message kinds get only the printed trace.
                        Message message = BundleCodec.decode(bundle);
                        if (message instanceof LwpRequest)
                        {
                            dispatchResponse(CoreResponse.of(message, Constants.Status.NETWORK_BROKEN).build());
                        }
                    }
                }
            }
        } finally
        {
            lock.unlock();
        }
    }
}
