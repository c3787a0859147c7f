/*
 * Fetches the route list over HTTP and turns it into RouteInfo or RouteNode values. fetchRoute
 * opens a GET connection, through an HTTP DNS address when one resolves and through the local
 * resolver otherwise. It reads the body with parseRouteStream and sets the expiry from the Max-Age
 * header. Timeouts on the HTTP DNS path are reported back to that resolver, and every attempt logs
 * its timing and outcome.
 */
package com.selrovel.protocol.route;

import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.android.DnsContext;
import com.selrovel.protocol.log.LogFacade;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RouteUtils {
    private static Logger log = LoggerProvider.getSdkLogger();

    /**
     * Empty entries are skipped, and entries that fail URI parsing are logged and dropped, so the
     * result can be shorter than the input. A null list throws.
     */
    public static List<RouteNode> createVips(List<String> ips, long expiredTime) {
        List<RouteNode> vips = new ArrayList<>();
        for (String ip : ips) {
            try {
                if (StringUtils.isEmpty(ip)) {
                    continue;
                }
                vips.add(new RouteNode(URI.create(ip.trim()), expiredTime));
            } catch (Exception e) {
                log.logError("[RouteUtils] toVips " + ip, e);
            }
        }
        return vips;
    }

    private static RouteInfo parseRouteStream(InputStream stream, long expiredTime) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        StringBuilder content = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (StringUtils.isEmpty(line)) {
                continue;
            }
            // Lines are trimmed and joined with no separator, so the whole body is parsed as one
            // text.
            content.append(line);
        }
        if (content.length() <= 0) {
            // An empty body gives no sticky node, empty lists and an expiry of 0.
            return new RouteInfo(null, new ArrayList<String>(), new ArrayList<String>(), 0L);
        }

        RouteConfig result = RouteJsonParser.parseDomains(content.toString());
        List<String> ips = RouteJsonParser.getIps(result);
        List<String> fastIps = RouteJsonParser.getFastIps(result);
        return new RouteInfo(RouteJsonParser.getStickyIp(result), ips, fastIps, expiredTime);
    }

    public static RouteInfo fetchRoute(URI url, int timeout, DnsContext dnsContext) throws IOException {
        long st = SystemClock.elapsedRealtime();
        boolean success = false;
        long exp = 0L;
        HttpURLConnection connection = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Tags the socket traffic from this thread for Android's per-tag network
                // statistics.
                TrafficStats.setThreadStatsTag(0xa001);
            }

            String host = null;
            String server = null;
            if (dnsContext != null && dnsContext.getHttpDns() != null) {
                host = url.getHost();
                server = dnsContext.getHttpDns().lookup(host);
                log.error("[RouteUtils] lookupLwsFromAladdin use http dns " + host + ", " + server);
                if (server != null && server.length() > 0) {
                    // Replaces the first occurrence of the host name in the URL with the resolved
                    // address, and keeps the original name in the Host header.
                    connection = (HttpURLConnection) URI.create(url.toString().replaceFirst(host, server)).toURL().openConnection();
                    connection.setRequestProperty("Host", host);
                }
            }
            if (connection == null) {
                // The local DNS is used when no HTTP DNS is set or when it returned nothing.
                connection = (HttpURLConnection) url.toURL().openConnection();
                log.error("[RouteUtils] lookupLwsFromAladdin use local dns " + url);
            }

            log.error("[RouteUtils] lookupLwsFromAladdin nothing keepalive");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx response fails the status check below.
            connection.setInstanceFollowRedirects(false);
            try {
                connection.connect();
            } catch (SocketTimeoutException e) {
                // host and server are only set after an HTTP DNS lookup, so only that path gets
                // reported.
                if (dnsContext != null && dnsContext.getHttpDns() != null && host != null && server != null) {
                    dnsContext.getHttpDns().requestTimeout(host, server);
                }
                throw e;
            } finally {
                // Records when the connect attempt ended, whether or not it succeeded. It stays 0
                // if anything throws before the connect.
                exp = System.currentTimeMillis();
            }

            int code = connection.getResponseCode();
            if (code == 200) {
                String value = connection.getHeaderField("Max-Age");
                int maxAge = 3600;
                if (value != null) {
                    try {
                        int age = Integer.valueOf(value);
                        // Header values from 1 to 3599 keep the 3600 default, while 0 or less, or
                        // 3600 and above, are used as they are. For example, 600 gives 3600, 7200
                        // gives 7200, and 0 makes the expiry now.
                        if (age <= 0 || age >= 3600) {
                            maxAge = age;
                        }
                    } catch (NumberFormatException e) {
                        // malformed header: keep the default
                    }
                }

                long expiredTime = System.currentTimeMillis() + maxAge * 1000;
                InputStream stream = connection.getInputStream();
                RouteInfo routeInfo;
                try {
                    routeInfo = parseRouteStream(stream, expiredTime);
                } finally {
                    // The stream is closed even when parsing throws.
                    stream.close();
                }
                success = true;
                return routeInfo;
            } else {
                // A 408 status is reported to the HTTP DNS in the same way as a connect timeout.
                if (code == 408 && dnsContext != null && dnsContext.getHttpDns() != null && host != null && server != null) {
                    dnsContext.getHttpDns().requestTimeout(host, server);
                }
                throw new IllegalStateException("Status code is " + code);
            }
        } finally {
            // Logs the connect time and the total time, both measured from the start. success
            // stays false on any exception or on any status other than 200.
            LogFacade.logResult(exp - st, SystemClock.elapsedRealtime() - st, success);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
