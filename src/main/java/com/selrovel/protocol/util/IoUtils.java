/*
 * Byte and stream helpers: gzip compression and decompression of whole arrays in memory, a
 * buffered stream copy that counts bytes, and a null-tolerant close. toByteArray builds on copy,
 * and neither closes the streams passed in.
 */
package com.selrovel.protocol.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IoUtils {

	/**
	 * Throws IOException when the data is not gzip; the whole decompressed output is held in
	 * memory.
	 */
	public static byte[] gunzip(final byte[] data) throws IOException {
		GZIPInputStream gin = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[8192];
		int r;

		while ((r = gin.read(buffer)) != -1) {
			bout.write(buffer, 0, r);
		}

		gin.close();

		return bout.toByteArray();
	}

	/**
	 * The count is a long, so copies past 2 GB do not overflow; reading stops at -1 and both
	 * streams stay open.
	 */
	public static long copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void closeQuietly(OutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		IoUtils.copy(input, output);
		return output.toByteArray();
	}

	public static byte[] zip(final byte[] data) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		GZIPOutputStream gout = new GZIPOutputStream(bout);

		byte[] buffer = new byte[1024 * 8];
		int r;

		while ((r = bin.read(buffer)) != -1) {
			gout.write(buffer, 0, r);
		}

		// finish and close write the gzip trailer, so the array is taken only after both; taken
		// earlier it would be incomplete.
		gout.finish();
		gout.close();
		return bout.toByteArray();
	}

}
