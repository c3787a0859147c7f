/*
 * Hosts a camera preview on a SurfaceView and runs a photo-taking flow with tap-to-focus, a flash
 * torch, an album button and an animated shutter button. SurfaceHolder callbacks open the
 * CameraManager when the surface appears and close it when it goes away; onCreateView must run
 * first, because it binds the views, creates the manager and the WeakHandler and registers the
 * orientation listener. Touches on the control view focus at the tapped point. The shutter either
 * captures at once or first focuses at the screen centre, and a 1001 message on the handler acts
 * as a timed fallback. The focus and orientation helper classes read and write fields of this
 * fragment directly.
 */
package com.dorsario.component.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import lib.core.common.helper.PathUtils;
import app.lib.core.handler.WeakHandler;
import app.strings.DrawableIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.strings.StringResourceIds;
import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、二维码扫描基础类
 */
public abstract class CameraBaseFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, Camera.PictureCallback, BackPressHandler, WeakHandler.HandlerCallback {

    // 扫码模式
    public enum ScanTab {
        SCAN_QR,  // 扫码
        TAKE_PHOTO_EXERCISE;    // 拍照做题

        /**
         * Maps a position back to its constant and returns null for any index outside the enum, so
         * get(1) gives TAKE_PHOTO_EXERCISE and get(2) or get(-1) gives null.
         */
        public static ScanTab get(int index) {
            if (index > -1 && index < ScanTab.values().length) {
                return ScanTab.values()[index];
            }

            return null;
        }
    }

    // 默认
    public final int MODE_DEFAULT = 0;

    // 扫码
    public final int MODE_SCAN_QR = 1;
    // 拍照
    public final int MODE_TAKE_PHOTO = 2;

    // 保存图片路径和图片名称
    protected String savePath;
    /**
     * savePath and saveFileName start as the default save folder and a cache name, and
     * onCreateView replaces both when the "output" argument holds a full path.
     */
    protected String saveFileName;

    private SurfaceView surfaceView;                                        // 预览SurfaceView
    protected SurfaceHolder surfaceHolder;                                  // SurfaceView持有者
    protected WeakHandler mHandler;

    /**
     * Set from the scaled paging touch slop, and onTouch treats a horizontal drift above a quarter
     * of it as a move.
     */
    protected int touchSlop;
    public final String TAG = "CameraBaseFragment";
    /**
     * The X position of the last ACTION_DOWN, which ACTION_MOVE measures the drift against.
     */
    private int touchDownX;
    private boolean hasMoved;                                               // 触摸是否有移动
    private PowerManager powerManager;                                      // 控制是否让屏幕处于常亮
    /**
     * Created in onCreateView, acquired in onResume and released in onPause, so the screen stays
     * on only while the fragment is resumed.
     */
    private PowerManager.WakeLock wakeLock;                                 // 防止屏幕关闭

    protected View cameraControlView;                                       // 底部蒙版

    protected CameraManager mCameraManager;
    protected ImageView lightButton;                                        // 闪光灯按钮
    protected ImageView closeButton;                                        // 关闭按钮
    protected ImageView albumButton;                                        // 相册按钮
    protected ImageView takePhotoButton;
    /**
     * Set only by PreviewFocusCallback after a successful tap focus; once it is true, takePhoto
     * captures without focusing first.
     */
    boolean focusSucceeded = false;                                         // 对焦是否成功

    protected View controlBottomLayout;                                     // 底部工具栏
    protected CameraFocusImageView focusImageView;                          // 自动对焦框
    /**
     * Set by the first openCamera call and checked there, so the capture and the button disabling
     * run once even when both the focus callback and the delayed 1001 message reach openCamera.
     */
    protected boolean cameraOpened = false;                                 // 是否已拍照

    private boolean flashOn = false;                                        // 闪光灯状态
    /**
     * The last absolute rotation reported by OrientationListener, used as the start angle of the
     * next shutter button animation.
     */
    protected int orientation = 0;                                          // 当前屏幕方向

