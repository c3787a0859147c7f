/*
 * Turns a Message into a Bundle and back, so requests and responses can cross process boundaries.
 * toBundle writes the type, the uri, and for a response also the status code, then the message id,
 * every header value list, and the body when present. decode reverses this: it treats anything not
 * marked "response" as a request and restores the first header value with set before appending the
 * rest. BundleAssembler keeps the chunks of one split bundle until isComplete says all of them
 * have arrived.
 */
package com.selrovel.protocol.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carries messages between processes as Bundles: "type" (request or response), "uri" or "code",
 * the headers under "headers", and the body under "payload". Large bodies may arrive in chunks
 * ("bundle-id", "bundle-seq", "bundle-total"), joined by {@link BundleAssembler}.
 */
public class BundleCodec {

    /** Collects the chunks of one chunked bundle. */
    public static class BundleAssembler {
        /**
         * This is the bundle that the chunks belong to, and isComplete stays false until it is
         * set.
         */
        public Bundle bundle;
        /**
         * It stays -1 until the total is known.
         */
        public int total = -1;
        public final List<byte[]> chunks = new ArrayList<byte[]>();

        public void addChunk(int seq, byte[] payload) {
            // Fills the list with nulls up to the slot, so chunks can come in any order. For
            // example, seq 2 arriving first gives [null, null, payload].
            while (chunks.size() <= seq) {
                chunks.add(null);
            }
            // A null payload is stored as an empty array, so that slot still counts as arrived.
            chunks.set(seq, payload != null ? payload : new byte[0]);
        }

        /** True once the total is known and every chunk up to it has arrived. */
        public boolean isComplete() {
            // It needs the total, at least that many slots, and the bundle. Slots past the total
            // are not checked.
            if (total < 0 || chunks.size() < total || bundle == null) {
                return false;
            }
            for (int i = 0; i < total; i++) {
                if (chunks.get(i) == null) {
                    return false;
                }
            }
            return true;
        }
    }

    public static Bundle toBundle(Message message) {
        Bundle bundle = new Bundle();
        if (message instanceof CoreResponse) {
            bundle.putString("type", "response");
            bundle.putInt("code", ((CoreResponse) message).getStatusCode());
            bundle.putString("uri", message.getUri());
        } else {
            bundle.putString("type", "request");
            bundle.putString("uri", message.getUri());
        }
        // Writes the message id as a string, which decode reads back with RetryCounter.parse.
        bundle.putString("mid", message.getMessageId().toString());
        Bundle headers = new Bundle();
        for (Map.Entry<String, List<String>> entry : message.getHeaders().entrySet()) {
            // Copies each header's value list, so the Bundle does not share the message's lists.
            headers.putStringArrayList(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        bundle.putBundle("headers", headers);
        if (message.getBody() != null) {
            bundle.putByteArray("payload", message.getBody());
        }
        return bundle;
    }

    public static Bundle toBundle(LwpRequest request) {
        return toBundle((Message) request);
    }

    public static Bundle toBundle(CoreResponse response) {
        return toBundle((Message) response);
    }

    /** Null for a bundle that is not a message. */
    public static Message decode(Bundle bundle) {
        // A null Bundle, or one without "type", is not a message.
        if (bundle == null || !bundle.containsKey("type")) {
            return null;
        }
        Message message;
        if ("response".equals(bundle.getString("type"))) {
            CoreResponse response = new CoreResponse(bundle.getInt("code"));
            response.setUri(bundle.getString("uri"));
            message = response;
        } else {
            // The rebuilt request has no message id and a timeout of 0 until the "mid" below is
            // restored.
            message = new LwpRequest(bundle.getString("uri"), null, 0);
        }
        Bundle headers = bundle.getBundle("headers");
        if (headers != null) {
            for (String name : headers.keySet()) {
                ArrayList<String> values = headers.getStringArrayList(name);
                // A header with no values is skipped. For example, [a, b] is restored with
                // set(name, a), and then b is added to that list.
                if (values != null && !values.isEmpty()) {
                    message.set(name, values.get(0));
                    for (int i = 1; i < values.size(); i++) {
                        message.getHeaders().get(name).add(values.get(i));
                    }
                }
            }
        }
        // The message id is restored only when "mid" parses.
        RetryCounter mid = RetryCounter.parse(bundle.getString("mid"));
        if (mid != null) {
            message.setRetryCounter(mid);
        }
        // A missing "payload" sets a null body.
        message.setBody(bundle.getByteArray("payload"));
        return message;
    }
}
