/*
 * Classifies schemes, URLs and Uris for routing: http or https, the custom terminus scheme,
 * dimension-code URLs, mp pages on the iot host and the two parking paths. The scheme and host
 * match those DeepLinks builds. Every check is case-sensitive.
 */
package com.dorsario.lock.util2;

import android.net.Uri;
import android.text.TextUtils;

public class UriChecks {
    public static boolean isHttpScheme(String scheme) {
        return scheme != null && scheme.length() != 0
                && ("http".equals(scheme) || "https".equals(scheme));
    }

    public static boolean isTerminusScheme(String scheme) {
        return scheme != null && scheme.length() != 0
                && "terminus".equals(scheme);
    }

    public static boolean isDimensionCodeUrl(String url) {
        return url != null && url.length() != 0
                && url.contains("system/dimensionCode");
    }

    public static boolean isMpPage(Uri uri) {
        // uri must not be null; an empty string form returns false.
        if (TextUtils.isEmpty(uri.toString())) {
            return false;
        }

        String host = uri.getHost();
        if (host != null && host.equals("iot.vendor.example")) {
            String path = uri.getPath();
            // Any path containing "/mp", such as "/mpx" or "/a/mp/b", counts.
            return path != null && path.contains("/mp");
        }

        return false;
    }

    public static boolean isParkingPage(Uri uri) {
        if (TextUtils.isEmpty(uri.toString())) {
            return false;
        }

        String path = uri.getPath();
        // Host and scheme are not checked; the path must equal one of the two exactly.
        return TextUtils.equals(path, "/parking/exit") || TextUtils.equals(path, "/parking/inside");
    }
}