    /**
     * onCreateView recreates this listener if onDestroyView has set it to null.
     */
    protected DeviceOrientationManager.OrientationListener orientationListener = new OrientationListener(this);
    /**
     * Tap focus uses the preview callback, which records success, and the shutter's own focus uses
     * the take-photo callback, which captures whatever the outcome.
     */
    Camera.AutoFocusCallback previewFocusCallback = new PreviewFocusCallback(this);
    Camera.AutoFocusCallback tapFocusCallback = new TakePhotoFocusCallback(this);
    protected ScanTab scanTab;

    /**
     * 根据各种要求(处理速度、精度等)调整拍照和预览
     */
    @SuppressLint("NewApi")
    private void applyCameraMode(int mode) {
        // Does nothing until initCameraManager has run, and also does nothing when the camera
        // returns no parameters.
        if (mCameraManager == null) {
            return;
        }

        if (mode == MODE_DEFAULT || mode == MODE_TAKE_PHOTO) {
            Parameters cameraParams = mCameraManager.getParameters();
            if (cameraParams == null) {
                return;
            }
            // The default and take-photo modes use the same size rule for both the preview and the
            // picture, then write the parameters back in one call.
            int[] sizes = chooseBestSize(cameraParams.getSupportedPreviewSizes());
            cameraParams.setPreviewSize(sizes[0], sizes[1]);

            sizes = chooseBestSize(cameraParams.getSupportedPictureSizes());
            cameraParams.setPictureSize(sizes[0], sizes[1]);
            mCameraManager.setParameters(cameraParams);
        } else if (mode == MODE_SCAN_QR) {
            // Scan mode leaves the choice of parameters to the CameraManager.
            mCameraManager.setDesiredParameters();
        }
    }

    /**
     * 根据手机分辨率设置拍照和预览大小
     *
     * @param sizes 支持的Sizes
     * @return 宽和高
     */
    private int[] chooseBestSize(List<Camera.Size> sizes) {
        // Keeps the last size whose width and height are both at least the current best and whose
        // area is under three million pixels, so the result depends on the list order.
        int maxWidth = 0;
        int maxHeight = 0;
        int[] best = new int[]{maxWidth, maxHeight};
        // A null or empty list yields {0, 0}.
        if (sizes == null || sizes.size() < 1) {
            return best;
        }
        for (Camera.Size size : sizes) {
            // Example: for 1920x1080, 2560x1440 and 1280x720 in that order, 1920x1080 is taken,
            // 2560x1440 is rejected for its area of 3,686,400, and 1280x720 is smaller in both
            // sides, so the result is 1920x1080.
            if (size.width >= maxWidth && size.height >= maxHeight && size.width * size.height < 3000000) {
                maxWidth = size.width;
                maxHeight = size.height;
            }
        }

        best[0] = maxWidth;
        best[1] = maxHeight;

        return best;
    }

    /**
     * 二维码模块启动错误dialog
     */
    private void showOpenError() {
        // Shows the dialog only while the fragment is attached. Both the OK button and cancelling
        // the dialog finish the host activity.
        if (isAdded()) {
            CommonDialog commonDialog = new CommonDialog(getActivity());
            commonDialog.setTitle(getString(StringResourceIds.camera_open_error_title));
            commonDialog.setMessage(getActivity().getString(StringResourceIds.camera_open_error_des));
            commonDialog.setOkButtonDismissing(StringResourceIds.ok, new CloseClickListener(this));
            commonDialog.setOnCancelListener(new DialogCancelListener(this));
            commonDialog.show();
        }
    }

    /**
     * The capture is requested through mCameraManager.takePicture with this fragment as the
     * PictureCallback. A failure to capture shows the open-error dialog.
     */
    final void openCamera() {
        if (!cameraOpened) {
            try {
                mCameraManager.takePicture(this);
            } catch (Exception e) {
                e.printStackTrace();
                showOpenError();
            }
            // The shutter and side buttons are disabled even after a failed capture, and
            // cameraOpened is set either way.
            takePhotoButton.setEnabled(false);
            setButtonsEnabled(false);
        }
        cameraOpened = true;
    }

