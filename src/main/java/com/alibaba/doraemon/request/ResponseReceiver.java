/*
 * Callbacks for a Request: its start, its finish with a Response, and progress.
 */
package com.alibaba.doraemon.request;

public interface ResponseReceiver {
    void onRequestStarted(Request request);

    void onRequestFinsh(Request request, Response response);

    void onProgressChange(Request request, long current, long total);
}
