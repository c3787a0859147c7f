/*
 * Rewrites ".jpg" URLs on the configured host into processing URLs that add a size, a quality and
 * a WebP conversion; any other URL is returned unchanged. get resolves the requested size against
 * the sizes in configMap, either as an exact key or, for fixed_zoom, as the nearest size from
 * calcuateAdapterSize, then appends the parameters after an underscore. host and configMap are
 * static, so every caller shares them.
 */
package com.alibaba.doraemon.image;

import com.alibaba.doraemon.DoraemonLog;

import java.util.Collection;
import java.util.Iterator;

/**
 * 优化网络加载图片，减少网络流量，图片降级处理，自适应加载
 */
public class TFSImageUrlStrategy {

	private static final String SELROVEL_IMAGE_HOST = "img01.example";
	private static String host = SELROVEL_IMAGE_HOST;
    private static String TAG = "TFSImageUrlStrategy";
	
	private static TFSImageConfigMap configMap = new TFSImageConfigMap();

	private static final String LOWER_X = "x";
	private static final String CHAR_LINE = "_";
	private static final String TAG_QUALITY = "q";
	private static final String TAG_HTTPS = "https:";
	private static final String TAG_HTTP = "http:";

	private static String WEBP_EXTENSION = ".webp";
	private static String JPG_EXTENSION = ".jpg";
	private static String CHAR_DOT = ".";

	/**
	 * Picks the configured size nearest the request, ignoring crop_zoom entries. A size that
	 * matches one side exactly while covering the other is returned at once. Otherwise it keeps
	 * the nearest entries below and above the requested width and height, and scores each by the
	 * larger of width/candidateWidth and height/candidateHeight. The highest score of 1 or less,
	 * meaning the candidate covers the request, wins; only if none covers does the lowest score
	 * win. Example: for 100x100, with 80x80 scoring 1.25 and 120x120 scoring 0.83, 120x120 is
	 * chosen. Returns null if no entry qualifies.
	 */
	private static TFSImageRect calcuateAdapterSize(long width, long height) {
		TFSImageRect min_width_max_height = null;
		TFSImageRect max_width_min_height = null;
		TFSImageRect min_height = null;
		TFSImageRect max_height_value = null;

		TFSImageRect adapterSize = null;
		// Starts high so that the first candidate scoring above 1 is taken, unless its score
		// reaches 10000.
		double radioOfFinalImage = 10000;

		Collection<TFSImageRect> sizeCollection = configMap.getValues();
		Iterator<TFSImageRect> iter = sizeCollection.iterator();
		while (iter.hasNext()) {
			TFSImageRect itemSize = iter.next();
			if (itemSize.getScaleType() == TFSScaleType.crop_zoom) {
				continue;
			}
			long min_width = itemSize.getWidth();
			long max_height = itemSize.getHeight();

			if ((min_width == width && max_height >= height)
					|| (min_width >= width && max_height == height)) {
				return itemSize;
			}

			if (min_width <= width) {
				if (min_width_max_height == null) {
					min_width_max_height = itemSize;
				} else if (min_width > min_width_max_height.getWidth()) {
					min_width_max_height = itemSize;
				} else if (min_width == min_width_max_height.getWidth()
						&& max_height > min_width_max_height.getHeight()) {
					min_width_max_height = itemSize;
				}
			} else {
				if (max_width_min_height == null) {
					max_width_min_height = itemSize;
				} else if (min_width < max_width_min_height.getWidth()) {
					max_width_min_height = itemSize;
				} else if (min_width == max_width_min_height.getWidth()
						&& max_height > max_width_min_height.getHeight()) {
					max_width_min_height = itemSize;
				}
			}

			if (max_height <= height) {
				if (min_height == null) {
					min_height = itemSize;
				} else if (max_height > min_height.getHeight()) {
					min_height = itemSize;
				} else if (max_height == min_height.getHeight()
						&& min_width > min_height.getWidth()) {
					min_height = itemSize;
				}
			} else {
				if (max_height_value == null) {
					max_height_value = itemSize;
				} else if (max_height < max_height_value.getHeight()) {
					max_height_value = itemSize;
				} else if (max_height == max_height_value.getHeight()
						&& min_width > max_height_value.getWidth()) {
					max_height_value = itemSize;
				}
			}
		}

		TFSImageRect[] aArray = new TFSImageRect[] { min_width_max_height,
				max_width_min_height, min_height, max_height_value };

		for (TFSImageRect a : aArray) {
			// a side may have no candidate, e.g. when the request is smaller than every configured size
			if (a == null) {
				continue;
			}
			long min_width = a.getWidth();
			long max_height = a.getHeight();

			double t = (double) width / min_width;
			double rate = (double) height / max_height;

			if (t >= rate) {
				rate = t;
			}

			if (rate > 1) {
				if (rate < radioOfFinalImage) {
					adapterSize = a;
					radioOfFinalImage = rate;
				}
			} else {
				if (radioOfFinalImage > 1
						|| rate > radioOfFinalImage) {
					adapterSize = a;
					radioOfFinalImage = rate;
				}
			}
		}

		return adapterSize;
	}

	
	