    /**
     * Looks up every control in the inflated layout and wires the click and touch listeners back
     * to this fragment. It must run before anything that touches the buttons, because
     * setButtonsEnabled and toggleFlash use these fields without null checks.
     */
    protected void bindViews(View containerView) {
        surfaceView = (SurfaceView) containerView.findViewById(ResourceIds.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        cameraControlView = containerView.findViewById(ResourceIds.camera_control_view);
        cameraControlView.setOnTouchListener(this);                                             // 监听屏幕触摸
        lightButton = (ImageView) containerView.findViewById(ResourceIds.camera_light);                // 闪光灯
        lightButton.setOnClickListener(this);
        // The flash button is hidden on devices that report no camera flash.
        if (!(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) { // 没闪光灯功能
            lightButton.setVisibility(View.GONE);
        }

        closeButton = (ImageView) containerView.findViewById(ResourceIds.camera_close);
        closeButton.setOnClickListener(this);

        albumButton = (ImageView) containerView.findViewById(ResourceIds.camera_album);
        albumButton.setOnClickListener(this);

        controlBottomLayout = containerView.findViewById(ResourceIds.camera_control_bottom_layout);    // 底部工具条
        focusImageView = (CameraFocusImageView) containerView.findViewById(ResourceIds.focus_image_view);
        takePhotoButton = (ImageView) containerView.findViewById(ResourceIds.camera_take_photo);       // 拍照按钮
        takePhotoButton.setOnClickListener(this);
    }

    /**
     * 拍照按钮旋转动画效果
     *
     * @param newRotation 新的角度
     * @param oldRotation 旧的角度
     */
    public void rotateTakePhotoButton(int newRotation, int oldRotation) {
        // An unchanged angle produces no animation.
        if (newRotation == oldRotation) {
            return;
        }

        // Uses the NineOldAndroids ObjectAnimator to turn the "rotation" property from the old
        // angle to the new one over 500 ms.
        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(takePhotoButton, "rotation", new float[]{oldRotation, newRotation});
        animator.setDuration(500L);
        animator.start();
    }

    protected void initCameraManager() {
        mCameraManager = new CameraManager(getActivity());
    }

    /**
     * 切换闪光灯
     *
     * @return true 闪灯是打开; false 闪光灯是关闭
     */
    public boolean toggleFlash() {
        // Returns the flash state after the change, or the unchanged state when there is no camera
        // manager.
        if (mCameraManager != null) {
            Parameters parameters = mCameraManager.getParameters();
            if (flashOn) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                lightButton.setImageResource(DrawableIds.camera_light_off);
                flashOn = false;
            } else {
                // Torch mode keeps the light on continuously during preview instead of firing only
                // at capture.
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                lightButton.setImageResource(DrawableIds.camera_light_on);
                flashOn = true;
            }
            mCameraManager.setParameters(parameters);
        }

        return flashOn;
    }


    /**
     * 启动相机
     */
    protected synchronized void startCamera() {
        // Synchronized with stopCamera. The camera opens only while the fragment is both added and
        // resumed, so a surface that appears before onResume leaves the camera closed.
        if (!isAdded() || !isResumed()) {
            return;
        }

        // Opening and starting preview happen only when the driver is closed, and the camera mode
        // is applied after a new open even if opening threw.
        if (!mCameraManager.isOpen()) {
            try {
                mCameraManager.openDriver(surfaceHolder);
                mCameraManager.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                showOpenError();
            }

            updateCameraMode();
        }

        // Buttons are re-enabled on every call, which undoes the disabling done in surfaceCreated.
        setButtonsEnabled(true);
    }


    /**
     * 停止相机
     */
    protected synchronized void stopCamera() {
        // The preview callback is cleared before preview stops and the driver closes.
        if (mCameraManager.isOpen()) {
            mCameraManager.setPreviewCallback(null);
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
    }


    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1001 is the fallback that takePhoto posts 2000 ms after requesting focus. It is
            // ignored once the fragment is detached or the manager is gone, and otherwise ends in
            // openCamera.
            case 1001:
                if (!isAdded() || mCameraManager == null) {
                    return;
                }
                openCamera();
                break;
            default:
                break;
        }
    }


