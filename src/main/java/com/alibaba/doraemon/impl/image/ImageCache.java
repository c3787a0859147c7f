/*
 * Stores and serves image bytes through the cache artifact looked up by IMAGECACHE_ARTIFACT, and
 * acts as the request layer's CacheClient for reads, saves and removals. Entries below
 * MaxContentSizeToFile are written as byte arrays with write, while larger ones are handed over as
 * streams through wirteHuge or appendHuge. getCache wraps a cached entity's data in
 * ImageRequestInputStream, and onReadData wraps the entity in ImageResponse, which rebuilds
 * headers from the stored description. Each method looks the cache artifact up again, and the
 * constructor points it at the "image" directory.
 */
package com.alibaba.doraemon.impl.image;

import android.text.TextUtils;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 网络图片的缓存实现
 * 
 */
public class ImageCache implements CacheClient {
	/**
	 * 网络图片缓存的大小，只能存小于0.5M的数据
	 */
	private static final int	MaxContentSizeToFile	= 500 * 1024;
	/**
	 * imagecache组件的名字，根据这个名字可以获取到图片缓存的api接口
	 */
	public static final String	IMAGECACHE_ARTIFACT		= "IMAGECACHE";

	public ImageCache() {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		cache.setCacheDir("image");
	}

	/**
	 * 返回文件的InputStream对象
	 * 
	 * @param path 文件的路径
	 * @return InputStream对象
	 */
	private FileInputStream getInputStream(String path) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				fis = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}

	/**
	 * 将图片加入缓存，可以直接将内存流放入缓存，如果没有内存流，可以从文件中的InputStream读取
	 * 
	 * @param path 图片文件的路径
	 * @param bytes 内存流
	 * @param count 内存流读取的大小
	 * @param key 缓存的key键
	 * @return 返回byte数组流
	 */
	public byte[] fillCache(String path, byte[] bytes, int count, String key) {
		// An empty key caches nothing and returns null.
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		if (cache == null) {
			return null;
		}

		// With in-memory bytes, size is judged by bytes.length, not count; small data is written
		// and returned, large data is streamed from the file at path and null is returned. If path
		// is empty or the file is missing, nothing is cached.
		if (bytes != null) {
			if (bytes.length < MaxContentSizeToFile) {
				cache.write(key, bytes, count, null);
				return bytes;
			} else {
				FileInputStream fis = TextUtils.isEmpty(path) ? null : getInputStream(path);
				if (fis != null) {
					cache.wirteHuge(key, fis, null);
					return null;
				}
			}
		} else if (!TextUtils.isEmpty(path)) {
			// Without bytes, the file itself decides: under the limit it is read into memory,
			// written and returned; otherwise it is streamed into the cache and null is returned.
			FileInputStream fis = getInputStream(path);
			if (fis != null) {
				FileChannel fc = null;
				try {
					fc = fis.getChannel();
					if (fc == null) {
						return null;
					}
					if (fc.size() < MaxContentSizeToFile) {
						// The buffer is sized to the file, and its backing array is what gets
						// cached and returned.
						ByteBuffer bbBuffer = ByteBuffer.allocate((int) fc.size());
						fc.read(bbBuffer);
						byte[] byteBuffer = bbBuffer.array();
						cache.write(key, byteBuffer, null);
						return byteBuffer;
					} else {
						cache.wirteHuge(key, fis, null);
						return null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the stream and channel on every exit, including the
					// early returns above.
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (fc != null) {
						try {
							fc.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 得到图片缓存的内容流
	 * 
	 * @param key 图片缓存的key值
	 * @return 缓存的内容流
	 */
	public RequestInputStream getCache(String key) {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		CacheEntity cacheEntity = cache.read(key);
		// Missing or incomplete entries return null, so a partially written entry is never served
		// here.
		if (cacheEntity == null || !cacheEntity.isIntegrity()) {
			return null;
		}
		return new ImageRequestInputStream(cacheEntity.getCacheData(), (int) cacheEntity.length());
	}

	/**
	 * 判断是否存在图片的缓存
	 * 
	 * @param key 图片的key值
	 * @return 是否有缓存
	 */
	public boolean hasCache(String key) {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		return cache.has(key);
	}

	@Override
	public Response onReadData(Request request) {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		CacheEntity entity = cache.read(request.getCacheKey());
		// Unlike getCache, no integrity check is made here; ImageResponse then reports length -1
		// when no content-length header was stored.
		if (entity != null) {
			return new ImageResponse(entity);
		}
		return null;
	}

	@Override
	public boolean onRemoveData(Request request) {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		return cache.remove(request.getCacheKey());
	}

	@Override
	public boolean onSaveData(Request request, InputStream inputStream, long length, byte[] extraData) {
		Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		// Only lengths from 1 to 500 KB are buffered and written in one call; a zero or negative
		// length, for example -1 for an unknown size, goes to appendHuge like a large body.
		if (length > 0 && length <= MaxContentSizeToFile) {
			String url = request.getCacheKey();
			if (inputStream != null) {
				byte[] buffer = null;
				try {
					buffer = ByteArrayPool.getBuf((int) length);
					// A single read may fill less than the buffer, so reads repeat until the length
					// is reached or the stream ends, and the total count is what gets written. The
					// buffer goes back to the pool in the finally block, so write must not keep it.
					int total = 0;
					int n;
					while (total < length && (n = inputStream.read(buffer, total, (int) length - total)) != -1) {
						total += n;
					}
					return cache.write(url, buffer, total, extraData);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (buffer != null) {
						ByteArrayPool.returnBuf(buffer);
					}
				}
				// Reached only after an IOException while reading; nothing is written.
				return false;
			}
		} else {
			String url = request.getCacheKey();
			if (inputStream != null) {
				return cache.appendHuge(url, inputStream, extraData);
			}
		}
		return false;
	}

	/**
	 * 
	 * 缓存的RequestInputStream实现
	 * 
	 */
	class ImageRequestInputStream extends RequestInputStream {
		/**
		 * 数据尺寸的大小
		 */
		private int			mLength;
		/**
		 * 图片数据的InputStream对象
		 */
		private InputStream	mInputStream	= null;

		/**
		 * mLength is the declared size reported by length(), taken separately from the wrapped
		 * stream.
		 */
		public ImageRequestInputStream(InputStream stream, int len) {
			mInputStream = stream;
			mLength = len;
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
		public int length() {
			return mLength;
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
		public int read() throws IOException {
			return mInputStream.read();
		}

		@Override
		public synchronized void reset() throws IOException {
			mInputStream.reset();
		}

		@Override
		public long skip(long n) throws IOException {
			return mInputStream.skip(n);
		}

		@Override
		public byte[] toBytes() {
			byte[] data = null;
			PooledByteBuffer pooledByteBuffer = null;
			// Only data of 1 byte up to just under 500 KB is copied; otherwise null is returned.
			if (mLength < MaxContentSizeToFile && mLength > 0) {
				try {
					// Marking first lets the reset in the finally block rewind the stream after
					// newByteBuffer consumes mLength bytes, so a decoder can still read it from
					// the same position.
					mark(mLength);
					pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
						.newByteBuffer(this, mLength);
					data = new byte[mLength];
					pooledByteBuffer.read(0, data, 0, mLength);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// The reset and buffer close run on success and on failure alike.
						reset();
						if (pooledByteBuffer != null) {
							pooledByteBuffer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return data;
		}

		@Override
		public int read(byte[] byteArray) throws IOException {
			return mInputStream.read(byteArray);
		}

		@Override
		public int read(byte[] byteArray, int offset, int byteCount) throws IOException {
			return mInputStream.read(byteArray, offset, byteCount);
		}

	}

	/**
	 * 
	 * 缓存的Response实现
	 * 
	 */
	class ImageResponse implements Response {
		/**
		 * -1 marks an unknown length and stays so when there is no header and the entity is
		 * incomplete.
		 */
		private long								mLength			= -1;
		private CacheEntity							mCache;
		private InputStream							mDataInputStream;
		private Map<String/* Name */, String/* Value */>	mMap;

		@SuppressWarnings("unchecked")
		public ImageResponse(CacheEntity cacheEntity) {
			byte[] descrBuffer = cacheEntity.getCacheDescription();
			if (descrBuffer != null) {
				// The stored description holds the response headers as JSON and is parsed back
				// into a name-to-value map.
				mMap = CommonUtils.json2Map(new String(descrBuffer));
			} else {
				mMap = new HashMap<String, String>();
			}

			mCache = cacheEntity;
			mDataInputStream = mCache.getCacheData();
			// A stored content-length header takes priority over the entity's own length.
			String contentLength = mMap.get("content-length");
			if (contentLength != null) {
				mLength = Long.parseLong(contentLength);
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
			// The body length comes from the entity, not from mLength; each call wraps the same
			// underlying data stream.
			return new ImageRequestInputStream(mDataInputStream, (int) mCache.length());
		}

		@Override
		public String getResponseHeader(String name) {
			return mMap != null ? mMap.get(name) : null;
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
			// A cache hit is always reported as a successful 200 response.
			return 200;
		}

		@Override
		public boolean isSuccess() {
			return true;
		}

	}
}
