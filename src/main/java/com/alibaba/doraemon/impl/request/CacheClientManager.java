/*
 * Lazily creates one manager that supplies two cache clients, each backed by its own cache
 * artifact and a directory of the same name. The default client reads entries back as responses,
 * removes them, and saves bodies in one write when the length is known and small, otherwise by
 * streaming. The temp client always streams. Both clients look up their artifact again on every
 * call instead of holding a reference. Cached entries come back as ResponseImpl, which reads the
 * stored description as a JSON header map and always reports success.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.CacheEntity;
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

/**
 * Cache client manager.
 */
public class CacheClientManager {

    // 最大文件缓存数据大小
    private static final int MaxContentSizeToFile = 500 * 1024;

    /**
     * These artifact keys also serve as the cache directory names.
     */
    public static final String DEFAULT_ARTIFACT = "REQDEFCACHE";
    public static final String TMP_ARTIFACT = "REQTTMPCACHE";

    // Instance of CacheClientManager
    private static CacheClientManager sInstance = null;

    private final CacheClient mDefaultCacheClient; // default cache client

    private final CacheClient mTmpCacheClient; // Temp Cache

    /**
     * Synchronized, so concurrent first calls create one instance and the constructor's directory
     * setup runs once.
     */
    public static synchronized CacheClientManager getInstance() {
        if (null == sInstance) {
            sInstance = new CacheClientManager();
        }

        return sInstance;
    }

    private CacheClientManager() {
        // set cache dir
        com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT);
        // Each cache's directory is named after its artifact key.
        cache.setCacheDir(DEFAULT_ARTIFACT);

        cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(TMP_ARTIFACT);
        cache.setCacheDir(TMP_ARTIFACT);

        mDefaultCacheClient = new CacheClient() {
            @Override
            public Response onReadData(Request request) {
                String key = request.getCacheKey();
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT);
                CacheEntity cacheEntity = cache.read(key);
                if (cacheEntity != null) {
                    // A hit is wrapped so that its stored description becomes the response
                    // headers.
                    return new ResponseImpl(cacheEntity);
                }

                // Null signals a cache miss to callers.
                return null;
            }

            @Override
            public boolean onRemoveData(Request request) {
                String key = request.getCacheKey();
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT);
                return cache.remove(key);
            }

            @Override
            public boolean onSaveData(Request request, InputStream in,
                    long length, byte[] name) {
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT);
                // An unknown length (0 or below) or one over 500 × 1024 = 512000 bytes is streamed
                // through appendHuge. For example, 600000 is streamed and 4096 is buffered. A null
                // stream falls through to false.
                if (length <= 0 || length > MaxContentSizeToFile) {
                    String key = request.getCacheKey();
                    if (in != null) {
                        return cache.appendHuge(key, in, name);
                    }
                } else {
                    String key = request.getCacheKey();
                    if (in != null) {
                        // The cast cannot overflow because this branch caps length at 512000.
                        int size = (int) length;
                        // write is given the count of bytes read instead of relying on the length
                        // of the pooled buffer.
                        byte[] bytes = ByteArrayPool.getBuf(size);
                        try {
                            int total = 0;
                            // read may return fewer bytes than asked, so the loop repeats. It
                            // stops early at end of stream: with length 1000 and a stream ending
                            // at 800, 800 bytes are written.
                            while (total < size) {
                                int n = in.read(bytes, total, size - total);
                                if (n < 0) {
                                    break;
                                }
                                total += n;
                            }
                            return cache.write(key, bytes, total, name);
                        } catch (IOException e) {
                            // An I/O failure falls through to the final return false.
                            e.printStackTrace();
                        } finally {
                            if (bytes != null) {
                                // Runs on every path, including the successful return, so the
                                // pooled buffer always goes back.
                                ByteArrayPool.returnBuf(bytes);
                            }
                        }
                    }
                }
                return false;
            }
        };

        // init tmp cache client
        mTmpCacheClient = new CacheClient() {
            @Override
            public Response onReadData(Request request) {
                String key = request.getCacheKey();
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(TMP_ARTIFACT);
                CacheEntity cacheEntity = cache.read(key);
                if (cacheEntity != null) {
                    return new ResponseImpl(cacheEntity) {
                    };
                }

                return null;
            }

            @Override
            public boolean onRemoveData(Request request) {
                String k = request.getCacheKey();
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(TMP_ARTIFACT);
                return cache.remove(k);
            }

            @Override
            public boolean onSaveData(Request request, InputStream in,
                    long length, byte[] name) {
                com.alibaba.doraemon.cache.Cache cache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact(TMP_ARTIFACT);
                String key = request.getCacheKey();

                if (in != null) {
                    return cache.appendHuge(key, in, name);
                }
                return false;
            }
        };
    }

    public CacheClient getDefaultCacheClient() {
        return mDefaultCacheClient;
    }

    public CacheClient getTmpCacheClient() {
        return mTmpCacheClient;
    }

    /**
     * A successful response served from one CacheEntity, with headers taken from its description.
     */
    class ResponseImpl implements Response {
        private Map<String, String> mMap;
        private CacheEntity mCache;
        private InputStream mDataInputStream;
        /**
         * -1 means the length is unknown.
         */
        private long mLength = -1;

        public ResponseImpl(CacheEntity cacheEntity) {
            byte[] desc = cacheEntity.getCacheDescription();
            if (desc != null && desc.length > 0) {
                // The description bytes are decoded with the platform charset and read as a JSON
                // map of headers.
                mMap = CommonUtils.json2Map(new String(desc));
            } else {
                mMap = new HashMap<String, String>();
            }

            mCache = cacheEntity;
            mDataInputStream = mCache.getCacheData();
            // A stored content-length header wins. Otherwise the entity's length is used only when
            // the entity reports integrity, and otherwise the length stays -1. For example, a
            // header of "2048" gives 2048 whatever the stored size. A non-numeric value makes
            // parseLong throw from the constructor.
            String length = mMap.get("content-length");
            if (length != null) {
                mLength = Long.parseLong( length);
            } else {
                if (cacheEntity.isIntegrity()) {
                    mLength = cacheEntity.length();
                }
            }
        }

        @Override
        public long dataLength() {
            return mLength;
        }

        @Override
        public RequestInputStream getResponseBody() {
            // Wraps the stream opened once in the constructor, using the entity's stored length
            // rather than mLength.
            return OutInputStream.fromInputStream(mDataInputStream,
                    mCache.length());
        }

        @Override
        public String getResponseHeader(String header) {
            if (mMap != null) {
                return mMap.get(header);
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
        public int getStatusCode() {
            // Every cache hit reports status 200, and isSuccess() is always true.
            return 200;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }
    }
}