    /**
     * 根据扫码模式设置相机功能
     */
    protected void updateCameraMode() {
        // A null tab selects the default mode. The two tabs map to the scan and take-photo modes.
        if (scanTab == null) {
            applyCameraMode(MODE_DEFAULT);
        } else {
            if (scanTab.equals(ScanTab.SCAN_QR)) {
                applyCameraMode(MODE_SCAN_QR);
            } else if (scanTab.equals(ScanTab.TAKE_PHOTO_EXERCISE)) {
                applyCameraMode(MODE_TAKE_PHOTO);
            }
        }
    }

    /**
     * The shutter button is not part of this set, so the shutter stays disabled after openCamera
     * until something enables it separately.
     */
    public void setButtonsEnabled(boolean enabled) {
        lightButton.setEnabled(enabled);
        albumButton.setEnabled(enabled);
    }

    public void takePhoto() {
        // Nothing happens before the fragment is attached or after onDestroyView has cleared the
        // manager.
        if (!isAdded() || mCameraManager == null) {
            return;
        }

        // Focuses at the centre of the display, calculated from the window's display size.
        // openCamera then runs from whichever comes first: TakePhotoFocusCallback or the 1001
        // message after 2000 ms. For a 1080x1920 display the focus point is (540, 960).
        if (!focusSucceeded) {    // 若还未对焦成功，先对焦再拍摄
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            Point point = new Point(width / 2, height / 2);
            focusAt(point, tapFocusCallback);
            focusImageView.showAt(point);
            mHandler.sendEmptyMessageDelayed(1001, 2000);
        } else {
            openCamera();
        }
    }

