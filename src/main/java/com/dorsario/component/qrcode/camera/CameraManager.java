package com.dorsario.component.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dorsario.component.qrcode.camera.open.CameraFactory;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding.
 */
public final class CameraManager {

	/**
	 * If reading the SDK level throws NumberFormatException, 10000 is used instead, so the value
	 * compares above any real API level.
	 */
	private static final String TAG = "e";
	/**
	 * Stays null until init() runs, so get() returns null before that.
	 */
	private static CameraManager cameraManager;
	final static int SDK_INT;

	static {
		int sdkInt;
		try {
			sdkInt = Build.VERSION.SDK_INT;
		} catch (NumberFormatException nfe) {
			sdkInt = 10000;
		}
		SDK_INT = sdkInt;
	}

	private final Context context;
	private final CameraConfigurationManager configManager;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;
	private int requestedFramingWidth;
	private int requestedFramingHeight;
	/**
	 * Preview frames are delivered here, which we pass on to the registered handler.
	 * Make sure to clear the handler so it will only receive one message.
	 */
	private final PreviewCallbackHandler previewCallback;
	private AutoFocusManager autoFocusManager;

	private CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewCallbackHandler(configManager);
	}

	/**
	 * Gets the CameraManager singleton instance.
	 *
	 * @return A reference to the CameraManager singleton.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Only the first call creates the instance. Later calls, even with a different Context, are
	 * ignored.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public Point getCameraResolution() {
		return configManager.getCameraResolution();
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public synchronized void closeDriver() {
		// The camera is released and set to null so the next openDriver opens a fresh one.
		// initialized stays true, so the configuration is not read again.
		if (camera != null) {
			camera.release();
			camera = null;
			// Clear these each time the camera is closed, so that a requested scanning rect
			// is forgotten.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Sets the scanning rectangle dimensions explicitly, rather than determining them
	 * automatically based on screen resolution.
	 *
	 * @param width  The width in pixels to scan.
	 * @param height The height in pixels to scan.
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		// Before the first openDriver the screen resolution is unknown, so the size is stored and
		// applied there. The size is clamped to the screen and centred. For example, a 1080x1920
		// screen with a 600x600 request gives the rect (240, 660, 840, 1260).
		if (initialized) {
			Point screenResolution = configManager.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated manual framing rect: " + framingRect);
			// Cleared so the preview-space rect is recomputed from the new framing rect.
			framingRectInPreview = null;
		} else {
			requestedFramingWidth = width;
			requestedFramingHeight = height;
		}
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 *
	 * @param holder The surface object which the camera will draw preview frames into.
	 * @throws IOException Indicates the camera driver failed to open.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// An already open camera is reused. If CameraFactory.open() returns null, an IOException
		// is thrown and camera stays null.
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = CameraFactory.open();
			if (theCamera == null) {
				throw new IOException();
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);

		// The camera parameters are read only on the first open. A pending manual size is applied
		// afterwards, because it needs the screen resolution. It is then zeroed so it is not
		// applied again.
		if (!initialized) {
			initialized = true;
			configManager.initFromCameraParameters(theCamera);
			if (requestedFramingWidth > 0 && requestedFramingHeight > 0) {
				setManualFramingRect(requestedFramingWidth, requestedFramingHeight);
				requestedFramingWidth = 0;
				requestedFramingHeight = 0;
			}
		}

		// The current parameters are saved before the desired ones are applied, so they can be
		// restored if the camera rejects them. If there is nothing to save, a rejection is only
		// logged.
		Camera.Parameters parameters = theCamera.getParameters();
		String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save
																						// these,
																						// temporarily
		try {
			configManager.setDesiredCameraParameters(theCamera, false);
		} catch (RuntimeException re) {
			// Reset:
			Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
			Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
			if (parametersFlattened != null) {
				parameters = theCamera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					theCamera.setParameters(parameters);
					// Second attempt after restoring, this time with the safe-mode flag set.
					configManager.setDesiredCameraParameters(theCamera, true);
				} catch (RuntimeException re2) {
					// Well, darn. Give up
					Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
				}
			}
		}

	}

	/**
	 * Tells the camera to start drawing preview frames.
	 */
	public synchronized void startPreview() {
		// Starting twice is ignored. Autofocus is created only after preview is running.
		Camera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			previewing = true;
			autoFocusManager = new AutoFocusManager(context, camera);
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public synchronized void stopPreview() {
		// Autofocus is stopped before the preview stops. The handler is cleared so a frame still
		// in flight is not delivered.
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * Asks the camera hardware to execute the call-back you passed when camera preview frames are
	 * ready.
	 *
	 * @param handler The Handler to send the message to.
	 * @param message The what field of the message to be sent.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		// Ignored unless previewing. The one-shot callback yields at most one frame per request,
		// so callers must ask again for each frame.
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			previewCallback.setHandler(handler, message);
			theCamera.setOneShotPreviewCallback(previewCallback);
		}
	}

}
