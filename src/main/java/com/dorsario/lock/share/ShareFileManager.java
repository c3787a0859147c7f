package com.dorsario.lock.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.dorsario.lock.nfclibrary.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image bytes for the share channels: JPEG encoding and decoding, and the files that channels
 * needing a local path (QQ) read.
 */
public class ShareFileManager {
    private static final ShareFileManager INSTANCE = new ShareFileManager();

    public static ShareFileManager getInstance() {
        return INSTANCE;
    }

    /** JPEG bytes of the bitmap at quality 100, recycling it when asked; null for a null bitmap. */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap decodeBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Loads the local image file into the target. */
    public static void loadImageInto(String path, Target<GlideDrawable> target) {
        Glide.with(Logger.getContext()).load(new File(path)).into(target);
    }

    /** Writes the bytes to share/NAME.jpg in the cache folder; returns its path, or null. */
    public String saveImage(String name, byte[] data) {
        Context context = Logger.getContext();
        if (context == null || data == null) {
            return null;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File folder = new File(dir, "share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
