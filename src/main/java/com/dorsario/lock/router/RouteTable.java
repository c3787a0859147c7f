package com.dorsario.lock.router;

/**
 * Maps the host of a short terminus link ("terminus://house_service") to the page path that
 * LauncherActivity routes on ("/house_service").
 */
public final class RouteTable {

    private RouteTable() {
    }

    public static String getPath(String host) {
        if (host == null || host.isEmpty()) {
            return "/";
        }
        return host.startsWith("/") ? host : "/" + host;
    }
}
