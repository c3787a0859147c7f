// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

import java.io.IOException;
import java.io.InputStream;

public class DataSet {
    boolean loaded;

    public static final class STORAGE_TYPE {
        public static final int STORAGE_APP = 0;
        public static final int STORAGE_APPRESOURCE = 1;
        public static final int STORAGE_ABSOLUTE = 2;
    }

    /** Loads the target database: with STORAGE_APPRESOURCE the path names an asset of the app. */
    public boolean load(String path, int storageType) {
        if (storageType != STORAGE_TYPE.STORAGE_APPRESOURCE || Vuforia.context == null) return false;
        try (InputStream in = Vuforia.context.getAssets().open(path)) {
            loaded = in.read() != -1;
        } catch (IOException e) {
            loaded = false;
        }
        return loaded;
    }
}
