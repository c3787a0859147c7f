/*
 * Opens an HttpURLConnection for a VolleyRequest, sets its method and body, and repackages the
 * reply as an Apache BasicHttpResponse whose entity streams from the connection. The url is the
 * stored redirect target when there is one, passed through the optional rewriter; the request's
 * own headers are merged with the extra ones. The connection is not disconnected here, so reading
 * and closing the entity stream is left to the caller.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.UrlRewriter;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HttpStack over HttpURLConnection.
 */
public class HurlStack implements HttpStack {
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private UrlRewriter mUrlRewriter;

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
    }

    @Override
    public HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Once BasicNetwork stored a 301 or 302 location, the retries go there.
        String url = request.getRedirectUrl() != null ? request.getRedirectUrl() : request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        // Added after the request's own headers, so additionalHeaders win when a name clashes.
        map.putAll(additionalHeaders);
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            // A null rewrite means the url must not be fetched, and it surfaces as an IOException
            // before any connection is opened.
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
        // The same value bounds connecting and each single read, so a slow but steady download is
        // not cut off by its total time.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // HttpURLConnection's own response cache is turned off, so each call goes to the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (String headerName : map.keySet()) {
            connection.addRequestProperty(headerName, map.get(headerName));
        }
        // Must come after the headers are added and before getResponseCode, because writing the
        // body starts the request.
        setConnectionParametersForRequest(connection, request);

        // The version is fixed at HTTP/1.1, whatever the server actually replied with.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        int responseCode = connection.getResponseCode();
        // HttpURLConnection reports -1 when the reply is not valid HTTP.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        StatusLine responseStatus = new BasicStatusLine(protocolVersion, responseCode,
                connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(entityFromConnection(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line, which is already in responseStatus.
            if (header.getKey() != null) {
                // Only the first value of a repeated header is kept, so of two Set-Cookie headers
                // only one reaches the response.
                Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            // For error statuses getInputStream throws, so the body comes from the error stream,
            // which may be null when the reply has no body.
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    private static void setConnectionParametersForRequest(HttpURLConnection connection,
            VolleyRequest<?> request) throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            // Legacy method code: POST only when the request has a body, otherwise GET.
            case VolleyRequest.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    addBody(connection, request, postBody);
                } else {
                    connection.setRequestMethod("GET");
                }
                break;
            case VolleyRequest.GET:
                connection.setRequestMethod("GET");
                break;
            case VolleyRequest.POST:
                connection.setRequestMethod("POST");
                byte[] body = request.getPostBody();
                // A POST without a body is still sent as POST, just with no Content-Type and no
                // output.
                if (body != null) {
                    addBody(connection, request, body);
                }
                break;
            default:
                // Any other method code fails here, before anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void addBody(HttpURLConnection connection, VolleyRequest<?> request, byte[] body)
            throws IOException {
        connection.setDoOutput(true);
        connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
        // Opening the output stream starts the request; closing it finishes the body before the
        // response code is read.
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }
}
