// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

public class CameraDevice {
    private static final CameraDevice INSTANCE = new CameraDevice();
    private int camera = -1;
    private boolean started;
    private int focusMode;

    public static final class CAMERA_DIRECTION {
        public static final int CAMERA_DIRECTION_DEFAULT = 0;
        public static final int CAMERA_DIRECTION_BACK = 1;
        public static final int CAMERA_DIRECTION_FRONT = 2;
    }

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_TRIGGERAUTO = 1;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init(int camera) {
        if (!Vuforia.isInitialized()) return false;
        this.camera = camera;
        return true;
    }

    public boolean start() {
        if (camera < 0) return false;
        started = true;
        return true;
    }

    public boolean stop() {
        boolean was = started;
        started = false;
        return was;
    }

    public boolean deinit() {
        camera = -1;
        started = false;
        return true;
    }

    public boolean setFocusMode(int mode) {
        if (!started) return false;
        focusMode = mode;
        return true;
    }
}
