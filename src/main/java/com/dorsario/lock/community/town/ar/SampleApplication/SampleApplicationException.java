package com.dorsario.lock.community.town.ar.SampleApplication;

/**
 * A failure of one step of the AR session (init, camera, trackers), with a code telling which
 * step and a message for the user.
 */
public class SampleApplicationException extends Exception {
    public static final int INITIALIZATION_FAILURE = 0;
    public static final int VUFORIA_ALREADY_INITIALIZATED = 1;
    public static final int TRACKERS_INITIALIZATION_FAILURE = 2;
    public static final int LOADING_TRACKERS_FAILURE = 3;
    public static final int UNLOADING_TRACKERS_FAILURE = 4;
    public static final int TRACKERS_DEINITIALIZATION_FAILURE = 5;
    public static final int CAMERA_INITIALIZATION_FAILURE = 6;

    private final int code;
    private final String string;

    public SampleApplicationException(int code, String description) {
        super(description);
        this.code = code;
        this.string = description;
    }

    public int getCode() {
        return code;
    }

    public String getString() {
        return string;
    }
}
