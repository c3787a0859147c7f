/*
 * A response on the long connection. The Builder ties a response to a request by copying the
 * request's message id into both the field and the "mid" header, along with its uri. The uri is
 * kept only locally, while getCommand gives the status code as text.
 */
package com.selrovel.protocol.core;

/**
 * A response: a status code, the id of the request it answers, headers and a body.
 */
public class CoreResponse extends Message {

    public static class Builder {
        private final CoreResponse response;

        /**
         * With a null request, the response has no message id and no uri.
         */
        Builder(Message request, Constants.Status status) {
            response = new CoreResponse(status.code);
            if (request != null) {
                response.messageId = request.getMessageId();
                response.set("mid", request.getMessageId().toString());
                response.uri = request.getUri();
            }
        }

        public Builder header(String name, String value) {
            response.set(name, value);
            return this;
        }

        public Builder body(byte[] body) {
            response.setBody(body);
            return this;
        }

        public CoreResponse build() {
            return response;
        }
    }

    /**
     * The status code is fixed at construction. status() maps it to a Status, and getStatusCode
     * returns the raw number.
     */
    private final int code;
    /** The uri of the request answered, known locally only. */
    String uri;

    public CoreResponse(Integer code) {
        this.code = code;
    }

    /**
     * The id is kept both as the field and as the "mid" header.
     */
    public CoreResponse(int code, RetryCounter mid) {
        this.code = code;
        this.messageId = mid;
        set("mid", mid.toString());
    }

    /**
     * of, builder and newBuilder all make the same Builder.
     */
    public static Builder of(Message request, Constants.Status status) {
        return new Builder(request, status);
    }

    public static Builder builder(Message request, Constants.Status status) {
        return new Builder(request, status);
    }

    public static Builder newBuilder(Message request, Constants.Status status) {
        return new Builder(request, status);
    }

    public Constants.Status status() {
        return Constants.Status.valueOf(code);
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String getCommand() {
        // The code as a string, such as "200" for OK.
        return String.valueOf(code);
    }
}
