/*
 * Acts as the request layer's cache client for audio, storing and loading entries in a shared
 * Cache artifact whose directory is set to "audio". Saves of 1 to 512000 bytes are read fully into
 * a pooled buffer and written in one piece, while other sizes are streamed with appendHuge. A read
 * hit is wrapped in a response that always reports status 200 and success and takes its headers
 * from the entry's JSON description. The response exposes the cached stream through a wrapper that
 * can also copy small bodies into a byte array.
 */
package com.alibaba.doraemon.impl.audio;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AudioCache implements CacheClient {

    public final static String AUDIOCACHE_ARTIFACT = "AUDIOCACHE";
    /**
     * Threshold of 500 * 1024 = 512000 bytes that decides between block writes and streamed
     * appends, and that also limits toBytes.
     */
    private static final int MaxContentSizeToFile = 500*1024;

    /**
     * Forwards every stream call to the cached stream, and adds a fixed length and a toBytes copy.
     */
    class AudioRequestInputStream extends RequestInputStream {
        private InputStream mInputStream;
        private int         mLength;

        public AudioRequestInputStream(InputStream input, int length) {
            super();
            mInputStream = input;
            mLength   = length;
        }

        public int read() throws IOException {
            return mInputStream.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return mInputStream.read(b, off, len);
        }

        public int read(byte[] b) throws IOException {
            return mInputStream.read(b);
        }

        @Override
        public long skip(long byteCount) throws IOException {
            return mInputStream.skip(byteCount);
        }

        @Override
        public int available() throws IOException {
            return mInputStream.available();
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
        }

        @Override
        public void mark(int readlimit) {
            mInputStream.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return mInputStream.markSupported();
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public int length() {
            return mLength;
        }

        /**
         * Returns null unless the length is from 1 to 511999. Otherwise it marks the stream, lets
         * the pooled buffer factory read length bytes from it, and copies those bytes into a new
         * array. In finally it resets the stream back to the mark and closes the pooled buffer.
         * For a 1000-byte body this gives a 1000-byte array, and the stream can be read again from
         * the mark.
         */
        @Override
        public byte[] toBytes() {
            //没超过MaxContentSizeToFile时，整块读出数据
            byte[] data = null;
            if ((this.length() < MaxContentSizeToFile) && (this.length() > 0)) {
                int postionDuringRead = -1;
                PooledByteBuffer refAt = null;
                try {
                    mark(this.length());
                    int length = this.length();
                    refAt = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, length);
                    data = new byte[length];
                    //复制refAt中的所有的数据。
                    postionDuringRead = 0;
                    refAt.read(postionDuringRead, data, 0, data.length);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        this.reset();
                        if (refAt != null) {
                            refAt.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }
    }

    /**
     * Response built from one cache hit, and every body it hands out shares the entity's single
     * stream.
     */
    class AudioResponse implements Response {
        private InputStream mDataInputStream;
        private long        mLength = -1;
        private CacheEntity mCache;
        private Map<String, String> mMap;

        public AudioResponse(CacheEntity cache) {
            byte[] cacheDescription = cache.getCacheDescription();
            if (cacheDescription != null) {
                // The description bytes are decoded with the platform default charset and parsed
                // as a JSON map of headers.
                mMap = CommonUtils.json2Map(new String(cacheDescription));
            } else {
                mMap = new HashMap<String, String>();
            }
            mCache = cache;
            mDataInputStream = cache.getCacheData();
            // The length comes from the "content-length" header when it is present. Otherwise it
            // comes from the entity, but only when the entity is marked complete, and in every
            // other case it stays -1.
            String length = mMap.get("content-length");
            if (length != null) {
                mLength = Long.parseLong(length);
            } else if(cache.isIntegrity()) {
                mLength = cache.length();
            }
        }

        @Override
        public long dataLength() {
            return mLength;
        }

        @Override
        public RequestInputStream getResponseBody() {
            // Each call wraps the same underlying stream, so the bodies share one read position,
            // and the entity length is narrowed to int.
            return new AudioRequestInputStream(mDataInputStream, (int) mCache.length());
        }

        @Override
        public int getStatusCode() {
            return 200;
        }

        @Override
        public String getResponseHeader(String key) {
            if (mMap != null) {
                return mMap.get(key);
            }
            return null;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return mMap;
        }

        @Override
        public String getErrorDescription() {
            return null;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }
    }

    /**
     * Sets the artifact's directory once here, and each method below fetches the same artifact
     * again.
     */
    public AudioCache() {
        final Cache cache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        cache.setCacheDir("audio");
    }

    @Override
    public Response onReadData(Request request) {
        AudioResponse audioResponse = null;
        final Cache cache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        // On a miss this is null, and null is returned to the caller.
        CacheEntity cacheEntity = cache.read(request.getCacheKey());
        if (cacheEntity != null) {
            audioResponse = new AudioResponse(cacheEntity);
        }
        return audioResponse;
    }

    @Override
    public boolean onRemoveData(Request request) {
        final Cache cache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        return cache.remove(request.getCacheKey());
    }

    @Override
    public boolean onSaveData(Request request, InputStream cacheStream, long contentLength, byte[] description) {
        final Cache cache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        //没超过MaxContentSizeToFile时整块写入缓存，否则按流追加
        boolean retVal = false;

        // A contentLength of 0 or less, for example an unknown length, or above 512000 falls
        // through to the streaming branch.
        if (contentLength > 0 && contentLength <= MaxContentSizeToFile) {
            String cacheKey = request.getCacheKey();
            if (cacheStream != null) {
                byte[] tmpData = null;
                try {
                    int length = (int) contentLength;
                    // The buffer is borrowed from ByteArrayPool and goes back to it in finally on
                    // every path.
                    tmpData = ByteArrayPool.getBuf(length);
                    int read = 0;
                    int n;
                    // This loops because read may return fewer bytes than asked. For a
                    // contentLength of 1000 and a stream that ends after 600 bytes, the loop stops
                    // at 600 when read returns -1.
                    while (read < length && (n = cacheStream.read(tmpData, read, length - read)) != -1) {
                        read += n;
                    }
                    // Only the bytes actually read are written, at most 512000.
                    retVal = cache.write(cacheKey, tmpData, read, description);
                } catch (IOException e) {
                    // An IOException leaves retVal false.
                    e.printStackTrace();
                } finally {
                    if (tmpData != null) {
                        ByteArrayPool.returnBuf(tmpData);
                    }
                }
            }
        } else {
            String cacheKey = request.getCacheKey();
            if (cacheStream != null) {
                // Large or unknown-size content is appended straight from the stream, and a null
                // stream leaves retVal false.
                retVal = cache.appendHuge(cacheKey, cacheStream ,description);
            }
        }
        return retVal;
    }
}
