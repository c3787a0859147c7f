package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attribute;
import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A protocol message: named headers, an optional body, and local attributes that never go on the
 * wire. The "mid" header carries the id that pairs a response with its request.
 * <p>
 * A message read from or written to a connection: a request ({@link LwpRequest}) or a response
 * ({@link CoreResponse}).
 */
public abstract class Message extends DefaultAttributeMap {
    final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    byte[] body;
    RetryCounter messageId;
    Object meta;

    /** Replaces every value of the header. */
    public void set(String name, String value) {
        List<String> values = new ArrayList<String>(1);
        values.add(value);
        headers.put(name, values);
        if ("mid".equals(name)) {
            RetryCounter parsed = RetryCounter.parse(value);
            if (parsed != null) {
                messageId = parsed;
            }
        }
    }

    public void header(String name, String value) {
        set(name, value);
    }

    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public boolean contains(String name) {
        return headers.containsKey(name);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getPayload() {
        return body;
    }

    public void setPayload(byte[] payload) {
        this.body = payload;
    }

    public <T> Attribute<T> getAttribute(AttributeKey<T> key) {
        return attr(key);
    }

    public boolean getAttribute(AttributeKey<Boolean> key, boolean defaultValue) {
        return getBool(key, defaultValue);
    }

    /** True when the key holds a value, without creating an entry. */
    public boolean has(AttributeKey<?> key) {
        return hasKey(key) && attr(key).get() != null;
    }

    public boolean isSet(AttributeKey<Boolean> key) {
        return hasKey(key) && Boolean.TRUE.equals(attr(key).get());
    }

    public RetryCounter getMessageId() {
        if (messageId == null) {
            messageId = RetryCounter.create();
        }
        return messageId;
    }

    public void setEndpoint(RetryCounter id) {
        this.messageId = id;
    }

    public RetryCounter getRetryCounter() {
        return messageId;
    }

    public void setRetryCounter(RetryCounter counter) {
        this.messageId = counter;
    }

    public String getId() {
        return getMessageId().id;
    }

    public String getUri() {
        return null;
    }

    public String url() {
        return getUri();
    }

    public String getCommand() {
        return getUri();
    }

    public void attach(Object meta) {
        this.meta = meta;
    }

    public Object getMeta() {
        return meta;
    }

    public String describe() {
        return getCommand() + " " + getId();
    }

    @Override
    public String toString() {
        return describe();
    }
}
