package app.core.media.image.process;

import com.dorsario.component.imagechooser.api.ChosenImage;

/**
 * Receives the results of an ImageProcessTask on the main thread.
 */
public interface ImageProcessCallback {
    void onImageProcessed(ChosenImage image, boolean needCrop);

    void onError(String reason);
}
