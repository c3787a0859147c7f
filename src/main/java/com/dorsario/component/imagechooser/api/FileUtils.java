package com.dorsario.component.imagechooser.api;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

	public static String getFileExtension(String filePath) {
		String extension = ""; // Default to empty
		try {
			// With no dot, lastIndexOf gives -1, so the whole path is returned: "a/b.jpg" gives
			// "jpg" but "photo" gives "photo". A null path is caught and "" is returned.
			extension = filePath.substring(filePath.lastIndexOf(".") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return extension;
	}

	/**
	 * Ensures the given directory exists. Creates it if it doesn't already exist.
	 *
	 * @param directoryName: can be an absolute path to a directory in file system or name of new directory.
	 * @return the absolute directory path
	 */
	public static String ensureDirectory(String directoryName) {
		File file = null;
		// A leading separator means absolute; otherwise the path is under external storage. An
		// empty name throws here.
		if(directoryName.charAt(0) == File.separatorChar) {
			file = new File(directoryName);
		}else {
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + directoryName);
		}
		if (!file.exists()) {
			// Failure is only logged, and the path is returned anyway.
			if (!file.mkdirs()) {
				Log.e("FileUtils", "file mkdirs failure");
			}
		}
		return file.getAbsolutePath();
	}

	/** The app's cache folder (external when mounted, else internal) with the given sub folder, created when missing. */
	public static File getDiskCacheDir(android.content.Context context, String uniqueName) {
		File cacheRoot = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheRoot = context.getExternalCacheDir();
		}
		if (cacheRoot == null) {
			cacheRoot = context.getCacheDir();
		}
		File dir = new File(cacheRoot, uniqueName);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("FileUtils", "cannot create " + dir);
		}
		return dir;
	}

	public static File getFile(String directory, String fileName) {
		return new File(ensureDirectory(directory), fileName);
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isFileExists(String path) {
		return exists(path);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Copies the file at srcPath to fileName in the same folder; gives the copy's path, or null on failure. */
	public static String copyFile(String srcPath, String fileName) {
		File src = new File(srcPath);
		File dest = new File(src.getParentFile(), fileName);
		return copy(src, dest) ? dest.getAbsolutePath() : null;
	}

	/** Copies the file at path into the sub folder dirName of its folder; gives the copy's path, or null on failure. */
	public static String buildFileUrl(String path, String dirName) {
		File src = new File(path);
		File dir = new File(src.getParentFile(), dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File dest = new File(dir, src.getName());
		return copy(src, dest) ? dest.getAbsolutePath() : null;
	}

	private static boolean copy(File src, File dest) {
		java.io.InputStream in = null;
		java.io.OutputStream out = null;
		try {
			in = new java.io.FileInputStream(src);
			out = new java.io.FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (java.io.IOException e) {
			Log.e("FileUtils", "copy " + src + " failed", e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** Writes the bitmap as JPEG to path. */
	public static boolean saveToFile(android.graphics.Bitmap bitmap, String path) {
		if (bitmap == null) return false;
		java.io.OutputStream out = null;
		try {
			out = new java.io.FileOutputStream(path);
			return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
		} catch (java.io.IOException e) {
			Log.e("FileUtils", "save " + path + " failed", e);
			return false;
		} finally {
			close(out);
		}
	}

	public static void close(java.io.Closeable closeable) {
		closeQuietly(closeable);
	}

	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (Exception ignored) {
			// nothing left to do with a stream that will not close
		}
	}

}
