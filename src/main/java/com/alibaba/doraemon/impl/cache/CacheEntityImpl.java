/*
 * Holds one cache entry: its data stream, its description bytes, a length and a flag telling
 * whether the data is complete. All four are fixed at construction, and the getters return them
 * unchanged.
 */
package com.alibaba.doraemon.impl.cache;

import com.alibaba.doraemon.cache.CacheEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CacheEntityImpl implements CacheEntity {

    private InputStream mDataInputStream;
    private byte[] mDescription;
    //数据的长度值
    private long mLength;
    //数据完整性，true表示完整，false表示不完整。
    private boolean mIntegrity;

    public CacheEntityImpl(InputStream streamData, byte[] cacheDesc, long length, boolean integrity) {
        mDataInputStream = streamData;
        mDescription = cacheDesc;
        mLength = length;
        mIntegrity = integrity;
    }

    /**
     * Wraps an in-memory array, so the entry is always complete and its length is the array's
     * length.
     */
    public CacheEntityImpl(byte[] bytesData, byte[] cacheDesc) {
        mDataInputStream = new ByteArrayInputStream(bytesData);
        mDescription = cacheDesc;
        mIntegrity = true;
        mLength = bytesData.length;
    }

    @Override
    public InputStream getCacheData() {
        return mDataInputStream;
    }

    @Override
    public byte[] getCacheDescription() {
        return mDescription;
    }

    @Override
    public boolean isIntegrity() {
        return mIntegrity;
    }

    @Override
    public long length() {
        return mLength;
    }

}
