/*
 * Runs a debug screen whose buttons each exercise one app facility: account requests through the
 * API service, event-bus publishing and subscribing, downloads and three upload routes, background
 * tasks, dialogs, wheel pickers, report logging and navigation to other screens. All setup happens
 * in onViewCreated. It styles the title bar, sets the image-chooser temp directory, registers
 * event subscribers, requests a location and binds click handlers, many of which are routed
 * through the id switch in onClick. Request results come back in callbacks that log, toast or
 * dismiss the progress opened by onLoginClick, and image-chooser results return through
 * onActivityResult to onImageChosen.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.rx.OkHttpCall;
import app.rx.RxFactory;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;
import timepicker.TimePickerDialog;
import app.picker.content.ContentView;
import app.common.ui.toast.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.pickerview.wheel.WheelPicker;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.key.bean.KeyLogBean;
import com.dorsario.lock.library.report.LockLogReportFactory;
import com.dorsario.lock.library.report.ReportManager;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.park.ParkingFragment;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.user.userinfo.GuideLabelUserinfoFragment;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TestFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener, ImageChooserListener {

    /**
     * Computed once at class load through HashUtil.hash and reused as the password argument for
     * the register, code-login and password-login requests.
     */
    public static final String PASSWORD = HashUtil.hash("<password>");

    /**
     * The register and code-login handlers read the verification code from this field at click
     * time, so they use whatever is typed when the button is pressed.
     */
    private EditText vailCodeEdit;

    /**
     * Assigned in onViewCreated from ApiClient's home API, so the account request handlers only
     * work after the view has been created.
     */
    private LockApiService2 userService;
    /**
     * Created on the first OK activity result and reused for later ones, so it keeps the request
     * code and image path from that first result.
     */
    private ImageChooserManager imageChooser;
    /**
     * Image path handed to the chooser when onActivityResult first creates it.
     */
    private String cropPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The right icon click goes to TestFragmentClickListener and title-bar events go to
        // TestFragmentTitleBarListener, and both are given this fragment.
        final AppTitleBar titleBar = view.findViewById(R.id.titlebar);
        titleBar.setRightImageAction(R.drawable.my_setting, new TestFragmentClickListener(this));
        if (titleBar != null) {
            titleBar.setTitle("自定义标题自定义标题自定义标题自定义标题自定义标题自");
        }
        // ARGB colour: full alpha, no red or green, full blue.
        titleBar.setBackgroundColor(0xff0000ff);
        // Turns on the arrow-title mode, and the next three calls style its background, text
        // colour and arrow image.
        titleBar.setArrowTitleVisible(true);
        titleBar.setTitleBarListener(new TestFragmentTitleBarListener(this));
        titleBar.setArrowTitleLayoutBgk(Color.WHITE);
        titleBar.setArrowTitleTextColor(Color.BLACK);
        titleBar.setArrowTitleImageRes(R.drawable.integral_record_arrow_down);

        // 设置图片临时路径
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        
        // Keeps the soft keyboard hidden when this window gains focus, even though the screen
        // contains an EditText.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userService = ApiClient.getInstance().getHomeApi();

        /* ------ EventBus test ---------*/
        subscribeEvent(MessageEventA.class, e -> {
            LogUtil.i("TestActivity", "AEvent: " + e.message);
        });
        subscribeEvent(MessageEventA.class, e -> {
            LogUtil.i("TestActivity", "Another AEvent: " + e.message);
        });
        subscribeEvent(MessageEventB.class, e -> {
            LogUtil.i("TestActivity", "BEvent: " + e.message);
        });
        subscribeEvent(MessageEventC.class, e -> {
            LogUtil.i("TestActivity", "CEvent: " + e.message);
        });

        // 定位测试
        LocationProvider.getInstance().requestLocation(1);

        // The location requested above is delivered as a LocationEvent on the bus. This
        // subscription goes straight to the default bus rather than through subscribeEvent.
        EventBus.getDefault().observe(LocationEvent.class).subscribe(e -> {
            LogUtil.i("TestActivity", "lon: " + e.getLocation().getLon());
        });

        vailCodeEdit = view.findViewById(R.id.et_vailcode);
        view.findViewById(R.id.btn_reg_vailcode).setOnClickListener(v1 -> {
            // Requests a registration code for a fixed number and country code, and the empty
            // callback discards the result.
            sendRequest(userService.sendRegisterCode("13900000000", "86"), result -> {
            });
        });

        view.findViewById(R.id.btn_register).setOnClickListener(v1 -> {
            String code = vailCodeEdit.getText().toString();
            // Registers with the fixed number, the hashed password, the code currently typed and
            // this device's JPush registration ID.
            sendRequest(userService.register("13900000000", PASSWORD, code, "86",
                    JPushInterface.getRegistrationID(getContext())), bean -> {
            });
        });

        view.findViewById(R.id.btn_login_vailcode).setOnClickListener(v2 -> {
            // Same number and country code as registration, but sent through sendValidationCode
            // with a third argument of 2.
            sendRequest(userService.sendValidationCode("13900000000", "86", 2), result -> {
            });
        });

        view.findViewById(R.id.btn_vailcode_login).setOnClickListener(v2 -> {
            String code = vailCodeEdit.getText().toString();
            sendRequest(userService.loginWithCode("13900000000", PASSWORD, code, "86",
                    JPushInterface.getRegistrationID(getContext())), bean -> {
            });
        });

        // The background colour is common_red at 0.3 alpha, and the last argument is 100dp
        // converted to pixels for the screen density by DensityUtil.
        Drawable drawable = DrawableUtil.buildBackground(
                DrawableUtil.withAlpha(getResources().getColor(R.color.common_red), 0.3f),
                0, Color.WHITE, DensityUtil.dip2px(getContext(), 100.0f));
        view.findViewById(R.id.btn_login).setBackgroundDrawable(drawable);
        // These buttons all share this fragment as their listener and are told apart by view id in
        // onClick.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_send_event).setOnClickListener(this);
        view.findViewById(R.id.btn_upload).setOnClickListener(this);
        view.findViewById(R.id.btn_upload1).setOnClickListener(this);
        view.findViewById(R.id.btn_db_operator).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_actionsheet).setOnClickListener(this);
        view.findViewById(R.id.btn_wheel).setOnClickListener(this);
        view.findViewById(R.id.btn_common_wheel).setOnClickListener(this);
        view.findViewById(R.id.image_picker).setOnClickListener(this);
        view.findViewById(R.id.btn_report).setOnClickListener(v -> {
            // The KeyLogBean factory is registered before the report so the manager has a factory
            // for that type, and it is registered again on every click.
            ReportManager manager = ReportManager.getInstance(getContext());
            manager.register(KeyLogBean.class, new LockLogReportFactory(getContext()));
            manager.reportData(new KeyLogBean());
        });
        view.findViewById(R.id.btn_download).setOnClickListener(v -> {
            // Starts two independent background downloads, each into a new external-storage file
            // named with the current millisecond time, so clicks in different milliseconds write
            // different files. Each success toast shows the returned path, and null is passed as
            // the error handler.
            executeBkgTask(HttpClientFactory.downloadFile("http://files.example/AppVer/Android", new File("/sdcard/tsl_" + System.currentTimeMillis() + ".apk")), path -> {
                ToastUtil.show("path: " + path, getActivity());
            }, null);
            executeBkgTask(HttpClientFactory.downloadFile("http://www.baidu.com", new File("/sdcard/baidu_" + System.currentTimeMillis() + ".txt")), path -> {
                ToastUtil.show("path: " + path, getActivity());
            }, null);
        });

        view.findViewById(R.id.btn_upload2).setOnClickListener(v -> {
            // Uploads through FileUploader with a PNG media type and toasts the file URL from the
            // returned UploadBean.
            executeBkgTask(FileUploader.upload(new File("/sdcard/a.png"), MediaType.parse("image/png")), (UploadBean bean) -> {
                ToastUtil.show(bean.fileUrl, getContext());
            });
        });

        WebView webView = new WebView(getContext());
        // URLs with the given prefix are parsed into path, host, authority and query parameters,
        // and the method returns true so the WebView does not load them. Any other URL falls
        // through to the default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("你们指定的一种特殊的开头")) {
                    Uri u = Uri.parse(url);
                    //路径
                    String topName = u.getPath();
                    //域名
                    String host = u.getHost();
                    String authority = u.getAuthority();
                    //参数
                    Set<String> paramNames = u.getQueryParameterNames();
                    for (String name : paramNames) {
                        u.getQueryParameter(name);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        view.findViewById(R.id.btn_bubble).setOnClickListener(this);
        view.findViewById(R.id.btn_web_view).setOnClickListener(this);
    }

    public void onLoginClick(View view) {
        // Progress is shown before the request, and both the success and the error callback
        // dismiss it, so it closes whichever way the request ends.
        showWaitingProgress();
        sendRequest(userService.login("13900000000", PASSWORD, "86",
                JPushInterface.getRegistrationID(getContext())), bean -> {
            onLoginSuccess(bean);
        }, e -> {
            onRequestError(e);
        });
    }

    private void onLoginSuccess(LoginBean bean) {
        dismissProgress();
        LogUtil.i("TestActivity", "success: " + bean.phoneNumber);
    }

    private void onRequestError(Throwable e) {
        dismissProgress();
        // Dismisses the progress first, then hands the throwable to the shared error handler.
        defaultRetrofitErrorHandle(e);
    }

    private void testDbOperation(View view) {
        // Passes buildLoginBean to executeUITask as the producer and logs the bean's photo URL in
        // the result callback, with null as the error handler.
        executeUITask(this::buildLoginBean, bean -> {
            LogUtil.i("TestActivity", bean.photoUrl);
        }, null);
    }

    LoginBean buildLoginBean() throws InterruptedException {
        LoginBean bean = new LoginBean();
        bean.photoUrl = "/a/b/c/d.ong";

        // Blocks the calling thread for 5000 ms before the bean is returned.
        Thread.sleep(5000);

        return bean;
    }

    public void sendEvents(View view) {
        MessageEventA a = new MessageEventA();
        a.message = "aaa";

        MessageEventB b = new MessageEventB();
        b.message = "bbbbbb";

        MessageEventC c = new MessageEventC();
        c.message = "ccccc";

        // Posts in the order C, A, B, which differs from the order the events were built.
        EventBus.getDefault().post(c);
        EventBus.getDefault().post(a);
        EventBus.getDefault().post(b);

    }

    public void uploadFile(View view) {
        File file = new File("/sdcard/a.png");
        if (file.exists()) {
            // Sends the raw file as a multipart/form-data typed body through the life-pay API and
            // logs the returned URL. A missing file only shows a toast.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            sendRequest(ApiClient.getInstance().getLifePayApi().uploadMendFile(requestBody), url -> {
                LogUtil.i("TestActivity", "file url is: " + url);
            });
        } else {
            Toast.makeText(getActivity(), "/sdcard/a.png is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadFileWithOkHttp(View view) {
        File file = new File("/sdcard/a.png");
        if (file.exists()) {
            // Builds the multipart form by hand with a single image part, then posts it with a
            // plain OkHttp request wrapped as a cancellable Rx source.
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                    .build();

            Request request = new Request.Builder()
                    .url("http://files.example/FileUpload/MendUpload")
                    .post(requestBody)
                    .build();

            executeBkgTask(RxFactory.fromCancellable(new OkHttpCall(request)),
                    response -> {
                        // body().string() reads the whole response, and an IOException thrown
                        // there is caught with nothing logged.
                        try {
                            LogUtil.i("TestActivity", "file url is: " + response.body().string());
                        } catch (IOException e) {
                        }
                    }, null);
        } else {
            Toast.makeText(getActivity(), "/sdcard/a.png is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                onLoginClick(v);
                break;
            case R.id.btn_send_event:
                sendEvents(v);
                break;
            case R.id.btn_upload:
                uploadFile(v);
                break;
            case R.id.btn_upload1:
                uploadFileWithOkHttp(v);
                break;
            case R.id.btn_db_operator:
                testDbOperation(v);
                break;
            case R.id.btn_dialog:
                // OK dismisses the dialog and calls TestFragmentSecondClickListener, Cancel has no
                // listener, and cancelling the dialog goes to TestFragmentCancelListener.
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setTitle("对话框标题");
                dialog.setMessage("对话框内容对话框内容对话框内容对话框内容对话框内容对话框内容");
                dialog.setOkButtonDismissing(R.string.ok, new TestFragmentSecondClickListener(this));
                dialog.setCancelButton(R.string.cancel, null);
                dialog.setOnCancelListener(new TestFragmentCancelListener(this));
                dialog.show();
                break;
            case R.id.btn_actionsheet:
                List<String> items = new ArrayList<>();
                items.add("item1");
                items.add("item2");
                items.add("item3");
                // Item taps are delivered to this fragment's DialogInterface onClick, whose body
                // is empty.
                new ListDialog(getActivity(), null, items, this).show();
                break;
            case R.id.btn_bubble:
                GuideLabelUserinfoFragment.start(getContext());
                break;
            case R.id.btn_wheel:
                TimePickerDialog.TimePickerBuilder timePickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
                timePickerBuilder.setCallback(new TestFragmentProgressListener(this));
                timePickerBuilder.setCyclic(false);
                timePickerBuilder.setCurrentTime(System.currentTimeMillis());
                // Ten years ahead, counting 365-day years: 86400 s × 365 × 10 × 1000 =
                // 315,360,000,000 ms. The L suffix keeps the product in long, because it exceeds
                // the int range.
                timePickerBuilder.setEndTime(System.currentTimeMillis() + 86400L * 365 * 10 * 1000);
                timePickerBuilder.setStartTime(System.currentTimeMillis());
                timePickerBuilder.setType(Type.ALL);
                timePickerBuilder.build().show();
                break;
            case R.id.btn_common_wheel:
                // Three columns of 50 items each. TestFragmentAreaFilter is set as the data
                // provider and TestWheelResultListener receives the selection.
                WheelPicker<TestFragment.TextItem> wheelPickerBuilder = WheelPicker.build(getActivity());
                wheelPickerBuilder.setItems(createItems("城市"), createItems("城区"), createItems("小区"));
                wheelPickerBuilder.setDataProvider(new TestFragmentAreaFilter(this));
                wheelPickerBuilder.setOnItemSelectedListener(new TestWheelResultListener(this));
                wheelPickerBuilder.show();
                break;
            case R.id.image_picker:
                // The image_picker button opens ParkingFragment.
                ParkingFragment.open(getActivity());
                break;
            case R.id.btn_web_view:
                // Loads the fixed page path appended to STATIC_BASE_URL.
                WebViewFragment.start(ApiClient.STATIC_BASE_URL.concat("/projects/zxjceshi/index.html"), getContext());
                break;
        }
    }

    /**
     * Builds 50 items labelled prefix_0 through prefix_49, for example 城市_0 to 城市_49.
     */
    List<TestFragment.TextItem> createItems(String prefix) {
        List<TestFragment.TextItem> itemList = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            itemList.add(new TestFragment.TextItem(prefix + "_" + i));
        }
        return itemList;
    }

    /**
     * Non-static inner class, so each item holds a reference to this fragment. showContent returns
     * the stored string unchanged.
     */
    class TextItem extends ContentView {

        public String content;

        public TextItem(String content) {
            this.content = content;
        }

        @Override
        public String showContent() {
            return content;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored. The chooser is handed the result intent and reports
        // back through onImageChosen, the listener set here.
        if (resultCode == Activity.RESULT_OK) {
            data.getStringExtra("croper");
            if (imageChooser == null) {
                imageChooser = new ImageChooserManager(this, requestCode, false);
                imageChooser.setListener(this);
                imageChooser.setImagePath(cropPath);
            }
            imageChooser.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(ChosenImage image, boolean isFile) {
        // Logs the original file path of the chosen image and does not check isFile.
        String filePath = image.getFilePathOriginal();
        LogUtil.d("TestActivity", filePath);
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * The three event types have the same shape, and only their class tells them apart, which is
     * how subscribeEvent selects a handler.
     */
    static class MessageEventA implements BusEvent {
        public String message;
    }

    static class MessageEventB implements BusEvent {
        public String message;
    }

    static class MessageEventC implements BusEvent {
        public String message;
    }
}
