/*
 * Runs an identity-check screen. Depending on the verify state passed in, it either collects
 * photos of the front and back of an ID or shows the already verified name and card number.
 * Tapping a photo slot records the chosen side in isFrontSelected and opens PhotoPopupWindow. The
 * camera result (request 2) or gallery result (request 3) is decoded, shown in that slot and saved
 * through BitmapUtils; once both sides have a saved path, submit is enabled. Submitting passes
 * both paths to a RealNameCheckPresenterView, whose callbacks here report upload success, errors
 * and the loaded real-name details.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.Presenter;
import app.redpacket.presenter2.RealNameCheckPresenter;
import app.util.ErrorLogManager;
import app.view.RealNameCheckPresenterView;
import app.view.RealNameCheckView;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.ui.util.BitmapUtils;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketui.ui.base.RPBaseFragment;
import com.easemob.redpacketui.widget.PhotoPopupWindow;

import java.io.File;

public class VerifyIdentityFragment extends RPBaseFragment implements View.OnClickListener, RealNameCheckView, HintDialogFragment.OnHintActionListener {
    /**
     * Static, so the file path chosen in openCamera is still available when onActivityResult
     * handles request 2, even if this instance was recreated while the camera was open.
     */
    private static String pendingPhotoPath = "";

    private ImageView frontPictureView;
    private ImageView backPictureView;
    private Button submitButton;
    PhotoPopupWindow photoPopup;
    /**
     * true targets the front slot. onClick sets it before opening the popup, and onActivityResult
     * reads it when a picture arrives.
     */
    private boolean isFrontSelected = true;
    /**
     * Holds paths returned by BitmapUtils.saveBitmap, not the source files; updateSubmitState
     * requires both to be non-empty.
     */
    private String frontImagePath = "";
    private String backImagePath = "";
    private TextView uploadStateText;
    /**
     * 审核状态
     */
    private int verifyState;
    private String failMessage = "";
    /**
     * Public and static, so it can be read from outside any instance; set true on upload success
     * and false on upload error.
     */
    public static boolean uploadInProgress;

    public static VerifyIdentityFragment newInstance(int verifySuccess, String errorMsg) {
        VerifyIdentityFragment mNoRealNameFragment = new VerifyIdentityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args_verify_state", verifySuccess);
        bundle.putString("args_verify_fail_message", errorMsg);
        mNoRealNameFragment.setArguments(bundle);
        return mNoRealNameFragment;
    }

    /**
     * Clears the in-progress flag and loading, then shows only errorMsg.
     */
    @Override
    public void onUploadError(String msg, String errorMsg) {
        uploadInProgress = false;
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void onBankInfoError(String msg, String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onIdPhotoUploaded(String message) {
        // Locks the form: submit and both photo slots stop responding, and the button shows the
        // review text. Confirming the hint dialog closes the screen through onConfirm.
        uploadInProgress = true;
        hideLoading();
        submitButton.setEnabled(false);
        frontPictureView.setClickable(false);
        backPictureView.setClickable(false);
        submitButton.setText(StringResourceIds.msg_review_going);
        HintDialogFragment hintDialog = HintDialogFragment.newInstance(getString(StringResourceIds.upload_success_review_going)
                , 102);
        hintDialog.setListener(this);
        if (getActivity() != null) {
            hintDialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    @Override
    public void onRealNameLoaded(String userName, String cardNo) {
        ((TextView) getView().findViewById(ViewIds.tv_vi_real_name)).setText(userName);
        ((TextView) getView().findViewById(ViewIds.tv_vi_id_card)).setText(cardNo);
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }

    /**
     * Creates the popup once and reuses it afterwards; the Activity window is dimmed to alpha 0.2
     * before the popup appears at the bottom.
     */
    public void showPhotoPopup(View parent) {
        if (photoPopup == null) {
            photoPopup = new PhotoPopupWindow(context, new MenuClickListener(this));
            photoPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        setWindowAlpha(0.2f);
        photoPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments, verifyState stays 0, which takes the upload branch.
        if (getArguments() != null) {
            verifyState = getArguments().getInt("args_verify_state");
            failMessage = getArguments().getString("args_verify_fail_message");
        }
        // Only this branch looks up the photo views, the button and the state text, so those
        // fields stay null when verifyState is 1.
        if (verifyState != 1) {
            view.findViewById(ViewIds.layout_no_verify).setVisibility(View.VISIBLE);
            frontPictureView = (ImageView) view.findViewById(ViewIds.iv_vi_front_picture);
            backPictureView = (ImageView) view.findViewById(ViewIds.iv_vi_behind_picture);
            submitButton = (Button) view.findViewById(ViewIds.btn_submit_review);
            uploadStateText = (TextView) view.findViewById(ViewIds.tv_vi_upload_state);
            // Disabled until updateSubmitState finds both saved paths.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            frontPictureView.setOnClickListener(this);
            backPictureView.setOnClickListener(this);
            // 审核失败提示
            if (verifyState == 2) {
                uploadStateText.setText(failMessage);
            }
        } else {
            view.findViewById(ViewIds.layout_no_verify).setVisibility(View.GONE);
            view.findViewById(ViewIds.layout_pass_verify).setVisibility(View.VISIBLE);
            // 已通过审核, 检查绑定信息
            ((RealNameCheckPresenterView) presenter).checkBind();
        }
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_verify_dentity;
    }

    @Override
    public Presenter createPresenter() {
        return newVerifyPresenter();
    }

    /**
     * Creates the image directory if needed, names a file in it, and asks the camera app to write
     * there through EXTRA_OUTPUT. The path is kept in pendingPhotoPath because the image is read
     * back from that file. A null directory shows error_sd_card, and a missing camera app is
     * caught and only logged.
     */
    public void openCamera() {
        Intent intent;
        try {
            File appDir = ErrorLogManager.getInstance().getImagePath();
            if (appDir != null) {
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File captureFile = new File(appDir, ErrorLogManager.getInstance().generateImageName());
                pendingPhotoPath = captureFile.getAbsolutePath();
                Uri uri = Uri.fromFile(captureFile);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 2);
            } else {
                showToast(this.context.getString(StringResourceIds.error_sd_card));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfirm() {
        // 点击上传成功后的确认, 关闭页面
        getActivity().onBackPressed();
    }

    @Override
    public void onCancel() {

    }

    /**
     * Accepts any image type; the chosen Uri comes back to onActivityResult under request 3.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }

    /**
     * 正反面照片都需要才能提交
     */
    public void updateSubmitState() {
        // Enables submit and hides the upload-state text once both sides have a saved path; with
        // either side missing, nothing changes.
        if (!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(backImagePath)) {
            submitButton.setEnabled(true);
            uploadStateText.setVisibility(View.GONE);
        }
    }

    public RealNameCheckPresenterView<RealNameCheckView> newVerifyPresenter() {
        return new RealNameCheckPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The capture was written to pendingPhotoPath, so the bitmap is read from that
                // file rather than from data.
                Bitmap bitmap = BitmapUtils.decodeFile(pendingPhotoPath);
                if (isFrontSelected) {
                    frontPictureView.setImageBitmap(bitmap);
                    frontImagePath = BitmapUtils.saveBitmap(context, bitmap);
                } else {
                    backPictureView.setImageBitmap(BitmapUtils.decodeFile(pendingPhotoPath));
                    backImagePath = BitmapUtils.saveBitmap(context, bitmap);
                }
                updateSubmitState();
            }
        }

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap;
                    // A Uri with an authority is resolved to a file path through the DATA column
                    // of a content-resolver query; a Uri without one is used as a file path
                    // directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        // 查询选择图片
                        Cursor cursor = context.getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        // 返回 没找到选择图片
                        if (null == cursor) {
                            showToast(context.getString(StringResourceIds.error_not_find_picture));
                            return;
                        }
                        // 光标移动至开头 获取图片路径
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            showToast(context.getString(StringResourceIds.error_not_find_picture));
                            return;
                        }
                        String picturePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        bitmap = BitmapUtils.decodeFile(picturePath);
                        // 设置到ImageView上
                        if (!isFrontSelected) {
                            backPictureView.setImageBitmap(bitmap);
                            backImagePath = BitmapUtils.saveBitmap(context, bitmap);
                        } else {
                            frontPictureView.setImageBitmap(bitmap);
                            frontImagePath = BitmapUtils.saveBitmap(context, bitmap);
                        }
                    } else {
                        bitmap = BitmapUtils.decodeFile(uri.getPath());
                        if (!isFrontSelected) {
                            backPictureView.setImageBitmap(bitmap);
                            backImagePath = BitmapUtils.saveBitmap(context, bitmap);
                        } else {
                            frontPictureView.setImageBitmap(bitmap);
                            frontImagePath = BitmapUtils.saveBitmap(context, bitmap);
                        }
                    }
                    updateSubmitState();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fast-click check covers submit and both photo slots.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Sends both saved paths; loading stays on until onIdPhotoUploaded or onUploadError hides
        // it.
        if (id == ViewIds.btn_submit_review) {
            ((RealNameCheckPresenterView) presenter).bindAccount(frontImagePath, backImagePath);
            showLoading();
        }
        if (id == ViewIds.iv_vi_front_picture) {
            isFrontSelected = true;
            showPhotoPopup(frontPictureView);
        }
        if (id == ViewIds.iv_vi_behind_picture) {
            isFrontSelected = false;
            showPhotoPopup(backPictureView);
        }
    }

    /**
     * 设置屏幕透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole Activity window, and the dimming stays until another call
        // sets it back.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

}
