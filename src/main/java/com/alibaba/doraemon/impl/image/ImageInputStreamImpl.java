/*
 * Adapts one of two sources to ImageInputStream: a RequestInputStream with a given length, or a
 * PooledByteBuffer read through a PooledByteBufferInputStream. Each constructor sets one source,
 * and each method delegates to whichever is non-null, checking the request stream first. With no
 * source, reads and available return 0 and markSupported returns false. mLen is compared against
 * the 500 KB limit to decide whether the data may be copied into a byte array.
 */
package com.alibaba.doraemon.impl.image;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.IOException;

public class ImageInputStreamImpl extends ImageInputStream {
	/**
	 * Same 500 KB value as in ImageCache, but here a length of exactly 512000 still counts as
	 * small enough.
	 */
	public static final int			MaxContentSizeToFile	= 500 * 1024;

	private RequestInputStream		mRequestInputStream;
	private int						mLen;
	private PooledByteBufferInputStream mPooledByteBufferInputStream;

	public ImageInputStreamImpl(RequestInputStream stream, int len) {
		mRequestInputStream = stream;
		mLen = len;
	}
	
	
	public ImageInputStreamImpl(PooledByteBuffer pooledByteBuffer){
		mPooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
		// The length comes from the buffer's size, so it always matches the pooled data.
		mLen = pooledByteBuffer.size();
	}

	@Override
	public int available() throws IOException {
		if (mRequestInputStream != null) {
			return mRequestInputStream.available();
		}
		if (mPooledByteBufferInputStream !=null ){
			return mPooledByteBufferInputStream.available();
		}
		return 0;
	}

	@Override
	public void close() throws IOException {
		if (mRequestInputStream != null) {
			mRequestInputStream.close();
		}
		
		if (mPooledByteBufferInputStream != null ){
			// Closing the pooled source releases the buffer itself through closeByteBuffer.
			mPooledByteBufferInputStream.closeByteBuffer();
		}
	}
	

	@Override
	public boolean isTooLarge2Bytes() {
		// Consistent with read2Bytes: a length above 512000 is too large, and 512000 itself is
		// not.
		return mLen > MaxContentSizeToFile;
	}
	
	@Override
	public int length() {
		return mLen;
	}

	@Override
	public void mark(int readlimit) {
		if (mRequestInputStream != null) {
			mRequestInputStream.mark(readlimit);
		}
		
		if (mPooledByteBufferInputStream != null ){
			mPooledByteBufferInputStream.mark(readlimit);
		}
	}

	@Override
	public boolean markSupported() {
		if (mRequestInputStream != null) {
			return mRequestInputStream.markSupported();
		}
		
		if (mPooledByteBufferInputStream != null){
			return mPooledByteBufferInputStream.markSupported();
		}
		return false;
	}

	@Override
	public int read() throws IOException {
		if (mRequestInputStream != null) {
			return mRequestInputStream.read();
		}
		
		if (mPooledByteBufferInputStream != null ){
			return mPooledByteBufferInputStream.read();
		}
		// With no source this returns 0, not the end-of-stream value -1.
		return 0;
	}
	
	
	@Override
	public byte[] read2Bytes() {
		// The request stream copies through its own toBytes, which applies its own length limit;
		// the pooled source is copied into a new array of mLen bytes with one read call.
		if (mLen <= MaxContentSizeToFile) {
			if (mRequestInputStream != null) {
				return mRequestInputStream.toBytes();
			}
			if (mPooledByteBufferInputStream != null ){
				byte[] data = new byte[mLen];
				mPooledByteBufferInputStream.read(data);
				return data;
			}
		}
		return null;
	}

	@Override
	public synchronized void reset() throws IOException {
		if (mRequestInputStream != null) {
			// Both sources are reset if present, though only one is ever set by the constructors.
			mRequestInputStream.reset();
		}
		
		if (mPooledByteBufferInputStream != null ){
			mPooledByteBufferInputStream.reset();
		}
	}

	@Override
	public long skip(long byteCount) throws IOException {
		if (mRequestInputStream != null) {
			return mRequestInputStream.skip(byteCount);
		}
		
		if (mPooledByteBufferInputStream != null){
			return mPooledByteBufferInputStream.skip(byteCount);
		}
		
		return 0;
	}

	@Override
	public int read(byte[] byteArray) throws IOException {
		if (mRequestInputStream != null) {
			return mRequestInputStream.read(byteArray);
		}
		
		if (mPooledByteBufferInputStream != null ){
			return mPooledByteBufferInputStream.read(byteArray);
		}
		return 0;
	}

	@Override
	public int read(byte[] byteArray, int offset, int byteCount)
			throws IOException {
		if (mRequestInputStream != null) {
			return mRequestInputStream.read(byteArray, offset, byteCount);
		}
		
		if (mPooledByteBufferInputStream != null ){
			return mPooledByteBufferInputStream .read(byteArray, offset, byteCount);
		}
		return 0;
	}
}