    protected int getLayout() {
        return LayoutIds.camera_base_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindViews needs the inflated view, and the manager, handler,
        // orientation listener and wake lock must all exist before the surface callbacks or touch
        // events arrive.
        View contentView = inflater.inflate(getLayout(), container, false);

        bindViews(contentView);

        initCameraManager();

        savePath = PathUtils.getDefaultSavePath();
        saveFileName = PictureSaver.getCachePictureName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String fullPath = bundle.getString("output");
            if (!TextUtils.isEmpty(fullPath)) {
                // The "output" path is split at its last separator, so "dir/sub/pic.jpg" becomes
                // the file name "pic.jpg" and the folder "dir/sub".
                String fileName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
                String onlyPath = fullPath.substring(0, fullPath.lastIndexOf(File.separator));

                saveFileName = fileName;
                savePath = onlyPath;
            }
        }
        mHandler = new WeakHandler(this);
        ViewConfiguration configuration = ViewConfiguration.get(getActivity());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        // Needed because onDestroyView sets the listener to null while the fragment instance can
        // create its view again.
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this);
        }
        DeviceOrientationManager.getInstance(getActivity()).addListener(orientationListener);

        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A full wake lock, tagged with TAG, keeps the screen on at full brightness.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The holder is set to null first, so any later surfaceCreated call skips starting the
        // camera.
        surfaceView = null;
        surfaceHolder = null;

        DeviceOrientationManager.getInstance(getActivity()).removeListener(orientationListener);
        orientationListener = null;

        // The camera is stopped here as well as in surfaceDestroyed, and stopCamera checks isOpen,
        // so calling it twice is harmless.
        if (mCameraManager != null) {
            stopCamera();
        }
        mCameraManager = null;

        if (mHandler != null) {
            // Pending 1001 messages are removed so that a delayed fallback capture cannot run
            // after the view is gone.
            mHandler.removeMessages(1001);
            mHandler = null;
        }
    }

    @Override
    public void onPause() {
        // The lock is released before the superclass pause, matching its acquire after the
        // superclass resume.
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /**
     * Called when the album button is clicked. Subclasses decide how the album is opened.
     */
    public abstract void onAlbumClicked();

    @Override
    public void onClick(View v) {
        // Controls are told apart by their view id.
        if (v.getId() == ResourceIds.camera_light) {            // 闪光灯
            toggleFlash();
        } else if (v.getId() == ResourceIds.camera_take_photo) {    // 拍照
            takePhoto();
        } else if (v.getId() == ResourceIds.camera_close) {
            closeActivity();
        } else if (v.getId() == ResourceIds.camera_album) {       //从相册选取
            onAlbumClicked();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch that stays within a quarter of the touch slop horizontally counts as a tap. On
        // release or cancel, a tap focuses at the touch point.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal drift is measured, so a vertical drag still counts as a tap.
                if (Math.abs((int) (event.getX() - touchDownX)) > touchSlop / 4) {
                    hasMoved = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Point point = new Point((int) event.getX(), (int) event.getY());
                Rect bottomControlBarRect = new Rect();
                // If the release point lies inside the bottom toolbar's global visible rectangle,
                // the event is consumed and no focus happens.
                controlBottomLayout.getGlobalVisibleRect(bottomControlBarRect);
                if (bottomControlBarRect.contains(point.x, point.y)) {
                    return true;
                }

                if (hasMoved) {
                    break;
                }
                focusImageView.showAt(point);
                focusAt(point, previewFocusCallback);
                break;
        }

        // Returns true for every action, which keeps the following MOVE and UP events coming to
        // this listener after ACTION_DOWN.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The buttons are disabled until startCamera finishes, and startCamera enables them again
        // when it ends.
        if (surfaceHolder != null) {
            setButtonsEnabled(false);
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // On surface loss the flash is switched off and the button icon reset, so flashOn matches
        // the hardware when the camera opens again, and then the camera is stopped.
        if (mCameraManager != null) {
            Parameters parameters = mCameraManager.getParameters();
            if (parameters != null) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCameraManager.setParameters(parameters);
                flashOn = false;
                if (lightButton != null) {
                    lightButton.setImageResource(DrawableIds.camera_light_off);
                }
            }
        }

        if (mCameraManager != null) {
            stopCamera();
        }
    }

    /**
     * 通过点击实现对焦
     *
     * @param point 对焦位置
     */
    @SuppressLint("NewApi")
    public void focusAt(Point point, Camera.AutoFocusCallback callback) {
        // The touch point is converted into one focus area in the camera's -1000..1000 coordinate
        // space and focus is requested with the given callback. If there are no parameters or the
        // device supports no focus areas, it focuses without an area.
        if (mCameraManager == null) {
            return;
        }
        Parameters parameters = mCameraManager.getParameters();
        if (parameters != null && parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Example at density 2: the half side is 200 and the limit is ±1000. A tap at the
            // centre of the preview gives the area (-200, -200, 200, 200) with weight 100.
            int halfLength = DensityUtil.dip2px(getActivity(), 100);
            int focalPoint = 1000;
            // Math.max(1, …) avoids dividing by zero before the surface is laid out. A tap at x =
            // 0 maps to -1000, and a tap at the full width maps to +1000.
            int centerX = point.x * 2 * focalPoint / Math.max(1, surfaceView.getWidth()) - focalPoint;
            int centerY = point.y * 2 * focalPoint / Math.max(1, surfaceView.getHeight()) - focalPoint;
            // Clamping keeps the whole square inside the range: with halfLength 200, a tap at (0,
            // 0) moves the centre to (-800, -800), giving the area (-1000, -1000, -600, -600).
            centerX = Math.max(-focalPoint + halfLength, Math.min(focalPoint - halfLength, centerX));
            centerY = Math.max(-focalPoint + halfLength, Math.min(focalPoint - halfLength, centerY));
            int left = centerX - halfLength;
            int top = centerY - halfLength;
            int right = centerX + halfLength;
            int bottom = centerY + halfLength;
            focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(focusAreas);
            mCameraManager.setParameters(parameters);
            mCameraManager.requestAutoFocus(callback);
        } else {
            mCameraManager.requestAutoFocus(callback);
        }
    }
}
