package core.toolkit.base.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, under TSL (the folder the key database helper uses too).
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "TSL";

    /** Start-up and key ad images and the cached ad list. */
    public static final String adDir = ROOT_DIR + File.separator + "ad";

    /** Log files. */
    public static final String LOG_DIR = ROOT_DIR + File.separator + "log";

    /** Whether external storage is mounted for reading and writing. */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
