package lib.core.common.helper;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps files it makes.
 */
public class PathUtils {

    /** The camera folder of the shared pictures (DCIM/Camera), where taken photos are saved. */
    public static String getDefaultSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file name made from the seed (e.g. a user id) and the current time, unique per millisecond. */
    public static String toFileName(String seed) {
        return seed + "_" + System.currentTimeMillis();
    }
}
