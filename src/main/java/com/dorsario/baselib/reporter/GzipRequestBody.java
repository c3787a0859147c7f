/*
 * Wraps a request body so its bytes are gzip-compressed as they are written, keeping the original
 * media type.
 */
package com.dorsario.baselib.reporter;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestBody extends RequestBody {
    final GzipInterceptor outer;
    final RequestBody body;
    GzipRequestBody(GzipInterceptor outer, RequestBody body) {
        this.outer = outer;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws EOFException, FileNotFoundException, InterruptedIOException,
                                       ProtocolException, IOException {
        // Closing the buffered gzip sink flushes the remaining compressed data and writes the gzip
        // trailer; without it the receiver gets a truncated stream.
        BufferedSink realSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(realSink);
        realSink.close();
    }

    @Override
    public long contentLength() {
        // -1 marks the length as unknown, since the compressed size is only known after writing.
        return -1;
    }
}
