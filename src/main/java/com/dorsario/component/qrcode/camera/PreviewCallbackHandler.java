/*
 * Forwards camera preview frames, one per registration, to a Handler as a message whose arg1 and
 * arg2 hold the configured camera resolution and whose obj holds the raw frame bytes. The handler
 * is cleared after each delivery, so setHandler must be called again before every frame wanted. A
 * frame that arrives with no handler or no resolution is only logged.
 */
package com.dorsario.component.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PreviewCallbackHandler implements Camera.PreviewCallback {

	private static final String TAG = "f";

	private final CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallbackHandler(CameraConfigurationManager config) {
		this.configManager = config;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		Handler thePreprocessHandler = previewHandler;
		if (cameraResolution != null && thePreprocessHandler != null) {
			Message message = thePreprocessHandler.obtainMessage(previewMessage,
					cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			previewHandler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
