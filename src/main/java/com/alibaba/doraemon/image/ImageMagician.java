/*
 * Declares the image service that views and list views call to show images by url.
 * setImageDrawable fills an ImageView and setImageBackground any View, each with an optional
 * AbsListView, display mode, forced reload, huge-download flag and custom headers. The setLocal
 * variants take no download options. Other methods prefetch or cancel prefetches, add, clone, read
 * and remove cache entries, report memory use, install an ImageDecoder, manage ImageEventListeners
 * and unbind the views of an Activity.
 */
package com.alibaba.doraemon.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Map;

/**
 * Loads images by url into views, through a memory cache, a disk cache and the network.
 */
public interface ImageMagician {
    void cancelPreDownloadImage(String url, boolean useLocalCacheOnly);

    boolean clearDiskCache();

    /**
     * Two overloads: one takes a memory amount as a long, the other a fraction as a float; a
     * literal such as 0.5f selects the float form.
     */
    void clearMemoryCache(long memorySpace);

    void clearMemoryCache(float percent);

    void cloneBitmpaInCache(String url, String sourceUrl);

    void cloneBitmpaInCache(String url, String sourceUrl, int displayMode);

    /**
     * Returns an ImageMemoryStatus holding sizes and one BitmapStatus per cached bitmap.
     */
    ImageMemoryStatus dumpImageMemory();

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url);

    /**
     * The bytesLen forms pass a length for the byte array alongside it, next to the forms that
     * pass only the array.
     */
    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int bytesLen, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url, int displayMode);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int bytesLen, String url, int displayMode);

    void fillImage2Cache(String url, String localUrl);

    long getImageBitmapMemorySize();

    ImageInputStream getImageCache(String url);

    long getImageMaxMemSize();

    long getImageMemorySize();

    boolean hasImageCache(String url);

    void preDownloadImage(String url, boolean markHuge, Map<String, String> header);

    /**
     * Adds a request name to the prefetch call above.
     */
    void preDownloadImage(String url, String requestName, boolean markHuge, Map<String, String> customHeaders);

    void registerEventListener(ImageEventListener eventListener);

    void removeImageCache(String url);

    void setDecoder(ImageDecoder decoder);

    void setFastScrollEnabled(AbsListView listView, boolean enable);

    /**
     * Short form of the seven-argument setImageBackground, without display mode, reload,
     * huge-download or header arguments.
     */
    void setImageBackground(View container, String url, AbsListView listView);

    void setImageBackground(View container, String url, AbsListView listView, int displayMode,
            boolean forceReloadImageData, boolean markHugeDownload, Map<String, String> customHeaders);

    /**
     * Short form of the seven-argument setImageDrawable, without display mode, reload,
     * huge-download or header arguments.
     */
    void setImageDrawable(ImageView container, String url, AbsListView listView);

    void setImageDrawable(ImageView container, String url, AbsListView listView, int displayMode,
            boolean forceReloadImageData, boolean markHugeDownload, Map<String, String> customHeaders);

    void setLocalImageBackground(View container, String url, AbsListView listView, int displayMode,
            boolean forceReloadImageData);

    void setLocalImageDrawalbe(ImageView container, String url, AbsListView listView, int displayMode,
            boolean forceReloadImageData);

    void unBindViews(Activity activity);

    void unregisterEventListener(ImageEventListener eventListener);
}
