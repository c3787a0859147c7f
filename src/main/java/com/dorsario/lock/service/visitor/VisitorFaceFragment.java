/*
 * Collects a visitor's face photo and returns its uploaded URL to the caller. The image control
 * and the select controls check the camera permission, requesting it with code 100 if it is
 * missing, then open an ImageChooserManager with request code 296. The capture result goes from
 * onActivityResult back to that chooser, and onImageChosen posts a CheckImageFormatTask.
 * showFacePreview either sends large files to Luban compression, which reports to
 * FaceCompressCallback, or shows the file with Glide and keeps it in imageFile. Submit uploads
 * imageFile, keeps the returned fileUrl and posts ShowFaceDialogTask; setFaceResult returns that
 * URL and the launch index as the activity result.
 */
package com.dorsario.lock.service.visitor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorsario.component.imagechooser.api.FileUtils;
import app.dialog.CommonDialog;
import com.dorsario.lock.service.util.StatusBarUtils;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.internal.Util;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.imagechooser.api.ChooserFileUtils;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.binding.FaceCollectBinding;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.util.FileSizeUtil;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import rx.Observable;

public class VisitorFaceFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener, EasyPermissions.PermissionCallbacks {

    /**
     * Assigned by showFacePreview when a file is small enough to display directly; submit shows a
     * toast and refuses to upload while this is null.
     */
    File imageFile;
    /**
     * When non-empty, tapping the face image opens a preview of this path instead of opening the
     * chooser.
     */
    String faceImageUrl;
    private FaceCollectBinding binding;
    /**
     * 相机的临时地址
     */
    private String cachePath;

    private View view;
    private ImageChooserManager imageChooser;
    /**
     * URL from the last successful upload. It is null until an upload succeeds, and setFaceResult
     * sends whatever value it holds.
     */
    private String uploadedFaceUrl;

    /**
     * Filled from the extra.faceitem argument in onCreateView and sent back under the same key in
     * the result; -1 before that.
     */
    private int index = -1;

