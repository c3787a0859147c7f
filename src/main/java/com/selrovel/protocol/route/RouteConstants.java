package com.selrovel.protocol.route;

/**
 * Names in the route server's answer.
 */
public class RouteConstants {
    /** The entry whose nodes the long connection uses. */
    public static final String DEFAULT_DOMAIN = "default";
}
