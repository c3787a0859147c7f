package com.dorsario.lock.network;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The one setting that points the app's hosts at another server. When the system property
 * {@link #PROPERTY} (or {@link #setOverride}) holds a base URL such as "http://127.0.0.1:8080",
 * every absolute http(s) URL the app requests keeps its path and query but goes to that server
 * instead. The URL constants in ApiClient stay as given.
 */
public final class ServerHosts {
    public static final String PROPERTY = "terminus.server";

    private static volatile String override;

    private ServerHosts() {
    }

    public static void setOverride(String baseUrl) {
        override = baseUrl;
    }

    /**
     * The base URL requests are sent to instead of their own host, or null when none is set.
     */
    public static String getOverride() {
        String value = override;
        if (value == null) {
            value = System.getProperty(PROPERTY);
        }
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Returns url with its scheme, host and port taken from the override, or url itself when no
     * override is set or url is not an http(s) URL.
     */
    public static String resolve(String url) {
        HttpUrl target = rewrite(url == null ? null : HttpUrl.parse(url));
        return target == null ? url : target.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        String base = getOverride();
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        if (url == null || server == null) {
            return null;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * OkHttp interceptor applying {@link #resolve} to each request; HttpClientFactory's client
     * carries it, so every client cloned from it does too.
     */
    public static final class RewriteInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = rewrite(request.httpUrl());
            if (target != null) {
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        }
    }
}
