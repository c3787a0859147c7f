/*
 * Request body that replays bytes already held in an okio Buffer, reporting the buffer size as its
 * exact content length while keeping the wrapped body's media type.
 */
package com.dorsario.baselib.reporter;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;

class BufferedRequestBody extends RequestBody {
    final RequestBody body;
    final Buffer       buffer;
    final GzipInterceptor outer;
    BufferedRequestBody(GzipInterceptor outer, RequestBody body, Buffer buffer) {
        this.outer = outer;
        this.body = body;
        this.buffer = buffer;
    }

    @Override
    public long contentLength() {
        return buffer.size();
    }

    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // snapshot copies the bytes without consuming the buffer, so writeTo can run more than
        // once and still send the same content each time.
        sink.write(buffer.snapshot());
    }
}
