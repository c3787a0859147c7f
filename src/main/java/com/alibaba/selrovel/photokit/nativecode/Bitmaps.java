/*
 * Chooses a bitmap pixel format once at class load, ARGB_8888 at 4 bytes per pixel from Lollipop
 * on and RGB_565 at 2 bytes before, then loads the native "bitmaps" library.
 */
package com.alibaba.selrovel.photokit.nativecode;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.doraemon.image.utils.DoNotStrip;

@DoNotStrip
public class Bitmaps {

    public static Bitmap.Config BITMAP_CONFIG;
    public static int BYTES_PER_PIXEL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
            BYTES_PER_PIXEL = 4;
        } else {
            BITMAP_CONFIG = Bitmap.Config.RGB_565;
            BYTES_PER_PIXEL = 2;
        }
        System.loadLibrary("bitmaps");
    }


    /**
     * Exceptions from the pre-recycle hook are printed rather than thrown, so recycle still runs;
     * a null bitmap fails at recycle.
     */
    public static void recycleSafely(final Bitmap bitmap) {
        try {
            onBeforeRecycle(bitmap);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    public static void onBeforeRecycle(final Bitmap bitmap) {
    }


}
