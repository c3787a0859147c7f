package com.dorsario.component.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.resource.ResourceIds;

import com.dorsario.component.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan loop of QrcodeScannerActivity: starts the preview, hands one frame at a time to
 * a DecodeHandler on its own thread, asks for the next frame after a miss, and gives a decoded
 * text to the activity (which then decides whether to go on, restart_preview).
 */
public final class CaptureActivityHandler extends Handler {

    private final QrcodeScannerActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private boolean scanning;

    public CaptureActivityHandler(QrcodeScannerActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) hints.putAll(baseHints);
        if (decodeFormats != null && !decodeFormats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null && !characterSet.isEmpty()) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = createDecodeHandler(activity, hints);
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /** DecodeHandler binds to the looper of the thread that builds it, so it is built on the decode thread. */
    private DecodeHandler createDecodeHandler(QrcodeScannerActivity activity, Map<DecodeHintType, Object> hints) {
        final DecodeHandler[] made = new DecodeHandler[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new Handler(decodeThread.getLooper()).post(() -> {
            made[0] = new DecodeHandler(activity, hints);
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return made[0];
    }

    private Handler decoder() {
        return decodeHandler;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == ResourceIds.decode_succeeded) {
            scanning = false;
            activity.onQrcodeScanned((String) message.obj);
        } else if (message.what == ResourceIds.decode_failed) {
            if (scanning) cameraManager.requestPreviewFrame(decoder(), ResourceIds.decode);
        } else if (message.what == ResourceIds.restart_preview) {
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        scanning = true;
        cameraManager.requestPreviewFrame(decoder(), ResourceIds.decode);
    }

    /** Stops the preview and the decoding; no message reaches the activity afterwards. */
    public void quitSynchronously() {
        scanning = false;
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, ResourceIds.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(ResourceIds.decode_succeeded);
        removeMessages(ResourceIds.decode_failed);
        removeMessages(ResourceIds.restart_preview);
    }
}
