package core.toolkit.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the path of the last camera photo and makes the thumbnails of a picked image.
 */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private String cameraPhotoPath;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** Where the camera was told to write its photo; null before any capture. */
    public String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    public void setCameraPhotoPath(String path) {
        cameraPhotoPath = path;
    }

    /**
     * Writes two JPEG thumbnails of the image beside it, at most 640 and 160 pixels on the long
     * side, and returns their paths, large first.
     */
    public String[] createThumbnails(String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) throw new IOException("Not an image: " + path);
        return new String[]{writeScaled(source, path, 640, "_thumb"), writeScaled(source, path, 160, "_thumb_small")};
    }

    private static String writeScaled(Bitmap source, String path, int maxSide, String suffix) throws IOException {
        float scale = Math.min(1f, (float) maxSide / Math.max(source.getWidth(), source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        int dot = path.lastIndexOf('.');
        File out = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + suffix + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        }
        return out.getAbsolutePath();
    }
}
