package com.dorsario.lock.share;

/**
 * Why a share failed: 0 failed, 1 app not installed, 2 needs an Activity, 4 no model.
 */
public class ShareErrorCode {
    public static final int FAILED = 0;
    public static final int NOT_INSTALLED = 1;
    public static final int NOT_ACTIVITY = 2;
    public static final int NO_MODEL = 4;

    private final int code;

    public ShareErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ShareErrorCode(" + code + ")";
    }
}
