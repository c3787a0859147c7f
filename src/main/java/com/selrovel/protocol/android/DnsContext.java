package com.selrovel.protocol.android;

import com.selrovel.protocol.resolve.HostResolver;

/**
 * Supplies an http-dns resolver for the route lookup; null means system DNS.
 */
public interface DnsContext {
    HostResolver getHttpDns();
}