	/**
	 *  根据参数生成服务器图片地址
	 */
	public static String get(String url, long quality, long width, long height,
			boolean needWebp, boolean needSharpen, TFSScaleType type) {
		if (url == null) {
			return null;
		}
		String urlSplitValues[] = url.split("/");
		if (urlSplitValues.length < 3) {
			return url;
		}
		
		if ((!urlSplitValues[0].equals(TAG_HTTP) && !urlSplitValues[0].equals(TAG_HTTPS)) ) {
			return url;
		}
		if ( !urlSplitValues[2].equals(host)) {
			return url;
		}
		
		String lastPart = urlSplitValues[urlSplitValues.length - 1];
		
		int index = lastPart.lastIndexOf(CHAR_DOT);
		if (index < 0) {
			return url;
		}
		
		// The comparison is case-sensitive, so ".JPG" or ".png" comes back unchanged.
		String extensionName = lastPart.substring(index);
		if (!extensionName.equals(JPG_EXTENSION)) {
			return url;
		}
		
		if (needWebp) {
			extensionName = WEBP_EXTENSION;
		}
		
		TFSImageRect resultValues = null;
		Boolean needResize = false;
		// A size found here replaces the request, including its scale type; null means no resize
		// part is written.
		resultValues = getValidTFSWidthAndHeight(width, height, type);
		if (resultValues != null) {
			height = resultValues.getHeight();
			width = resultValues.getWidth();
			type = resultValues.getScaleType();
			needResize = true;
		}

		StringBuilder result = new StringBuilder(url);

		// With no resize, no WebP and a quality of 0, nothing is appended.
		if (needResize || needWebp || quality != 0) {
			result.append(CHAR_LINE);

			if (needResize) {
				result.append(width);
				result.append(LOWER_X);
				result.append(height);
				result.append(type.toString());
			}

			if (quality != 0) {
				result.append(TAG_QUALITY);
				result.append(quality);
			}

			if (needSharpen && !needWebp) {
				result.append("s150");
			}

			// Example: quality 90 with WebP and a configured 100x100 zoom size turns "a.jpg" into
			// "a.jpg_100x100q90.jpg_.webp", while WebP alone gives "a.jpg_.webp".
			if (needWebp && (needResize || quality != 0)) {
				result.append(JPG_EXTENSION);
				result.append(CHAR_LINE);
				result.append(extensionName);
			} else {
				result.append(extensionName);
			}
		}
		
        DoraemonLog.v(TAG, "get(), [NEW]="+result+"\n[OLD]="+url);
		return result.toString();
	}

	/**
	 * The key drops the text of every type but crop_zoom, so fixed_zoom matches zoom entries. Only
	 * fixed_zoom falls back to the nearest configured size; other types with no exact entry get no
	 * resize. A null type throws when the key is built.
	 */
	private static TFSImageRect getValidTFSWidthAndHeight(long width, long height, TFSScaleType type) {
		if (width == 0 && height == 0) {
			return null;
		}

		TFSImageRect newSize = new TFSImageRect(width, height, type);
		String key = newSize.toString();

		if (configMap.containsKey(key)) {
			return newSize;
		}
		
		if (type.ordinal() == TFSScaleType.fixed_zoom.ordinal()) {
			return calcuateAdapterSize(width, height);			
		}
		
		return null;
	}

	/**
	 *  设置自定义服务器地址
	 */
	public static void setHost(String host) {
		// Must be non-null and must match the URL segment after "//" exactly.
		TFSImageUrlStrategy.host = new String(host);
	}
}
