/*
 * Passes requests and connection event listeners straight to a ConnectionManager, without the
 * queueing or id tracking that BufferingSink does.
 */
package com.selrovel.protocol.android.relay;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.android.ConnectionEvent;
import com.selrovel.protocol.core.LwpRequest;

public class ForwardingSink implements MessageSink
{
    private ConnectionManager delegate;

    public ForwardingSink(ConnectionManager delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(LwpRequest message)
    {
        delegate.sendRequest(message);
    }

    @Override
    public void handleEvent(ConnectionEvent event)
    {
        delegate.addListener(event);
    }
}
