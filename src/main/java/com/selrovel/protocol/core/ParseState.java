/*
 * Turns buffered bytes into at most one Message per call. The first line picks a request or a
 * response, header lines follow up to an empty line, and the len header sets how many body bytes
 * to take. The same stateless INITIAL instance is returned each time.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.util.IoUtils;

import java.io.IOException;
import java.util.List;

/**
 * Parses the framing that {@link Serializer} writes. A message is taken only when all of it has
 * arrived; otherwise the reader is rewound and {@link Incomplete} is thrown, so the caller keeps
 * the bytes for the next read.
 */
public class ParseState {

    /** Thrown when the buffer ends inside a message. */
    public static class Incomplete extends RuntimeException {
        Incomplete() {
            super("incomplete", null, false, false);
        }
    }

    /**
     * One shared instance built without a stack trace, so throwing it on every partial read costs
     * no construction.
     */
    private static final Incomplete INCOMPLETE = new Incomplete();
    private static final ParseState INITIAL = new ParseState();

    public static ParseState initial() {
        return INITIAL;
    }

    public ParseState parse(ByteReader reader, List<Message> out) {
        int start = reader.position();
        String first = reader.readLine();
        if (first == null) {
            throw INCOMPLETE;
        }
        Message message;
        if (first.startsWith("LWP ")) {
            message = new LwpRequest(first.substring(4).trim(), null, 0);
        } else if (first.trim().isEmpty()) {
            // stray line break between messages
            return this;
        } else {
            int code;
            try {
                code = Integer.parseInt(first.trim());
            } catch (NumberFormatException e) {
                // A first line that is not a number, such as "HELLO", becomes a response with the
                // BAD_REQUEST code instead of failing the parse.
                code = Constants.Status.BAD_REQUEST.code;
            }
            message = new CoreResponse(code);
        }
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Repeated headers keep every value in order, except mid, which set replaces, so
                // the message id follows the last mid line.
                if (message.contains(name) && !"mid".equals(name)) {
                    message.getHeaders().get(name).add(value);
                } else {
                    message.set(name, value);
                }
            }
        }
        // The buffer ran out before the blank line that ends the headers; rewinding to start lets
        // the next call reparse from the first line.
        if (line == null) {
            reader.rewind(start);
            throw INCOMPLETE;
        }
        // Counts the first line, the headers and the blank line, measured before any body is read.
        int headerSize = reader.position() - start;
        int len = 0;
        String lenValue = message.header("len");
        if (lenValue != null) {
            try {
                len = Integer.parseInt(lenValue);
            } catch (NumberFormatException e) {
                len = 0;
            }
        }
        // A missing, zero, negative or unparsable len means no body bytes are read for this
        // message.
        if (len > 0) {
            byte[] body = reader.readBytes(len);
            if (body == null) {
                reader.rewind(start);
                throw INCOMPLETE;
            }
            if ("true".equals(message.header("zip"))) {
                try {
                    body = IoUtils.gunzip(body);
                } catch (IOException e) {
                    // When gunzip fails, the raw bytes are kept as the body and the ZIP attribute
                    // is set to true.
                    message.attr(ConnectionKeys.ZIP).set(true);
                }
            }
            message.setBody(body);
        }
        message.attr(ConnectionKeys.HEADER_SIZE).set(headerSize);
        // BODY_SIZE is the wire length taken from len, not the size after unzipping.
        message.attr(ConnectionKeys.BODY_SIZE).set(len);
        out.add(message);
        return this;
    }
}
