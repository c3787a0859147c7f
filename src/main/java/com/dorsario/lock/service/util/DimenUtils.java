/*
 * Converts dp and sp values to whole pixels using the system display metrics; the int cast drops
 * any fraction.
 */
package com.dorsario.lock.service.util;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;

/**
 * dp、sp 转换成 px 的工具类
 *
 */
public class DimenUtils {

    private static final File BUILD_PROP_FILE = new File(Environment.getRootDirectory(), "build.prop");

    private static final Object LOCK = new Object();

    /**
     * Resources.getSystem() means no Context is needed. At density 1.5, 3 dp is 4.5 px and returns
     * 4.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int spToPx(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics());
    }

}
