/*
 * Hostname verifier that hands every check to the platform's default verifier, stored when the
 * class loads. HttpUtils installs instances of it as the process-wide default, and it keeps a
 * reference to the installing HttpUtils.
 */
package com.dorsario.lock.library.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DelegatingHostnameVerifier implements HostnameVerifier {
    // Platform verifier, captured before any instance is installed as the default
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    DelegatingHostnameVerifier(HttpUtils httpUtils) {
        this.httpUtils = httpUtils;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // The answer is exactly the platform verifier's answer for the same host and session.
        return platformVerifier.verify(s, sslSession);
    }

    final HttpUtils httpUtils;
}
