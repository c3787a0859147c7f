package com.dorsario.baselib.reporter;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.Buffer;

/**
 * Sends request bodies gzip-compressed ("Content-Encoding: gzip"), with their compressed length.
 * Requests without a body, or already encoded, go out unchanged.
 */
public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.body() == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original);
        }
        Request compressed = original.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(original.method(), forceContentLength(gzip(original.body())))
                .build();
        return chain.proceed(compressed);
    }

    private RequestBody gzip(RequestBody body) {
        return new GzipRequestBody(this, body);
    }

    /** Writes the body into a buffer once, so its length is known. */
    private RequestBody forceContentLength(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new BufferedRequestBody(this, body, buffer);
    }
}
