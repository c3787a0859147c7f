/*
 * Decodes an image stream into a BitmapDrawable in two passes: a bounds-only decode reads the
 * width and height, the stream is reset to its start, and a second decode shrinks the image by a
 * sample size computed from those bounds. computeInitialSampleSize picks a raw factor from a
 * minimum side length and a pixel cap, and computeSampleSize rounds it to a power of two or a
 * multiple of eight. The stream passed in must be resettable after the first pass.
 */
package com.alibaba.doraemon.impl.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageInputStream;

import java.io.InputStream;

/**
 * 默认的图片解码类
 * 
 */
public class DefaultImageDecoder implements ImageDecoder {
	/**
	 * 图片缩小到指定分辨，然后加载到内存
	 */
	private static final int	MaxBitmapSize	= 1024;

	/**
	 * 计算压缩的系数
	 * 
	 * @param options 像素配置项
	 * @param minSideLength 最小像素长度
	 * @param maxNumOfPixels 最大像素数量
	 * @return 压缩的系数
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Smallest factor that keeps w*h/factor² within maxNumOfPixels; -1 turns the pixel cap off
		// and gives 1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest factor that keeps both sides at least minSideLength; -1 gives 128. Example:
		// 4000x3000 with minSideLength 1024 gives min(3, 2) = 2.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
			/ minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 根据加载到内存的配置，计算压缩的系数
	 * 
	 * @param options 像素配置
	 * @param minSideLength 最小像素长度
	 * @param maxNumOfPixels 最大像素数量
	 * @return 压缩的系数
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize = 1;
		// Factors up to 8 round up to the next power of two (3 becomes 4, 5 becomes 8); larger
		// ones round up to a multiple of 8 (9 becomes 16, 17 becomes 24).
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 解码图片
	 * 
	 * @param input 输入流
	 * @return Bitmap图片
	 */
	private Bitmap decode(InputStream input) {
		Bitmap storedBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, options);
			// The bounds pass consumed the stream, so it is rewound for the real decode; any
			// exception here or later is caught and the method returns null.
			input.reset();

			// The side length is capped at 1024, so only images whose shorter side is at least
			// twice that get a factor above 1. Example: 800x600 gives size 600 and factor 1.
			int size = Math.min(Math.min(options.outWidth, options.outHeight), MaxBitmapSize);

			options.inJustDecodeBounds = false;
			options.inSampleSize = computeSampleSize(options, size, -1);
			storedBitmap = BitmapFactory.decodeStream(input, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return storedBitmap;
	}

	@Override
	public BitmapDrawable decode(ImageInputStream inputStream, String format, int type) {
		Bitmap bitmap = decode(inputStream);

		if (bitmap != null) {
			// Wrapped with the application context's resources so the drawable uses the device's
			// display metrics.
			return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
		}
		return null;
	}

}
