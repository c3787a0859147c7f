package com.selrovel.protocol.android;

import java.net.URI;

/**
 * Where the route lookup starts.
 */
public interface ClientConfig extends DnsContext {

    /** The fixed connection uri, e.g. tcp://host:port; null lets the route lookup choose. */
    URI getRouteUri();

    /** The http uri of the route server asked for connection nodes. */
    URI getRouteServerUri();
}
