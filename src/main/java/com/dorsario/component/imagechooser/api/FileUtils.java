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

}
