package com.alibaba.doraemon.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Turns downloaded image bytes into a drawable. format is the image's url, type its display mode.
 */
public interface ImageDecoder {
    BitmapDrawable decode(ImageInputStream inputStream, String format, int type);
}
