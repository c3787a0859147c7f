package com.selrovel.protocol.resolve;

/**
 * Resolves the IP address of a host.
 */
public interface HostResolver {
    /**
     * Resolves an IP address for the given host.
     * @param host the host to lookup an IP address for
     * @return the IP address or null.
     */
    String lookup(String host);

    /**
     * Reports a timed out request for the given host.
     *
     * @param host       host
     * @param resultCode result code of the request
     */
    public void requestTimeout(String host, String resultCode);
}
