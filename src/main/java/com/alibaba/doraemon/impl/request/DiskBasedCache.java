/*
 * Keeps request cache metadata as JSON in the description of a record on the "CACHE" artifact,
 * with no data bytes. put() turns an Entry's etag, server date, TTLs, content type and headers
 * into JSON. get() parses that JSON back into an Entry. Every other operation passes straight
 * through to the artifact, which is fetched once in the constructor.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.CacheEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskBasedCache implements Cache {

	private static final String KeyETag = "etag";
	private static final String KeyServerDate = "serverdate";
	private static final String KeyTTL = "ttl";
	private static final String KeySoftTTL = "softttl";
	private static final String KeyHeaders = "headers";

	public static final String KeyContentType = "cachedcontenttype";// 文件类型
	public static final String ValueFileCache = "filecache";// 表示文件
	public static final String ValueDataCache = "datacache";// 表示二进制

	com.alibaba.doraemon.cache.Cache mCache = null;

	public DiskBasedCache() {
		// get the instance
		mCache = (com.alibaba.doraemon.cache.Cache) Doraemon
				.getArtifact("CACHE");
	}

	/**
	 * Returns null for a null entry or a JSON failure. The etag is left out when empty, and
	 * headers are nested only when present. For example, an entry with etag "" and ttl 5 yields
	 * JSON with "ttl":5 and no "etag" key.
	 */
	private String entity2JSON(Cache.Entry entry) {
		// to json who need cache
		if (entry == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject();

			// etag
			if (entry.etag != null && entry.etag.length() > 0) {
				json.put(KeyETag, entry.etag);
			}

			// server date
			json.put(KeyServerDate, entry.serverDate);
			// ttl
			json.put(KeyTTL, entry.ttl);
			// softttl
			json.put(KeySoftTTL, entry.softTtl);
			// content.type
			json.put(KeyContentType, entry.type);
			// header
			if (entry.responseHeaders != null && !entry.responseHeaders.isEmpty()) {
				JSONObject header = new JSONObject();
				// get keys
				Set<Map.Entry<String, String>> set = entry.responseHeaders
						.entrySet();
				Iterator<Map.Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> next = iterator.next();
					header.put(next.getKey(), next.getValue());
				}

				// put in
				json.put(KeyHeaders, header);
			}

			// return body
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void clear() {
		// clear sdcard cache data...
		mCache.clear();
	}

	@Override
	public Entry get(String key) {
		Entry entry = null;

		CacheEntity cacheEntity = mCache.read(key);
		if (cacheEntity != null) {
			// get data
			entry = json2Entry(new String(cacheEntity.getCacheDescription()));
			if (entry == null) {
				entry = new Entry();
			}
		}
		return entry;
	}

	public Entry json2Entry(String json) {
		Entry entry = null;

		try {
			// Null or empty JSON gives null, which get() turns into a default Entry.
			if (json == null || json.length() <= 0) {
				return null;
			}

			JSONObject jsonObject = new JSONObject(json);
			entry = new Entry();

			// etag
			entry.etag = jsonObject.optString(KeyETag);
			entry.serverDate = jsonObject.optLong(KeyServerDate);
			entry.ttl = jsonObject.optLong(KeyTTL);
			entry.softTtl = jsonObject.optLong(KeySoftTTL);
			// Missing fields fall back to "" for the etag, 0 for the numbers, and "datacache" for
			// the type.
			entry.type = jsonObject.optString(KeyContentType, ValueDataCache);

			// get key
			JSONObject headerJSON = jsonObject.getJSONObject(KeyHeaders);
			if (headerJSON != null) {
				Iterator<String> keys = headerJSON.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// put
					entry.responseHeaders.put(key, headerJSON.optString(key));
				}
			}
			// return
			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// a partly filled entry is kept when the headers are missing
		return entry;
	}

	@Override
	public void put(String key, Entry entry) {
		// 1.to json
		String descJSON = entity2JSON(entry);
		byte[] desc = null;
		if (descJSON != null && descJSON.length() > 0) {
			desc = descJSON.getBytes();
		}

		mCache.write(key, null, desc);
	}

	@Override
	public void remove(String key) {
		mCache.remove(key);
	}

	@Override
	public void setCacheDir(String dir) {
		mCache.setCacheDir(dir);
	}

}
