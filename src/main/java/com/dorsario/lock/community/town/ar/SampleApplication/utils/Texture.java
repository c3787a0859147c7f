/*
 * Decodes an image asset into its width, height and a direct buffer of RGBA bytes for upload as a
 * GL texture. mTextureID is a one-slot array for a texture name that this code leaves at 0.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** An RGBA image read from the app's assets, to be uploaded as a GL texture. */
public class Texture {
    public int mWidth;
    public int mHeight;
    public ByteBuffer mData;
    public int[] mTextureID = new int[1];

    /** Null when the asset is missing or is no image. */
    public static Texture loadFromAssets(String fileName, AssetManager assets) {
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Texture texture = new Texture();
            texture.mWidth = bitmap.getWidth();
            texture.mHeight = bitmap.getHeight();
            // Four bytes per pixel, in native byte order.
            texture.mData = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
            for (int p : pixels) {
                // getPixels gives packed ARGB ints; the shifts reorder them to R, G, B, A:
                // 0x80FF0000 becomes FF, 00, 00, 80.
                texture.mData.put((byte) (p >>> 16)).put((byte) (p >>> 8)).put((byte) p).put((byte) (p >>> 24));
            }
            // Puts leave the position at the end; rewind sets it back to 0 for the reader.
            texture.mData.rewind();
            return texture;
        } catch (IOException e) {
            return null;
        }
    }
}
