package com.selrovel.protocol.core;

import java.util.List;
import java.util.Map;

/**
 * Writes a message in the protocol's text framing:
 * <pre>
 * LWP /uri          (a request)      or   200   (a response status)
 * name:value        (one line per header value)
 *                   (an empty line)
 * body              ("len" header bytes; no "len" means no body)
 * </pre>
 */
public class Serializer {
    private static final Serializer INSTANCE = new Serializer();

    public static Serializer instance() {
        return INSTANCE;
    }

    public void serialize(Message message, MessageWriter writer) {
        if (message instanceof CoreResponse) {
            writer.line(String.valueOf(((CoreResponse) message).getStatusCode()));
        } else {
            writer.line("LWP " + message.getUri());
        }
        byte[] body = message.getBody();
        if (body != null && !message.contains("len")) {
            message.set("len", String.valueOf(body.length));
        }
        for (Map.Entry<String, List<String>> entry : message.getHeaders().entrySet()) {
            for (String value : entry.getValue()) {
                writer.line(entry.getKey() + ":" + (value == null ? "" : value));
            }
        }
        writer.line("");
        if (body != null) {
            writer.bytes(body);
        }
    }
}
