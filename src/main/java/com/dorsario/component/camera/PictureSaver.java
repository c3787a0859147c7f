/*
 * Singleton helper that decodes camera JPEG bytes into a bitmap, rotates it 90 degrees and writes
 * it back as a quality-100 JPEG file, returning that file's Uri. Target directories are created on
 * demand, and a decoding or rotation failure yields null.
 */
package com.dorsario.component.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class PictureSaver {

    private static PictureSaver mInstance;

    private PictureSaver() {
    }

    public synchronized static PictureSaver getInstance() {
        if (mInstance == null) {
            mInstance = new PictureSaver();
        }
        return mInstance;
    }

    /**
     * Missing parents are created recursively first; the result reflects only the mkdir of the
     * final directory, so it is false if that directory already exists.
     */
    public boolean createDirectories(File dirname) {
        if (!dirname.getParentFile().exists())
            createDirectories(dirname.getParentFile());
        return dirname.mkdir();
    }

    /**
     * The Uri is returned even when writing failed, because the IOException is only printed; an
     * existing file with the same name is overwritten.
     */
    public Uri saveBitmap(String location, String filename, Bitmap bitmap) {
        File dir = new File(location);
        if (!dir.exists())
            createDirectories(dir);
        File file = new File(dir, filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);         // 关闭流
        }
        return Uri.fromFile(file);
    }

    public Uri saveJpegData(byte[] jpegData, String location, String filename) {
        return decodeRotateAndSave(jpegData, location, filename);
    }

    public Uri decodeRotateAndSave(byte[] jpegData, String location, String filename) {
        Bitmap bitmap = null;
        try {
            // Undecodable data makes decodeByteArray return null, so the method returns null; if
            // decoding throws instead, bitmap stays null and the createBitmap call below fails
            // into its catch, which also returns null.
            SoftReference<Bitmap> reference = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length));
            bitmap = reference.get();
            if (bitmap == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap rotateBitmap = null;
        try {
            Matrix matrix = new Matrix();
            // The rotation is always 90 degrees clockwise; e.g. a 1920x1080 image is saved as
            // 1080x1920.
            matrix.setRotate(90);
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
        Uri uri = saveBitmap(location, filename, rotateBitmap);
        // Only the rotated copy is recycled, after it has been written to the file.
        rotateBitmap.recycle();
        return uri;
    }

    // 流的统一关闭处理
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name is fixed, so each save under it replaces the previously cached picture.
     */
    public static String getCachePictureName() {
        return "cache_picture.jpg";
    }
}
