package com.alibaba.doraemon.image;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the image memory cache: sizes and one record per cached bitmap.
 */
public class ImageMemoryStatus {
    public long mMaxMemorySize;
    public long mMemorySize;
    public long mBitmapMemorySize;
    public List<BitmapStatus> mBitmapStatus = new ArrayList<BitmapStatus>();

    /**
     * One cached bitmap: its url and display mode, its size, the views showing it (a) and the
     * activities those views belong to (b).
     */
    public static class BitmapStatus {
        public String mUrl;
        public int mDisplayMode;
        public long mSize;
        public List<View> a;
        public List<String> b;
    }
}
