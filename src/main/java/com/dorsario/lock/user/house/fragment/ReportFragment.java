/*
 * Screen for reporting a user: the user picks one of four report categories, may attach up to nine
 * images, and submits. When images are attached, submitting first runs uploadImages as a
 * background task. That task fetches one upload token per image, posts each pending image to an
 * upload endpoint and records its key on the matching PicItem. Only when every item is marked
 * uploaded does submitReport send the user id, the category and the comma-joined keys. The token
 * and upload calls in flight are stored under the fragment's lock, so onDestroyView can cancel
 * them from the UI thread.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.rx.RxFactory;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.common.ui.toast.ToastUtil;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.bean.UploadFileBean;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apmem.tools.layouts.FlowLayout;

public class ReportFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener {
    /**
     * Report category set by the four category buttons, 1 to 4; 0 means none chosen yet and blocks
     * submission.
     */
    private int type = 0;
    private FlowLayout picContainer;
    ImageView addPicView;
    PopupWindow popupWindow;
    private ImageChooserManager imageChooser;
    private LockApiService2 reportService;
    private HaloButton commitButton;
    private String mUserId;

    /**
     * Value returned by chooseImage, kept so onActivityResult can rebuild a chooser from it when
     * imageChooser is null.
     */
    private String cameraPath;

    public ReportFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportService = ApiClient.getInstance().getHomeApi();
        Bundle args = getArguments();
        // Key must match the one written by startReport.
        mUserId = args.getString("REPORT_USER_ID");
        // The chooser's temp directory is set before any chooser opens, to a "user_tmp_images"
        // folder under the disk cache directory.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        initViews(view);
    }

    public void initViews(View view) {
        addPicView = (ImageView) view.findViewById(R.id.iv_add_pic);
        addPicView.setOnClickListener(this);
        picContainer = (FlowLayout) view.findViewById(R.id.ll_pic_container);
        view.findViewById(R.id.pornographic_harass).setOnClickListener(this);
        view.findViewById(R.id.chat_harass).setOnClickListener(this);
        view.findViewById(R.id.advert_harass).setOnClickListener(this);
        view.findViewById(R.id.sensitive_harass).setOnClickListener(this);
        commitButton = (HaloButton) view.findViewById(R.id.btn_report_commint);
        commitButton.setOnClickListener(this);
    }

    /**
     * 获取举报图片的本地路径，多个路径用,号分开
     */
    private String getImagePaths() {
        // Used only as an emptiness test in onClick: an empty selection yields an empty string.
        StringBuilder builder = new StringBuilder();
        int count = selectedImages.size();

        for (int i = 0; i < count; i++) {
            builder.append(selectedImages.get(i).filePath);
            if (i < count - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * 获取已上传图片的key，多个key用,号分开
     */
    private String getImageKeys() {
        // Items are joined in list order, so keys a and b give "a,b"; an empty list gives "",
        // which submitReport sends when no images were attached.
        StringBuilder builder = new StringBuilder();
        int count = selectedImages.size();

        for (int i = 0; i < count; i++) {
            builder.append(selectedImages.get(i).key);
            if (i < count - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Both fields are written by the background upload task and read by onDestroyView, so every
     * access is synchronized on this fragment.
     */
    private ArrayList<Call> uploadCalls = new ArrayList<>();
    private retrofit.Call currentCall;

    /**
     * 先获取上传凭证，再逐张上传尚未上传的图片，全部上传成功时返回true
     */
    private boolean uploadImages() throws IOException, URISyntaxException {
        // One token is requested per selected image, including ones already uploaded, so token i
        // lines up with list item i in the loop below.
        retrofit.Call<ApiResponse<ArrayList<UploadFileBean>>> call =
                reportService.getUploadToken("jpg", "social", selectedImages.size());
        // Stored before the blocking execute so onDestroyView can cancel it while it waits.
        synchronized (this) {
            currentCall = call;
        }
        retrofit.Response<ApiResponse<ArrayList<UploadFileBean>>> tokenResponse = call.execute();
        synchronized (this) {
            currentCall = null;
        }
        // If the token request fails, nothing is posted and the result depends only on items
        // marked uploaded by an earlier attempt.
        if (tokenResponse.isSuccess() && tokenResponse.body().isSuccess()) {
            for (int i = 0; i < selectedImages.size(); i++) {
                // Stops between images once the host activity is gone or finishing, reporting
                // failure.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                PicItem item = selectedImages.get(i);
                UploadFileBean token = tokenResponse.body().data.get(i);
                // Items uploaded earlier keep their key and are skipped, so a retry posts only the
                // failures; e.g. with three images where the second failed, the next tap re-posts
                // only that one, using token 1 of the fresh batch.
                if (!item.uploaded) {
                    // filePath is parsed as a URI string; a malformed value throws and reaches the
                    // error callback in onClick.
                    File file = new File(new URI(item.filePath));
                    RequestBody requestBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("file", "image.png",
                                    RequestBody.create(MediaType.parse("image/png"), file))
                            .addFormDataPart("key", token.params.paramsKey)
                            .addFormDataPart("token", token.params.paramsToken)
                            .build();
                    // Cloning lets the three-minute read timeout apply without altering the shared
                    // client from HttpClientFactory.
                    OkHttpClient client = HttpClientFactory.getClient().clone();
                    client.setReadTimeout(3, TimeUnit.MINUTES);
                    Call call1 = client.newCall(new Request.Builder().url("https://upload.qiniu.com")
                            .post(requestBody).build());
                    synchronized (this) {
                        uploadCalls.add(call1);
                    }
                    // A non-successful response leaves the item unmarked, while an IOException
                    // propagates out of the method.
                    Response run = call1.execute();
                    synchronized (this) {
                        uploadCalls.remove(call1);
                    }
                    if (run.isSuccessful()) {
                        item.uploaded = true;
                        item.key = token.params.paramsKey;
                    }
                }
            }
        }

        // True only when every selected item is marked uploaded; with no items it stays true.
        boolean uploadCompleted = true;

        for (int i = 0; i < selectedImages.size(); i++) {
            if (!selectedImages.get(i).uploaded) {
                uploadCompleted = false;
            }
        }

        return uploadCompleted;
    }

    private void submitReport() {
        // Both callbacks clear the progress shown in onClick.
        sendRequest(reportService.reportUser(mUserId, type, getImageKeys()), o -> onReportSuccess(o), e -> onReportError(e));
    }

    private void onReportSuccess(Object o) {
        dismissProgress();
        showReportPopup();
    }

    private void onReportError(Throwable e) {
        dismissProgress();
        // Any failure of the report request shows the same not_to_report_in_hour message.
        ToastUtil.show(getString(R.string.not_to_report_in_hour), getContext());
    }

    private void showReportPopup() {
        // Acts as a toggle: if the popup is already showing, this call only dismisses it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // 加载弹出框的布局
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.ppw_report, null);
        // Full-screen, non-focusable popup with a transparent background.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, false);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.repair_ok).setOnClickListener(view1 -> {
            popupWindow.dismiss();
        });

        // 显示弹出框
        commitButton.setClickable(false);
        // Anchored at the top-left of the activity's root decor view; the commit button was
        // disabled just before, so this screen cannot send a second report.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity
                .LEFT, 0, 0);

        // Posts DismissLoadingRunnable two seconds later on a Handler bound to the current
        // thread's looper.
        dismiss();
    }

    private void openImageChooser(int requestCode) {
        // A new manager is created on every tap and replaces the previous one as the result
        // receiver.
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);
        // The limit shrinks with the selection: with 3 images chosen, at most 6 more can be
        // picked; launch failures are only printed.
        try {
            // 最多可选9张图片
            cameraPath = imageChooser.chooseImage(9 - selectedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // With no manager at result time, one is rebuilt from cameraPath so the result can still
        // be handled.
        if (imageChooser == null) {
            imageChooser = new ImageChooserManager(this, requestCode, false);
            imageChooser.setListener(this);
            imageChooser.reinitialize(cameraPath);
        }
        imageChooser.handleActivityResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pornographic_harass:
                type = 1;
                break;
            case R.id.chat_harass:
                type = 2;
                break;
            case R.id.advert_harass:
                type = 3;
                break;
            case R.id.sensitive_harass:
                type = 4;
                break;
            case R.id.iv_add_pic:
                // 291 is passed through as the chooser's request code.
                openImageChooser(291);
                break;
            case R.id.btn_report_commint:
                // Based on local paths, so any selected image counts whether or not it was
                // uploaded before.
                boolean hasPics = !TextUtils.isEmpty(getImagePaths());
                // Category is checked first; without one, no progress is shown and nothing is
                // sent.
                if (type == 0) {
                    ToastUtil.show(getString(R.string.select_report_type), getContext());
                    break;
                }
                showWaitingProgress();
                if (!hasPics) {
                    submitReport();
                    break;
                }
                // The upload runs as a background task; the report is submitted only when
                // uploadImages returns true, while false or an exception shows the upload-failed
                // message.
                executeBkgTask(RxFactory.fromCallable(() -> uploadImages()), b -> {
                    if (b) {
                        submitReport();
                    } else {
                        dismissProgress();
                        ToastUtil.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
                    }
                }, e -> {
                    dismissProgress();
                    ToastUtil.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any token or upload call still in flight once the view is gone.
        synchronized (this) {
            if (currentCall != null) {
                currentCall.cancel();
            }
            for (Call call : uploadCalls) {
                call.cancel();
            }
        }
    }

    private void dismiss() {
        final Handler handler = new Handler();
        handler.postDelayed(new DismissLoadingRunnable(this), 2000);
    }

    /**
     * Chooser errors are ignored.
     */
    @Override
    public void onError(String s) {

    }

    /**
     * Current selection in display order; its size caps the chooser at nine and sets how many
     * upload tokens are requested.
     */
    List<PicItem> selectedImages = new ArrayList<>();

    @Override
    public void onImageChosen(ChosenImage image, boolean isExternalStorage) {
        image.getFilePathOriginal();

        // The chosen image is handed to AddImageRunnable on the UI thread, where views may be
        // changed.
        getActivity().runOnUiThread(new AddImageRunnable(this, image));
    }

    /**
     * One selected image with its upload state; key is set only after a successful upload.
     */
    static final class PicItem {
        boolean uploaded;
        String key;
        String filePath;
        ChosenImage image;

        /**
         * Equality and hash use filePath alone, so remove(item) in the delete handler drops the
         * first entry with the same path.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            PicItem picItem = (PicItem) o;

            return filePath != null ? filePath.equals(picItem.filePath) : picItem.filePath == null;

        }

        @Override
        public int hashCode() {
            return filePath != null ? filePath.hashCode() : 0;
        }
    }

    /**
     * Inserts a tile before the container's last child so that child stays at the end, and returns
     * the inner image view for the caller to fill.
     */
    final ImageView addPicView(PicItem item) {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_post_repair_pic, null);
        ImageView imageView = (ImageView) root.findViewById(R.id.iv_repair_pic);
        ImageView delView = (ImageView) root.findViewById(R.id.iv_del_repair_pic);
        // Tiles are square, sized by R.dimen.ic_1, with the list padding as right and top margins.
        final int size = getResources().getDimensionPixelSize(R.dimen.ic_1);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(size, size);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        picContainer.addView(root, picContainer.getChildCount() - 1, layoutParams);

        delView.setVisibility(View.VISIBLE);
        delView.setTag(item);
        // Deleting removes the item from the selection and the tile from the layout, and shows the
        // add button again.
        delView.setOnClickListener(v -> {
            selectedImages.remove(item);
            picContainer.removeView(root);
            addPicView.setVisibility(View.VISIBLE);
        });

        return imageView;
    }

    /**
     * Opens this fragment in a TitleBarFragmentActivity titled with the report string, passing the
     * user id under the key read in onViewCreated.
     */
    public static void startReport(Context context, String userId) {
        Bundle args = new Bundle();
        args.putString("REPORT_USER_ID", userId);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.report), args, ReportFragment.class));
    }
}
