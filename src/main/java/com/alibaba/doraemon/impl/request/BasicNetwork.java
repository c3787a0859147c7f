/*
 * Sends a VolleyRequest through an HttpStack, retries failed attempts, and turns the HTTP reply
 * into a NetworkResponse while writing the body into a cache client. performRequest loops over
 * doPerformRequest. doPerformRequest adds conditional and Range headers from the cache, checks the
 * status code and content type, and hands the entity to entityToBytes. entityToBytes reads bodies
 * of known size up to MaxContentSizeToFile into pooled memory and streams the rest straight into
 * the cache client, resuming after bytes already cached when the server supports ranges. Start,
 * failure, success, traffic and end of each attempt are reported through RequestClient's static
 * notify methods.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

public class BasicNetwork implements Network {
    protected static final boolean DEBUG = VolleyLog.DEBUG;

    /**
     * Upper bound in bytes for the in-memory path in entityToBytes. A body with a known length
     * from 1 to this value is read into a pooled buffer; a larger one, or one whose length is
     * unknown (-1) or zero, is streamed to the cache client instead.
     */
    public static final int MaxContentSizeToFile = 512000;
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    private static final String RANGE_KEY = "Range";

    protected final HttpStack mHttpStack;
    protected final Context    mContext;

    public BasicNetwork(HttpStack httpStack, Context context) {
        this(httpStack, new ByteArrayPool(), context);
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool, Context context) {
        this.mHttpStack = httpStack;
        mContext = context.getApplicationContext();
    }

    /**
     * Result of entityToBytes. errorCode holds NO_ERROR or one of the ERROR_ codes, byteBuffer is
     * set only on the in-memory path, and downloadSize counts the bytes received for traffic
     * reporting.
     */
    public static class Content {
        public static final int ERROR_CONTENT_TYPE = 8;
        public static final int ERROR_CONTENT_RANGE = 6;
        public static final int ERROR_AUTHENTICATION_FAILED = 7;

        public static final int NO_ERROR = 0;
        public static final int ERROR_SAVE_DATA = 1;
        public static final int ERROR_GET_CONTENT = 2;
        public static final int ERROR_IS_CANCEL = 3;
        public static final int ERROR_IO_EXCEPTION = 4;
        public static final int ERROR_NOT_MODIFIED = 5;

        public static final String ERROR_MSG_CONTENT_TYPE = "response get error content type!";
        public static final String ERROR_MSG_SAVE_DATA = "request save data error!";
        public static final String ERROR_MSG_GET_CONTENT = "request get content error !";
        public static final String ERROR_MSG_IS_CANCEL = "request is cancel";
        public static final String ERROR_MSG_IO_EXCEPTION = "request io exception";
        public static final String ERROR_MSG_NOT_MODIFIED = "request not modified";
        public static final String ERROR_MSG_AUTHENTICATION_FAILED = "Authentication failed";
        public static final String ERROR_MSG_CONTENT_RANGE = "Content-Range Header is invalid";

        PooledByteBuffer byteBuffer;
        boolean          isSuccess;
        int              downloadSize;
        int              errorCode;
    }

    /**
     * Estimates the bytes sent for a request. A Content-Length header takes precedence; without
     * it, a method of 1 (marked POST) uses the post body length. The getBody length and the URL
     * query length in bytes are then added on top. A failure reading a header or body is printed
     * and leaves that part at zero. For example, Content-Length "120", no getBody data and the
     * query "a=1&b=2" give 120 + 7 = 127.
     */
    private long calculateRequestTrafficLength(VolleyRequest<?> request) {
        long trafficCount = 0;
        String contentSize = null;
        try {
            contentSize = request.getHeaders().get("Content-Length");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(contentSize)) {
            try {
                // A non-numeric header value is printed and leaves the count at 0.
                trafficCount = Long.parseLong(contentSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (1 == request.getMethod()) { // POST
            try {
                byte[] postData = request.getPostBody();
                if (null != postData) {
                    trafficCount = postData.length;//Post请求方式传参请求body
                }
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }


        try {
            byte[] data = request.getBody();
            if (null != data) {
                trafficCount += data.length;
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        // Uri.getQuery returns the decoded part after '?' without the '?' itself, and getBytes
        // uses the platform default charset.
        Uri u = Uri.parse(request.getUrl());
        if (null != u) {
            String query = u.getQuery();
            if (null != query && query.length() > 0) {
                byte[] queryData = query.getBytes();
                if (null != queryData) {
                    trafficCount += queryData.length;//Get请求传参数据
                }
            }
        }

        return trafficCount;
    }

    /**
     * One attempt at the request. Headers from the cache entry and the Range offset are gathered
     * first, then the HttpStack performs the request. The status code then decides between a
     * thrown error, a 304 result backed by the cache entry, and reading the body through
     * entityToBytes. The finally block adds the header sizes to the request traffic and reports
     * traffic and the request end whether the attempt returned or threw.
     */
    private NetworkResponse doPerformRequest(VolleyRequest<?> request) throws VolleyError {

        RequestClient.notifyRequestStart(request.getUrl(), (String) request.getTag());

        // Every notifyResultFailed and notifyResultSuccess call below subtracts this start time to
        // get the elapsed milliseconds.
        request.setStartTime(System.currentTimeMillis());
        // Gather headers.
        Map<String, String> headers = new HashMap<String, String>();

        HttpResponse httpResponse = null;

        NetworkResponse networkResponse = null;
        Content content = null;
        try {

            // Cache validators go in first, so a server that has not changed the resource may
            // answer 304, which is handled further down.
            addCacheHeaders(headers, request.getCacheEntry());
            if (request.isSurpportRange()) {
                setRangeHeader(request, headers);
            }
            httpResponse = mHttpStack.performRequest(request, headers);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Authentication failure is reported with its own code and message, not through the
            // generic non-2xx path below.
            if (HttpStatus.SC_UNAUTHORIZED == statusCode) { //401
                RequestClient.notifyResultFailed(statusCode, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_AUTHENTICATION_FAILED);
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_AUTHENTICATION_FAILED, null));
            }

            // Every status outside 200–299, except 304, ends here. Because httpResponse is already
            // set, the IOException handler turns this into a NetworkError with ERROR_IO_EXCEPTION. A
            // 301 or 302 first keeps its location, so the retry in performRequest goes there.
            if ((statusCode < 200 || statusCode > 299) && statusCode != HttpStatus.SC_NOT_MODIFIED) {
                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    request.setRedirectUrl(convertHeaders(httpResponse.getAllHeaders()).get("Location"));
                }
                RequestClient.notifyResultFailed(statusCode, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);
                throw new IOException();
            }
            Map<String, String> responseHeaders = convertHeaders(httpResponse.getAllHeaders());

            // Only the major MIME types, the part before '/', are compared. For example, a URL
            // whose extension maps to "image/png" and a reply of "text/html; charset=utf-8" give
            // "image" against "text", so the cached partial data is removed, range resumption is
            // switched off and the failure is reported as 503. The header lookup is exact-case,
            // because convertHeaders keeps names as sent, so a reply that names the header
            // "content-type" skips this check.
            String reqType = UrlUtil.getMimeType(request.getUrl()).toLowerCase();
            String respType = responseHeaders.get(CONTENT_TYPE_KEY);

            if (!TextUtils.isEmpty(respType) && !TextUtils.isEmpty(reqType)) {
                respType = respType.toLowerCase();
                if (!reqType.substring(0, reqType.indexOf('/')).equals(respType.substring(0, respType.indexOf('/')))) {
                    request.setSurpportRange(false);
                    request.getCacheClient().onRemoveData(request.getRequest());
                    RequestClient.notifyResultFailed(HttpStatus.SC_SERVICE_UNAVAILABLE, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_CONTENT_TYPE);
                    throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_CONTENT_TYPE, responseHeaders));
                }
            }

            // A 304 counts as success only when the request carries a cache entry to fall back on;
            // the response then has no body buffer and error code 0.
            if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                if (request.getCacheEntry() == null) {
                    RequestClient.notifyResultFailed(statusCode, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_NOT_MODIFIED);
                    throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_NOT_MODIFIED, responseHeaders));
                }
                request.finish("not-modified");
                networkResponse = new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, true, null, 0, responseHeaders);
            } else {
                if (httpResponse.getEntity() != null) {
                    content = entityToBytes(httpResponse, request, responseHeaders);
                } else {
                    // A reply without an entity is reported with status 0 and fails as
                    // ERROR_GET_CONTENT.
                    RequestClient.notifyResultFailed(0, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_GET_CONTENT);
                    content = new Content();
                    content.isSuccess = false;
                    content.errorCode = Content.ERROR_GET_CONTENT;
                    throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_GET_CONTENT, responseHeaders));
                }
                // Only a successful Content is reported as success. A failed one (canceled, bad
                // Content-Range or failed save) still returns a NetworkResponse with isSuccess
                // false and its errorCode.
                if (content.isSuccess) {
                    RequestClient.notifyResultSuccess(content.downloadSize, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag());
                }

                networkResponse = new NetworkResponse(statusCode, content.isSuccess, content.byteBuffer, content.errorCode, responseHeaders);
            }

        } catch (SocketTimeoutException e) {
            // Both timeout types are caught ahead of IOException, which they extend. They are
            // reported as 408 and wrapped in a VolleyError, which performRequest retries.
            RequestClient.notifyResultFailed(HttpStatus.SC_REQUEST_TIMEOUT, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), "Request time out exception!");
            throw new VolleyError(e);
        } catch (ConnectTimeoutException e) {
            RequestClient.notifyResultFailed(HttpStatus.SC_REQUEST_TIMEOUT, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), "Request time out exception!");
            throw new VolleyError(e);
        } catch (MalformedURLException e) {
            // A malformed URL becomes a RuntimeException, which the VolleyError catch in
            // performRequest does not take, so it is not retried.
            RequestClient.notifyResultFailed(HttpStatus.SC_BAD_REQUEST, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), "MalformedURLException");
            throw new RuntimeException("Bad URL " + request.getUrl(), e);
        } catch (IOException e) {
            int statusCode = 0;

            // A response object means the server answered, including the non-2xx case thrown
            // above, and gives a NetworkError with that status. Without one the connection itself
            // failed and statusCode stays 0, giving a NoConnectionError.
            if (httpResponse != null) {
                statusCode = httpResponse.getStatusLine().getStatusCode();
                RequestClient.notifyResultFailed(statusCode, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_IO_EXCEPTION, null));
            } else {
                RequestClient.notifyResultFailed(statusCode, (int) (System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);
                throw new NoConnectionError(e);
            }
        } finally {

            // Request traffic is the body and query estimate plus the characters of every header
            // name and value sent. For example, "Range" and "bytes=2048-" add 5 + 11 = 16.
            long requestTrafficLength = calculateRequestTrafficLength(request);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                requestTrafficLength = requestTrafficLength + key.length() + value.length();
            }

            // content is set only once the body stage was reached, so failures before that count
            // no download bytes.
            long downloadSize = (null != content) ? content.downloadSize : 0;

            if (requestTrafficLength > 0 || downloadSize > 0) {
                RequestClient.notifyTrafficState(requestTrafficLength, downloadSize, request.getUrl(), (String) request.getTag());
            }
            RequestClient.notifyRequestEnd(request.getUrl(), (String) request.getTag());
        }

        return networkResponse;
    }

    @Override
    public NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError {
        // There are three attempts unless the request's RetryPolicy supplies a count. With a count
        // of 0 or less the loop does not run and null is returned.
        int retryCount = 3;
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if (null != retryPolicy) {
            retryCount = retryPolicy.getRetryCount();
        }

        NetworkResponse response = null;
        for (int i = 0; i < retryCount; ++i) {
            try {
                response = doPerformRequest(request);
                break;
            } catch (VolleyError e) {
                //最后一次异常，则抛出
                if (i >= (retryCount - 1)) {
                    throw e;
                }
            }

            // The wait grows linearly: 500 ms after the first failure, 1000 ms after the second,
            // and so on. An interrupted sleep is only logged, and the next attempt starts at once.
            long waittime = (i + 1) * 500;
            try {
                Thread.sleep(waittime);
            } catch (InterruptedException e) {
                DoraemonLog.e("BasicNetwork", "InterruptedException:" + e.getMessage());
            }
        }

        return response;
    }

    /**
     * 将HTTP entity转成bytes数据
     */
    private Content entityToBytes(HttpResponse response, VolleyRequest<?> request, Map<String, String> responseHeaders) throws ServerError, IOException {
        InputStreamWrapper isw = null;

        String respHeader = CommonUtils.map2JSONString(responseHeaders);
        Content content = new Content();
        content.isSuccess = false;
        content.errorCode = Content.NO_ERROR;
        // downloadSize starts at the byte length of the response headers serialized as JSON, so
        // the reported download includes header bytes. The streaming path below replaces it with
        // the body count alone.
        content.downloadSize = respHeader.getBytes().length;
        content.byteBuffer = null;
        HttpEntity entity = response.getEntity();
        long totalLength = entity.getContentLength();
        long start = 0;

        // Requests that should not be cached still go through a cache client, the temporary one
        // from CacheClientManager; only cacheable requests look up data already stored.
        CacheClient cacheClient = request.shouldCache() ? request.getCacheClient() : CacheClientManager.getInstance().getTmpCacheClient();
        if (request.shouldCache()) {
            if (cacheClient == null) {
                cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
            }
            Response resp = cacheClient.onReadData(request.getRequest());
            // start is the length of the body already in the cache, the same offset setRangeHeader
            // asked to resume from. The body stream is closed right after it is measured.
            start = (null != resp) ? resp.getResponseBody().length() : 0;
            if (null != resp) {
                try {
                    resp.getResponseBody().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, 1000 bytes already cached and an entity length of 4000 give totalLength
        // 5000, and the Content-Range header must contain "bytes 1000-4999". Otherwise the Content
        // fails with ERROR_CONTENT_RANGE before any body is read.
        boolean supportRange = HttpUtils.isSupportRange(response);
        if (supportRange && totalLength > 0) {
            totalLength += start;
            //验证Content-Range Header是否合法
            String contentRange = HttpUtils.getHeader(response, "Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                String format = "bytes " + start + "-" + (totalLength - 1);
                if (TextUtils.indexOf(contentRange, format) == -1) {
                    DoraemonLog.e("BasicNetwork", "The Content-Range Header is invalid Assume[" + format + "] vs Real[" + contentRange + "], please remove the download file .");
                    content.isSuccess = false;
                    content.errorCode = Content.ERROR_CONTENT_RANGE;
                    return content;
                }
            }
            // The headers stored with the data carry the full resource length, not just the length
            // of this partial reply.
            responseHeaders.put("content-length", "" + totalLength);//修正长度
        } else {
            // Without range support, or with an unknown or zero length, the reply is treated as
            // the whole body from offset 0.
            start = 0;
            supportRange = false;
        }

        PooledByteBufferOutputStream stream = null;
        if (totalLength > 0 && totalLength <= MaxContentSizeToFile) {
            PooledByteBufferInputStream puis = null;
            PooledByteBuffer byteBuffer = null;
            InputStream in = null;
            byte[] buffer = null;
            try {
                // The output stream is sized from the entity's own length, not from totalLength
                // with the cached offset added.
                stream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream((int) entity.getContentLength());
                in = entity.getContent();
                if (null == in) {
                    throw new ServerError();
                }
                buffer = ByteArrayPool.getBuf(1024);// 从字节数组缓冲池中获取byte数组，默认大小：1024，目的是减少byte数组的重复创建与销毁
                int count;

                long download = 0;
                while (true) {
                    count = in.read(buffer);
                    if (count == -1) break;// break when end of stream
                    else {
                        stream.write(buffer, 0, count);//buffer --> stream
                        content.downloadSize += count; //count手机端实际下载字节数
                        download += count;
                        // Progress is reported after every chunk, as the bytes read in this
                        // attempt against totalLength.
                        request.deliverProgress(totalLength, download);
                    }
                    // Cancellation is checked after each read, so a canceled request stops within
                    // one chunk and returns ERROR_IS_CANCEL without saving anything to the cache.
                    if (request.isCanceled()) {
                        content.isSuccess = false;
                        if (null != content.byteBuffer) {
                            content.byteBuffer.close();
                        }
                        content.byteBuffer = null;
                        content.errorCode = Content.ERROR_IS_CANCEL;
                        return content;
                    }
                }
                content.isSuccess = true;
                // toByteBuffer is called twice. The first buffer goes back to the caller in
                // content; the second is wrapped for the cache save and released through puis in
                // the finally block.
                byteBuffer = stream.toByteBuffer();
                content.byteBuffer = byteBuffer;
                puis = new PooledByteBufferInputStream(stream.toByteBuffer());
                cacheClient.onSaveData(request.getRequest(), puis, byteBuffer.size(), CommonUtils.map2JSONString(responseHeaders).getBytes());
                return content;
            } finally {
                try {
                    // consumeContent finishes the entity whether the read completed, was canceled
                    // or threw.
                    entity.consumeContent();
                } catch (IOException e) {
                    // This can happen if there was an exception above that left the entity in
                    // an invalid state.
                    VolleyLog.e("Error occured when calling consumingContent");
                }
                // The borrowed array is handed back to the pool on every exit from the block
                // above.
                ByteArrayPool.returnBuf(buffer);// 将byte数组归还缓冲池
                if (null != stream) {
                    stream.close();
                    stream = null;
                }
                if (null != puis) {
                    puis.closeByteBuffer();
                    puis = null;
                }
                // Checked again because cancellation can arrive after the loop ended, while the
                // data was being saved. The returned buffer is then dropped even though the save
                // already ran.
                if (request.isCanceled()) {//重新判断
                    if (null != content.byteBuffer) {
                        content.byteBuffer.close();
                    }
                    content.byteBuffer = null;
                }
            }
        } else {
            InputStream is = null;
            try {
                is = entity.getContent();
                if (is == null) {
                    content.isSuccess = false;
                    content.errorCode = Content.ERROR_GET_CONTENT;
                    return content;
                }
                // For large or unknown-length bodies, the cache client reads the network stream
                // itself through the wrapper, whose monitor counts bytes and delivers progress. No
                // copy is kept in memory, so byteBuffer stays null.
                isw = new InputStreamWrapper(is, request);
                InputStreamMonitorImpl monitor = new InputStreamMonitorImpl(start, totalLength, request);
                isw.setMonitor(monitor);

                // Success here is whatever onSaveData reports. A failed save without range support
                // removes the partial data; with range support it is left so a later attempt can
                // resume from it.
                content.isSuccess = cacheClient.onSaveData(request.getRequest(), isw, totalLength, CommonUtils.map2JSONString(responseHeaders).getBytes());
                content.downloadSize = monitor.getDownloadSize();
                if (!content.isSuccess) {
                    content.errorCode = Content.ERROR_SAVE_DATA;
                    if (!supportRange) {
                        cacheClient.onRemoveData(request.getRequest());
                    }
                }
                return content;
            } finally {
                // consumeContent runs before the wrapper is closed, on every exit.
                entity.consumeContent();

                if (null != isw) {
                    isw.close();
                    isw = null;
                }
            }
        }
    }

    /**
     * 从cache获取断点续传的信息
     */
    private void setRangeHeader(VolleyRequest request, Map<String, String> headers) {
        // Uses the same fallback to the default cache client that entityToBytes uses for cacheable
        // requests, so the offset requested here matches the start offset checked there.
        CacheClient cacheClient = request.getCacheClient();
        if (cacheClient == null) {
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        Response response = null;
        long start = 0;
        if (cacheClient != null && ((response = cacheClient.onReadData(request.getRequest())) != null)) {
            start = response.getResponseBody().length();
            try {
                response.getResponseBody().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // For example, 2048 cached bytes give "Range: bytes=2048-", an open range to the end. With
        // nothing cached, no Range header is sent.
        if (start > 0) {
            headers.put(RANGE_KEY, "bytes=" + start + "-");
        }
    }

    /**
     * Header names keep the server's case, and a name sent twice keeps only its last value.
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        Map<String, String> result = new HashMap<String, String>();
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    /**
     * Progress monitor for the streaming path. mReadCount starts at the cached offset, so progress
     * covers the whole resource, while mDownloadSize counts only bytes from this reply. For
     * example, with start 1000 and total 5000, a 500-byte read delivers 1500 of 5000 and raises
     * the download size to 500. Progress beyond mTotalCount is not delivered, so none is sent when
     * the total is unknown (-1).
     */
    public static class InputStreamMonitorImpl implements InputStreamWrapper.InputStreamMonitor {
        private int mDownloadSize;
        private long mTotalCount;
        private long mReadCount;
        private VolleyRequest<?> mRequest;

        InputStreamMonitorImpl(long startPoint, long totalCount, VolleyRequest<?> request) {
            mReadCount = startPoint;
            mTotalCount = totalCount;
            mDownloadSize = 0;
            mRequest = request;
        }

        public int getDownloadSize() {
            return mDownloadSize;
        }

        @Override
        public void onReadCount(int count) {
            // Reads of 0 bytes, or -1 at end of stream, change nothing.
            if (count > 0) {
                this.mDownloadSize += count;
                mReadCount += count;
                if (mReadCount <= mTotalCount) {
                    mRequest.deliverProgress(mTotalCount, mReadCount);
                }
            }
        }
    }

    /**
     *作为url的处理转换器
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        // Rewriting is applied only when the stack is a HurlStack; other stacks ignore the call.
        if (mHttpStack instanceof HurlStack) {
            ((HurlStack) mHttpStack).setUrlRewriter(urlRewriter);
        }
    }

    /**
     * Adds HTTP validators from a cached entry. The ETag goes in If-None-Match, and a positive
     * server date goes in If-Modified-Since, formatted by Apache's DateUtils. An unchanged
     * resource can then come back as 304.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return;
        }

        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        if (entry.serverDate > 0) {
            Date refTime = new Date(entry.serverDate);
            headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
        }
    }

    private void byteBufferToStream() {}
}
