package com.alibaba.doraemon.impl.request;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpUtils {
    /**
     * The first value of the header, or null.
     */
    public static String getHeader(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header != null ? header.getValue() : null;
    }

    /**
     * A partial reply (206), or a server that says it accepts byte ranges.
     */
    public static boolean isSupportRange(HttpResponse response) {
        if (response.getStatusLine().getStatusCode() == 206) {
            return true;
        }
        String acceptRanges = getHeader(response, "Accept-Ranges");
        if (acceptRanges != null && acceptRanges.toLowerCase().contains("bytes")) {
            return true;
        }
        String contentRange = getHeader(response, "Content-Range");
        return contentRange != null && contentRange.startsWith("bytes");
    }
}
