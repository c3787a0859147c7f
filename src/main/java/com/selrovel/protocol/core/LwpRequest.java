package com.selrovel.protocol.core;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.ResultListener;

/**
 * A request on the long connection, sent by the app or pushed by the server. Its uri is the
 * command, e.g. "/reg" or "/push/lwp"; the callback gets the matching {@link CoreResponse}.
 */
public class LwpRequest extends Message {

    /** Told how much of a request has been written. */
    public interface Listener {
        void onProgress(int bytesWritten, int totalSize);
    }

    /** Answers a pushed request: the reply goes to the request's callback. */
    public class Session {
        public void reply(CoreResponse response) {
            ResultListener<CoreResponse> callback = getCallback();
            if (callback != null) {
                callback.onResult(response);
            }
        }
    }

    private String uri;
    private ResultListener<CoreResponse> callback;
    private long timeout;
    private long startTime;
    private long endTime;
    private long sendTime;
    private boolean isPublic = true;

    public LwpRequest(String uri, RetryCounter mid, long timeout) {
        this.uri = uri;
        this.messageId = mid;
        this.timeout = timeout;
    }

    public static LwpRequest create(String uri) {
        return new LwpRequest(uri, RetryCounter.create(), ProtocolConfig.sendTimeoutMillis);
    }

    public static LwpRequest create(String uri, RetryCounter mid) {
        return new LwpRequest(uri, mid, ProtocolConfig.sendTimeoutMillis);
    }

    public static LwpRequest create(String uri, RetryCounter mid, int timeout) {
        return new LwpRequest(uri, mid, timeout);
    }

    public static LwpRequest of(String uri) {
        return create(uri);
    }

    @Override
    public String getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    public ResultListener<CoreResponse> getCallback() {
        return callback;
    }

    public void setListener(ResultListener callback) {
        setCallback(callback);
    }

    public ResultListener<CoreResponse> getResultListener() {
        return callback;
    }

    public Session getSession() {
        return new Session();
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /** Whether the request may be logged and sent on any network (log uploads set false). */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
