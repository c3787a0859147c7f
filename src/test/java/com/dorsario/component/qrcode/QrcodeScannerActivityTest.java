/*
 * Robolectric tests of how QrcodeScannerActivity handles results, run with native graphics so
 * bitmaps are really encoded and decoded. setUp grants the camera permission and then builds the
 * activity. The gallery tests write a PNG into the cache folder, hand it to onImageChosen and give
 * the main looper 300 ms to decode it. A readable code finishes the screen with RESULT_OK and the
 * text under "qrcode_result"; a blank picture leaves the screen open. handleScanResult is called
 * directly to check that plain text is not returned but a link is.
 */
package com.dorsario.component.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorsario.component.imagechooser.api.ChosenImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScannerActivityTest {

    private QrcodeScannerActivity activity;

    @Before
    public void setUp() {
        // Granted before the activity is built, so it is created with camera access already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(QrcodeScannerActivity.class).setup().get();
    }

    private ChosenImage galleryImage(String text) throws Exception {
        // Encodes the text as a 300 by 300 pixel bitmap.
        Bitmap qr = QrCodeEncoder.createQrCode(text, 300, 300, null);
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value of 100 has no effect on it, so the decoder
            // reads exactly the pixels that were encoded.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChosenImage image = new ChosenImage();
        image.setFilePathOriginal(file.getAbsolutePath());
        return image;
    }

    @Test
    public void returnsTheCodeOfAPickedGalleryImage() throws Exception {
        activity.onImageChosen(galleryImage("terminus://key/share?id=42"), false);
        // The result must arrive within these 300 ms of looper time, or the asserts that follow
        // see an open screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("terminus://key/share?id=42", shadow.getResultIntent().getStringExtra("qrcode_result"));
    }

    @Test
    public void aPictureWithoutACodeKeepsTheScannerOpen() throws Exception {
        File file = new File(activity.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A fresh ARGB_8888 bitmap is fully transparent, so there is no code to find.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChosenImage image = new ChosenImage();
        image.setFilePathOriginal(file.getAbsolutePath());

        activity.onImageChosen(image, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void scannedTextThatIsNoLinkIsShownNotReturned() {
        // Text that is not a link stays on the screen and does not finish the activity.
        activity.handleScanResult("plain words");
        assertFalse(activity.isFinishing());

        activity.handleScanResult("https://example.com/visit");
        assertTrue(activity.isFinishing());
        assertEquals("https://example.com/visit", shadowOf(activity).getResultIntent().getStringExtra("qrcode_result"));
    }
}