    /**
     * Each call replaces any previous chooser. chooseImage(1) returns the temporary capture path,
     * which is kept so a chooser can be rebuilt later. On an exception the error is only printed
     * and cachePath keeps its old value.
     */
    private void openImageChooser(int rCode) {
        imageChooser = new ImageChooserManager(this,rCode);
        imageChooser.setListener(this);
        try {
            cachePath = imageChooser.chooseImage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(String s) {

    }

    private void uploadFace(File file) {
        showProgress("上传中");
        String requestUrl = ApiClient.API_BASE_URL + "/VSMO/Common/File/Upload";
        sendRequest(FileUploader.upload(requestUrl,file, MediaType.parse("image/*"),null)
                .flatMap(rsp -> {
                    try {
                        Reader reader = rsp.body().charStream();
                        try {
                            return Observable.just((ApiResponse<UploadBean>) GsonHolder.getDefault()
                                    .fromJson(
                                            reader,
                                            new UploadBeanTypeToken(this).getType()));
                        } finally {
                            Util.closeQuietly(reader);
                        }
                    } catch (IOException e) {
                        return Observable.error(e);
                    }
                }), bean -> {
            dismissProgress();
            // A null response or an empty fileUrl counts as a failed upload. On success the dialog
            // is posted to the UI thread with runOnUiThread.
            if(bean != null && !TextUtils.isEmpty(bean.fileUrl)){
                uploadedFaceUrl = bean.fileUrl;
                getActivity().runOnUiThread(new ShowFaceDialogTask(this));
            }else{
                dismissProgress();
                ToastUtil.show("上传失败",getContext());
            }
        }, e -> {
            ToastUtil.show("上传失败", getContext());
            e.printStackTrace();
            dismissProgress();
        });
    }

    /**
     * The size check compares FileSizeUtil.getFileSize(path, 2) with 1024. Compressed output comes
     * back later through FaceCompressCallback. Only the direct branch sets imageFile, loads
     * ivSample with default_avatar_l as the placeholder and relabels the tip text.
     */
    final void showFacePreview(File file) {
        // large images are compressed first, smaller ones are shown directly
        if (FileSizeUtil.getFileSize(file.getPath(), 2) > 1024.0) {
            compressImage(file);
        } else {
            imageFile = file;
            DrawableRequestBuilder request = Glide.with(this).load(imageFile.getPath());
            request.placeholder(R.drawable.default_avatar_l);
            request.into(binding.ivSample);
            binding.tvFaceTip.setText("重新上传");
        }
    }

    /**
     * This only sets the activity result. The caller's onActivityResult receives it once the
     * activity finishes.
     */
    final void setFaceResult() {
        Intent intent = new Intent();
        intent.putExtra("extra.faceurl", uploadedFaceUrl);
        intent.putExtra("extra.faceitem", index);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * ignoreBy(100) sets Luban's size threshold, below which a file is not compressed. Output goes
     * to a compress directory derived from the file name, and the filter object decides which
     * inputs are processed. The result arrives asynchronously at FaceCompressCallback.
     */
    public void compressImage(File file) {
        top.zibin.luban.Luban.Builder builder = top.zibin.luban.Luban.with(getActivity());
        builder.load(file.getPath());
        builder.ignoreBy(100);
        builder.setTargetDir(ChooserFileUtils.getCompressDir(file.getName()));
        builder.setCompressListener(new FaceCompressCallback(this));
        builder.filter(new NotGifFilter(this));
        builder.launch();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns here without calling dismissProgress.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 701:
                break;
            case 702:
                data.getBooleanExtra("footprint.Concern", false);
                break;
            // Every other request code goes to the chooser, including 296 from openImageChooser.
            // If imageChooser is null, a new chooser is built for the same request code and
            // reinitialized with cachePath so that the captured file can be found.
            default:
                if (imageChooser == null) {
                    imageChooser = new ImageChooserManager(this, requestCode, false);
                    imageChooser.setListener(this);
                    imageChooser.reinitialize(cachePath);
                }

                if (imageChooser == null) {
                    imageChooser = new ImageChooserManager(this, requestCode, false);
                    imageChooser.setListener(this);
                    imageChooser.reinitialize(cachePath);
                }

                // The chooser reports the chosen image to this fragment through the listener set
                // above.
                imageChooser.handleActivityResult(requestCode, data);
                dismissProgress();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_face:
                // A non-empty faceImageUrl takes priority, so tapping the image previews the
                // existing photo instead of taking a new one.
                if(!TextUtils.isEmpty(faceImageUrl))
                    VisitorImagePreview.previewLocalImage(getActivity(),faceImageUrl,true);
                else if(EasyPermissions.hasPermissions(getActivity()
                        ,Manifest.permission.CAMERA)
                        ){
                    // 296 is the chooser request code and 100 is the permission request code.
                    // onPermissionsGranted opens the chooser with 296 whatever request code it
                    // receives.
                    openImageChooser(296);
                }
                else{
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(VisitorFaceFragment.this
                                    , 100, Manifest.permission.CAMERA).build());
                }
                break;
            // Unlike the image control, these two controls skip the preview check and always go to
            // capture.
            case R.id.visitor_face_text:
            case R.id.visitor_face_select:
                if(EasyPermissions.hasPermissions(getActivity()
                        ,Manifest.permission.CAMERA)
                        ){
                    openImageChooser(296);
                }
                else{
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(VisitorFaceFragment.this
                                    , 100, Manifest.permission.CAMERA).build());
                }
                break;
            case R.id.tv_visitor_submit:
                // Only the file held in imageFile is uploaded, so a submit made before a preview
                // has been shown stops here.
                if(imageFile == null){
                    Toast.makeText(getContext(),"请上传人脸照片",Toast.LENGTH_LONG).show();
                    return;
                }
                uploadFace(imageFile);

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_face,container,false);
        view = binding.getRoot();
        binding.setClickListener(this);
        // The chooser's temporary files go to the user_tmp_images disk cache directory; this is
        // set before any chooser is created.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(),"user_tmp_images").getAbsolutePath());

        // getArguments() must be non-null or this throws. launch puts the key into its bundle; if
        // the key is absent, getInt returns 0.
        index = getArguments().getInt("extra.faceitem");
        StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        AppTitleBar titleBar = (AppTitleBar) getActivity().findViewById(R.id.titlebar);
        if (titleBar != null){
            titleBar.setTitle("人脸照片");
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(),R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_attcard_title_blue));
            titleBar.setOnBackClickListener(new FaceBackListener(this));
        }
        // The root view is padded at the top by the status bar height; the status bar color is set
        // in onCreateView.
        getView().setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever its request code, shows the settings dialog.
        CommonDialog.showSettingsDialog(getActivity(),"请开启摄像头的权限，否则无法使用相关功能");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openImageChooser(296);
    }

    /**
     * The index goes into the fragment bundle and comes back in the result under extra.faceitem;
     * code is the caller's own request code for startActivityForResult.
     */
    public static void launch(BaseFragment fragment, int code,int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.faceitem", index);
        Intent intent = CommonFragmentActivity.createIntent(fragment.getContext(),  bundle, VisitorFaceFragment.class);
        fragment.startActivityForResult(intent,code);
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage,boolean rotate) {

        Log.i("VisitorFace","onImageChosen: " + chosenImage.getFileThumbnail());
        // The format check is posted with runOnUiThread so that it runs on the main thread
        // whichever thread delivers this callback.
        getActivity().runOnUiThread(new CheckImageFormatTask(this,chosenImage));

    }
}
