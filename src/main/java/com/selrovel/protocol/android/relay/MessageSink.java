/*
 * Destination for outgoing requests and connection event listeners.
 */
package com.selrovel.protocol.android.relay;

import com.selrovel.protocol.android.ConnectionEvent;
import com.selrovel.protocol.core.LwpRequest;

public interface MessageSink
{
    void handleMessage(LwpRequest message);

    void handleEvent(ConnectionEvent event);
}
