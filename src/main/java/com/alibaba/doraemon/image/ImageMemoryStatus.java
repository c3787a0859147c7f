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
     * One cached bitmap: its url and display mode, its size, the views showing it and the
     * activities those views belong to.
     */
    public static class BitmapStatus {
        public String mUrl;
        public int mDisplayMode;
        public long mSize;
        public List<View> mViews;
        public List<String> mActivityNames;
    }
}
