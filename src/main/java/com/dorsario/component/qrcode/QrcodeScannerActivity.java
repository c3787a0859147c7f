/*
 * Camera screen that scans QR codes from the live preview or from a picked gallery image. onCreate
 * builds the layout, scan-line animation and title-bar buttons, fills the list of values to try on
 * picked images, and requests camera permission. Once the preview surface exists, initCamera opens
 * the camera, maps the on-screen crop frame into camera-frame pixels for DecodeHandler, and
 * creates the capture handler; onPause closes both. handleScanResult returns URLs with an allowed
 * scheme to the caller and shows any other text in a dialog, and closing that dialog restarts the
 * preview.
 */
package com.dorsario.component.qrcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.imagechooser.api.FileUtils;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.strings.DrawableIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.strings.StringResourceIds;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.qrcode.camera.CameraManager;
import com.dorsario.component.views.AppTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class QrcodeScannerActivity extends BaseActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks, ImageChooserListener {

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean surfaceInitialized;
    private final String TAG = QrcodeScannerActivity.class.getSimpleName();
    private InactivityTimer inactivityTimer;

    /**
     * Recomputed on each onResume; true only when the ringer mode is normal.
     */
    private boolean beepEnabled;
    private boolean vibrate;

    /**
     * Created in initCamera and nulled in onPause; DecodeHandler checks it for null before sending
     * results.
     */
    CaptureActivityHandler handler;
    /**
     * Filled with 1, 2 and 4 in onCreate and tried in that order by ImageDecodeRunnable.
     */
    List<Integer> decodeFormats;

    /**
     * Crop rectangle in rotated camera-frame pixels; all values stay 0 until initCamera sets them
     * and then sets cropReady.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout mContainer = null;
    private RelativeLayout cropLayout = null;
    private boolean cropReady = false;
    ImageView scanLine;
    boolean flag = true;
    /**
     * Path returned by chooseImage, kept so onActivityResult can give it to a chooser it rebuilds.
     */
    private String imagePath;
    private ImageChooserManager imageChooser;

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new RewindOnCompletionListener(this);

    @SuppressLint("MissingPermission")
    private void vibrateDevice() {
        if (vibrate) {
            // Vibrates for 200 ms; vibrate is set to true on every onResume.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * Builds a new chooser on each call, so the request code given here is the one later matched
     * in onActivityResult; failures to start the picker are only printed.
     */
    final void openImageChooser(int requestCode) {
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);
        try {
            imagePath = imageChooser.chooseImage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    /**
     * Restarts the inactivity countdown so the five minutes run from the latest scan.
     */
    public void onQrcodeScanned(String result) {
        inactivityTimer.restartTimer();
        vibrateDevice();
        handleScanResult(result);
    }

    public void handleScanResult(String result) {
        String scheme = Uri.parse(result).getScheme();
        if (!TextUtils.equals(scheme, "terminus") && !TextUtils.equals("http", scheme)
                && !TextUtils.equals("https", scheme)) {
            Dialog dialog = new CommonDialog(QrcodeScannerActivity.this);
            View view = LayoutInflater.from(this)
                    .inflate(LayoutIds.qrcode_dialog_layout, null);
            TextView contentText = (TextView) view.findViewById(ResourceIds.qrcode_content);
            contentText.setText(result);
            dialog.setContentView(view);
            // Closing the dialog, including by touching outside it, has the capture handler
            // restart the preview after 2 seconds.
            dialog.setOnDismissListener(new ResumePreviewDismissListener(this));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("qrcode_result", result);
            // -1 is the value of RESULT_OK.
            setResult(-1, intent);
            finish();
        }
    }

    public void setCropReady(boolean cropReady) {
        this.cropReady = cropReady;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public boolean isCropReady() {
        return cropReady;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 291) {
                // If openImageChooser did not run in this instance, a new chooser is built and
                // given the stored image path before it handles the result.
                if (imageChooser == null) {
                    imageChooser = new ImageChooserManager(this, requestCode, false);
                    imageChooser.setListener(this);
                    imageChooser.setImagePath(imagePath);
                }
                imageChooser.handleActivityResult(requestCode, data);
            }
        } else {
            Log.i(TAG, "onActivityResult : resultCode" + resultCode);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_qr_scan);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        surfaceInitialized = false;
        inactivityTimer = new InactivityTimer(this);
        mContainer = (RelativeLayout) findViewById(ResourceIds.capture_containter);
        cropLayout = (RelativeLayout) findViewById(ResourceIds.capture_crop_layout);
        scanLine = (ImageView) findViewById(ResourceIds.capture_scan_line);

        // Moves the scan line from one parent height above its place to one below, repeating
        // linearly every 2 seconds.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT,
                1f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);

        AppTitleBar appTitleBar = (AppTitleBar) findViewById(ResourceIds.titlebar);
        appTitleBar.setOnBackPressHandler(new NavigationBackListener(this));
        appTitleBar.setTitle(getString(StringResourceIds.check_qrcode));
        appTitleBar.setTitleColor(Color.WHITE);
        appTitleBar.setNavigationButton(DrawableIds.titlebar_back_white_normal,  new FinishClickListener(this));
        appTitleBar.setBackgroundColor(Color.TRANSPARENT);
        Glide.get(getApplicationContext()).clearMemory();

        findViewById(ResourceIds.tv_ar).setOnClickListener(new ArPlaybackClickListener(this));
        appTitleBar.addActionButton(DrawableIds.camera_album_selector,  new ImageChooserClickListener(this));
        ImageChooserBase.setTempDirectory(
                FileUtils.getDiskCacheDir(this, "user.tmp.Media").getAbsolutePath());

        decodeFormats = new ArrayList<>();
        decodeFormats.add(1);
        decodeFormats.add(2);
        decodeFormats.add(4);
        // Request code 100; a denial leads to onPermissionsDenied, which opens a settings dialog.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 100, Manifest.permission.CAMERA)
                    .build());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so a pending task cannot finish the activity after it is
        // destroyed.
        inactivityTimer.shutdown();
        scanLine.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onError(String s) {
        Log.i(TAG, "onError : " + s);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling after quitSynchronously makes DecodeHandler drop late results; closeDriver then
        // releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommonDialog.showSettingsDialog(this,
                "\u8bf7\u5f00\u542f\u6444\u50cf\u5934\u7684\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(ResourceIds.capture_preview)).getHolder();
        if (surfaceInitialized) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera;
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Needed for camera preview on platforms before API 11; later versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        beepEnabled = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate-only ringer modes turn the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        vibrate = true;
        StatsReporter.reportEventValue(getApplicationContext()
                , TrackingLabels.ClickScanQrCode, TrackingLabels.QrCode);
    }


    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!surfaceInitialized) {
            surfaceInitialized = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for a new surface rather than using a destroyed one.
        surfaceInitialized = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);

            Point point = CameraManager.get().getCameraResolution();
            // Width and height are swapped because the camera reports a landscape size and
            // DecodeHandler rotates frames a quarter turn; with a 1280x720 resolution, a 1080x1920
            // container and a 540x540 crop at (270, 480), this gives x=270*720/1080=180,
            // y=480*1280/1920=320, and a 360x360 crop, using truncating integer division.
            int width = point.y;
            int height = point.x;
            int x = cropLayout.getLeft() * width / mContainer.getWidth();
            int y = cropLayout.getTop() * height / mContainer.getHeight();
            int cropWidth = cropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / mContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setCropReady(true);
        } catch (IOException ioexception) {
            ToastUtil.show("\u8bf7\u5f00\u542f\u6444\u50cf\u5934\u7684\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd",
                    QrcodeScannerActivity.this);
            return;
        } catch (RuntimeException euThrowable) {
            ToastUtil.show("\u8bf7\u5f00\u542f\u6444\u50cf\u5934\u7684\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd",
                    QrcodeScannerActivity.this);
            // Each failure returns before the capture handler is created, so no preview decoding
            // starts.
            return;
        }
        // Creates only one handler per resume; onPause sets it back to null.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, null, null, "", CameraManager.get());
        }
    }

    /**
     * The scanned text reaches the fragment's onActivityResult under "qrcode_result" with the
     * given request code.
     */
    public static void launch(Fragment fragment, int requestCode) {
        android.content.Intent intent = new Intent(fragment.getContext(), QrcodeScannerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onImageChosen(ChosenImage image, boolean flag) {
        // Runs the decode 200 ms later on the main thread through the container view's message
        // queue.
        mContainer.postDelayed(new ImageDecodeRunnable(this, image), 200L);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {}
}
