/*
 * Runs on whatever thread executes it. A cancelled request is finished and dropped. Otherwise the
 * url becomes a path and the file's stream is posted through the ResponseDelivery as a 200 success
 * with the stream's length, or a VolleyError is posted when no stream is returned.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

/**
 * Answers a request for a file:// url or an absolute path from the file itself.
 */
public class LocalFileDispatcher implements Runnable {
    private final VolleyRequest<?> mRequest;
    private final ResponseDelivery mDelivery;

    public LocalFileDispatcher(VolleyRequest<?> request, ResponseDelivery delivery) {
        mRequest = request;
        mDelivery = delivery;
    }

    @Override
    public void run() {
        if (mRequest.isCanceled()) {
            mRequest.finish("local-discard-cancelled");
            return;
        }
        String url = mRequest.getUrl();
        String path = url.toLowerCase().startsWith("file://") ? Uri.parse(url).getPath() : url;
        OutInputStream in = OutInputStream.fromLocalFile(path);
        if (in == null) {
            mDelivery.postError(mRequest, new VolleyError("file not found: " + path));
            return;
        }
        mDelivery.postResponse(mRequest, VolleyResponse.success(200, in, in.length(), null));
    }
}
