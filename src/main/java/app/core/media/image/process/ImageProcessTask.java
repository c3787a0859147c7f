/*
 * Runs on a TaskExecutor worker: run takes the paths in order, and for each one process reads only
 * the image bounds. thumbnail then decodes the file twice at a power-of-two sample size, scales it
 * to the target edge and saves it. Failures stay per path, so one bad file yields an onError while
 * the rest still go on. Results and needCrop are handed back through a main-looper Handler.
 */
package app.core.media.image.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.FileUtils;
import com.selrovel.protocol.task.TaskExecutor;

import java.io.File;
import java.util.List;

/**
 * Turns picked or taken image files into ChosenImages: reads each image's size and writes a
 * thumbnail (at most 400 px) and a small thumbnail (at most 100 px) as JPEGs into the folder.
 * Each result, or the error of an unreadable file, goes to the callback on the main thread.
 */
public class ImageProcessTask extends TaskExecutor.Task {

    private static final int THUMBNAIL = 400;
    private static final int THUMBNAIL_SMALL = 100;

    private final List<String> paths;
    private final String folderName;
    private final boolean needCrop;
    private ImageProcessCallback callback;
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageProcessTask(List<String> paths, String folderName, boolean needCrop) {
        super("ImageProcessTask");
        this.paths = paths;
        this.folderName = folderName;
        this.needCrop = needCrop;
    }

    public void setCallback(ImageProcessCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        for (String path : paths) {
            try {
                ChosenImage image = process(path);
                mainHandler.post(() -> {
                    // The callback is read when the post runs on the main thread, so clearing it
                    // in between drops the result.
                    if (callback != null) callback.onImageProcessed(image, needCrop);
                });
            } catch (Exception e) {
                // The exception's message, such as the File not found or Cannot write texts thrown
                // below, becomes the reason.
                String reason = e.getMessage();
                mainHandler.post(() -> {
                    if (callback != null) callback.onError(reason);
                });
            }
        }
    }

    ChosenImage process(String path) throws Exception {
        if (path == null || !new File(path).exists()) {
            throw new Exception("File not found: " + path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only width and height without loading pixels; a file that is not an image leaves
        // them zero or negative, which the next check rejects.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new Exception("Not an image: " + path);
        }
        ChosenImage image = new ChosenImage();
        image.setFilePathOriginal(path);
        image.setMediaWidth(bounds.outWidth);
        image.setMediaHeight(bounds.outHeight);
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Strips the extension only when the dot is not the first character: IMG_1.png gives
        // IMG_1_thumb.jpg and IMG_1_thumb_small.jpg, while .nomedia stays whole.
        if (dot > 0) name = name.substring(0, dot);
        image.setFileThumbnail(thumbnail(path, bounds, THUMBNAIL, name + "_thumb.jpg"));
        image.setFileThumbnailSmall(thumbnail(path, bounds, THUMBNAIL_SMALL, name + "_thumb_small.jpg"));
        return image;
    }

    private String thumbnail(String path, BitmapFactory.Options bounds, int max, String fileName) throws Exception {
        int sample = 1;
        // Doubles the sample while both sides, halved again, stay at least max. For 4000x3000 with
        // max 400, it passes at 2 and 4 and stops at 8 (375 < 400), so sample is 4 and the decode
        // is about 1000x750.
        while (bounds.outWidth / (sample * 2) >= max && bounds.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new Exception("Cannot decode " + path);
        // Fits the longer side to max and never enlarges: that 1000x750 bitmap scales by 0.4 to
        // 400x300. Math.max(1, ...) keeps a very thin image from getting a zero side.
        float scale = Math.min(1f, (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String out = new File(folderName, fileName).getAbsolutePath();
        if (!FileUtils.saveToFile(scaled, out)) throw new Exception("Cannot write " + out);
        return out;
    }
}
