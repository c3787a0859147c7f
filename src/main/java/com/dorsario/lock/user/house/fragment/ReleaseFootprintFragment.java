/*
 * Builds a screen for posting a footprint: text with #topic# tags, up to nine pictures, chosen
 * labels and an optional location switch. Text edits run through the TextWatcher and key
 * callbacks, which keep topic highlighting and whole-topic deletion in step through the shared
 * topicNames list. Typing a new '#' opens a topic search whose result comes back in
 * onActivityResult and is spliced in at the saved cursor position. Publishing goes from onClick to
 * release(), which checks login, uploads any pictures on a background task and then submits the
 * post. In-flight network calls are kept under the fragment's lock so onDestroyView can cancel
 * them.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.component.imagechooser.api.FileUtils;
import com.dorsario.lock.library.util.NetworkUtils;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.sesame.fragment.TopicSerchListFragment;
import com.dorsario.lock.user.house.bean.UploadFileBean;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

public class ReleaseFootprintFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageChooserListener, TextWatcher, View.OnKeyListener {

    /**
     * One picked picture: the chooser result, its file URI, its width_height text, the storage key
     * returned on upload, and whether that upload has succeeded. Two entries are equal when their
     * uri strings match, so pictures.remove drops the first entry with the same uri.
     */
    private static final class PictureEntry {
        public ChosenImage image;
        public String uri;
        public String key;
        public String sizeText;
        public boolean uploaded;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || PictureEntry.class != other.getClass()) {
                return false;
            }

            return TextUtils.equals(uri, ((PictureEntry) other).uri);
        }

        @Override
        public int hashCode() {
            return uri != null ? uri.hashCode() : 0;
        }
    }

    private AppTitleBar titleBar;
    private View rightTitleView;
    private TextView rightTitleText;
    private FlowLayout picContainer;
    private TextView labelText;
    CommonListItemView positionItem;
    private EditText contentEdit;
    private ImageView addPicView;

    /**
     * Spans currently applied to the text; highlightTopics removes exactly these before adding new
     * ones, so old highlights never build up.
     */
    private ArrayList<ForegroundColorSpan> topicSpans = new ArrayList<>();
    /**
     * Each matched topic, '#' delimiters included, in text order; also read by onKey to find which
     * topic a delete key falls in.
     */
    private ArrayList<String> topicNames = new ArrayList<>();

    private List<PictureEntry> pictures = new ArrayList<>();

    String address;//定位到的地址
    long lastLocationTime;//上次定位时间
    private ArrayList<UserLabelBean> labels = new ArrayList<>();   //标签类
    /**
     * Filled from the label screen's result; when false, onClick clears labels before reopening
     * that screen.
     */
    private boolean labelRequested = false;    //判断标签列表是否刷新过

    private LockApiService2 apiService;
    private ImageChooserManager imageChooser;
    private Map<String, String> picSizeMap = new HashMap<>();

    /**
     * Path returned by chooseImage, kept so a manager rebuilt in onActivityResult can be told
     * where the picked file is.
     */
    private String chooserResult;
    private boolean autoPicking; //the picker was opened by auto_picture, not by the add button
    private String picSizeList;//图片尺寸列表，用 逗号隔开
    private String topicText;// 话题
    private String labelIds; //拼接标签ID
    /**
     * Sent to addFootmark as 1 when the location switch is on and 0 when it is off.
     */
    int showPosition;//是否显示位置
    /**
     * Copied from the text box on every click, so release works with the text as it was at the
     * last tap.
     */
    private String content;  //发生内容

    /**
     * Picture upload calls still running, and below it the token call; both are guarded by
     * synchronized(this) so onDestroyView can cancel them from another thread.
     */
    private ArrayList<Call> uploadCalls = new ArrayList<Call>();
    private retrofit.Call uploadCall;

    /**
     * Opens the screen with auto_picture set to false, so no picker opens on start.
     */
    public static void launch(Context context) {
        startWithAutoPicture(context, false);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = CommonFragmentActivity.createIntent(fragment.getActivity(), null, ReleaseFootprintFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The topic arrives as topic_text and initViews prefills the box with "#topic# ".
     */
    public static void startWithTopic(Fragment fragment, String topic, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_text", topic);
        Intent intent = CommonFragmentActivity.createIntent(fragment.getActivity(), bundle, ReleaseFootprintFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startWithAutoPicture(Context context, boolean autoPicture) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("auto_picture", autoPicture);
        Intent intent = CommonFragmentActivity.createIntent(context, bundle, ReleaseFootprintFragment.class);
        context.startActivity(intent);
    }

    /**
     * The image is handed over as chosen_image and added as the first picture once the views
     * exist.
     */
    public static void startWithImage(Context context, ChosenImage chosenImage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("chosen_image", chosenImage);
        Intent intent = CommonFragmentActivity.createIntent(context, bundle, ReleaseFootprintFragment.class);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_footprint, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before anything below can reach release or uploadImages, both of which use
        // apiService.
        apiService = ApiClient.getInstance().getHomeApi();

        Bundle args = getArguments();
        if (args != null) {
            topicText = args.getString("topic_text");//接收话题
        }

        //让占位控件获取焦点，而不是输入框
        view.findViewById(R.id.text_notuse).requestFocus();


        // Sets where the chooser writes temporary image files; this has to happen before
        // openChooser can run further down.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());

        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.release_foot_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_white_alpha_80));
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.common_dark));
        titleBar.setBackResourceId(R.drawable.user_house_back);
        // Posts a NavigationParams event before going back; returning true tells the title bar the
        // back press is handled.
        titleBar.setOnBackListener(() -> {
            EventBus.getDefault().post(new NavigationParams());
            getActivity().onBackPressed();
            return true;
        });

        rightTitleView = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
        rightTitleText = (TextView) rightTitleView.findViewById(R.id.title_bar_tv);
        rightTitleText.setText(R.string.release);
        rightTitleText.setTextColor(getResources().getColor(R.color.common_dark));
        titleBar.addRightView(rightTitleView, this);

        initViews(view);

        // Runs after initViews because onImageChosen needs picContainer and addPicView to be in
        // place.
        if (args != null) {
            ChosenImage chosenImage = args.getParcelable("chosen_image");
            if (chosenImage != null) {
                onImageChosen(chosenImage, false);
            }
        }

        // Marks this picker as auto-opened, so a cancel in onActivityResult finishes the whole
        // screen.
        if (args != null && args.getBoolean("auto_picture", false)) {
            autoPicking = true;
            openChooser(291);
        }
    }

    public void initViews(View view) {
        labelText = (TextView) view.findViewById(R.id.add_label);
        view.findViewById(R.id.ll_addLabel_layout).setOnClickListener(this);
        view.findViewById(R.id.topic_of_participation).setOnClickListener(this);


        addPicView = (ImageView) view.findViewById(R.id.iv_add_pic);
        addPicView.setOnClickListener(this);
        picContainer = (FlowLayout) view.findViewById(R.id.ll_pic_container);

        positionItem = (CommonListItemView) view.findViewById(R.id.footprint_position);
        positionItem.getSwitch().setCheckedImmediately(false);
        positionItem.setOnCheckedChangeListener(this);

        contentEdit = (EditText) view.findViewById(R.id.footprint_tv);
        if (!TextUtils.isEmpty(topicText)) {
            // A topic passed in is written as '#', the topic, '#', then a space; for example "run"
            // becomes "#run# ".
            contentEdit.setText(new StringBuilder().append('#').append(topicText).append("# ").toString());
        }
        // lastText must hold the starting text before the watcher is attached: afterTextChanged
        // compares against it, and the setText above runs before the watcher exists, so it opens
        // no topic search.
        lastText = contentEdit.getText().toString();
        highlightTopics(contentEdit.getEditableText());
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);
        contentEdit.setOnKeyListener(this);
    }

    /**
     * Success path of submitFootprint: it reports RESULT_OK to whoever started the screen for a
     * result and closes it.
     */
    private void onReleased(Object result) {
        ToastUtil.show(getString(R.string.release_success), getContext());
        dismissProgress();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Comma-joins picture URIs in list order; with no pictures it returns "", which release reads
     * as "no picture".
     */
    private String joinUris() {
        StringBuilder uris = new StringBuilder();
        int size = pictures.size();
        for (int i = 0; i < size; i++) {
            uris.append(pictures.get(i).uri);
            if (i < size - 1) {
                uris.append(",");
            }
        }
        return uris.toString();
    }

    /**
     * Comma-joins picture storage keys in list order. Keys are only set in uploadImages, so these
     * are the keys from the last successful uploads.
     */
    private String joinKeys() {
        StringBuilder keys = new StringBuilder();
        int size = pictures.size();
        for (int i = 0; i < size; i++) {
            keys.append(pictures.get(i).key);
            if (i < size - 1) {
                keys.append(",");
            }
        }

        return keys.toString();
    }

    /**
     * Runs on a background thread through executeBkgTask and blocks on each network call. First it
     * asks for one upload token per picture, then posts each picture not yet uploaded with the
     * token at the same index, so token i always pairs with picture i. It returns true only if
     * every picture ends up marked uploaded. A failed token call skips the upload loop, so the
     * result then depends on earlier uploads alone.
     */
    private boolean uploadImages() throws IOException, URISyntaxException {
        retrofit.Call<ApiResponse<ArrayList<UploadFileBean>>> tokenCall = apiService.getUploadToken("jpg", "social", pictures.size());
        // The call is published under the lock before it blocks, so onDestroyView can cancel it
        // while execute is waiting.
        synchronized (this) {
            uploadCall = tokenCall;
        }
        retrofit.Response<ApiResponse<ArrayList<UploadFileBean>>> uploadInfo = tokenCall.execute();
        synchronized (this) {
            uploadCall = null;
        }
        if (uploadInfo.isSuccess() && uploadInfo.body().isSuccess()) {
            for (int i = 0; i < pictures.size(); i++) {
                // Stops between pictures once the screen is going away; returning false makes
                // release show the upload-failed toast.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                PictureEntry entry = pictures.get(i);
                UploadFileBean fileInfo = uploadInfo.body().data.get(i);
                // Entries that succeeded on an earlier attempt are skipped, so retrying release
                // only sends the pictures that failed.
                if (!entry.uploaded) {
                    File imageFile = new File(new URI(entry.uri));
                    MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

                    RequestBody requestBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("file", "image.png", RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                            .addFormDataPart("key", fileInfo.params.paramsKey)
                            .addFormDataPart("token", fileInfo.params.paramsToken)
                            .build();

                    // Works on a clone so the 3-minute read timeout for large images does not
                    // change the shared client from HttpClientFactory.
                    OkHttpClient client = HttpClientFactory.getClient().clone();
                    client.setReadTimeout(3, TimeUnit.MINUTES);

                    Request request = new Request.Builder()
                            .url("https://upload.qiniu.com")
                            .post(requestBody)
                            .build();
                    Call uploadCall = client.newCall(request);
                    synchronized (this) {
                        uploadCalls.add(uploadCall);
                    }
                    Response response = uploadCall.execute();
                    synchronized (this) {
                        uploadCalls.remove(uploadCall);
                    }
                    // Only a successful response marks the entry and stores the key it was
                    // uploaded under; a failure leaves it for the check below and for the next
                    // retry.
                    if (response.isSuccessful()) {
                        entry.uploaded = true;
                        entry.key = fileInfo.params.paramsKey;
                    }
                }
            }
        }

        boolean allUploaded = true;
        for (int i = 0; i < pictures.size(); i++) {
            if (!pictures.get(i).uploaded) {
                allUploaded = false;
                break;
            }
        }

        return allUploaded;
    }

    /**
     * Sends the post with label ids, the text from the last click, the picture keys, the sizes and
     * the location flag. Its error handler expects a TaskException so it can show that error's
     * desc.
     */
    private void submitFootprint() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(joinKeys())) {
            // The sizes come in picture order, one per picture. Example:
            // "1080_1920" and "640_480" give "1080_1920,640_480" once the trailing comma is cut.
            // With no keys, picSizeList keeps its previous value, which starts as null.
            for (PictureEntry picture : pictures) {
                String picSize = picture.sizeText;
                sb.append(picSize + ",");
            }
            picSizeList = sb.toString();
            picSizeList = picSizeList.substring(0, picSizeList.length() - 1);
        }

        sendRequest(apiService.addFootmark(labelIds, content, joinKeys(), picSizeList, showPosition), this::onReleased, error -> {
            dismissProgress();
            ToastUtil.show(((TaskException) error).desc, getContext());
        });
    }

    /**
     * Publishing needs a login: without one it opens login with code 257, and onActivityResult
     * calls release again on RESULT_OK. Empty text with no pictures only shows a toast. Text
     * without pictures is submitted at once. With pictures, uploads run first and the post is sent
     * only if uploadImages returns true.
     */
    private void release() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.startForResultNoExtras(this, 257);
            return;
        }

        boolean noPic = TextUtils.isEmpty(joinUris());
        if (TextUtils.isEmpty(content) && noPic) {
            ToastUtil.show(getString(R.string.footprints_or_pictures_can_not_be_empty), getContext());
        } else if (!TextUtils.isEmpty(content) && noPic) {//无图有字情况
            showWaitingProgress();
            submitFootprint();
        } else {//有图有字 有图无字
            showWaitingProgress();
            // The upload runs off the main thread; both callbacks close the progress dialog on
            // failure so the user can tap publish again.
            executeBkgTask(RxFactory.fromCallable(() -> uploadImages()), uploaded -> {
                if (uploaded) {
                    submitFootprint();
                } else {
                    dismissProgress();
                    ToastUtil.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
                }
            }, error -> {
                dismissProgress();
                ToastUtil.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
            });
        }
    }

    /**
     * Re-highlights every #topic# after each edit. Old spans are removed, topics are extracted
     * again, and each one is found from the end of the previous match, so repeated topics get
     * separate spans. For example "#a# hi #b#" gives spans 0–3 and 7–10.
     */
    private void highlightTopics(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String content = s.toString();
        topicNames.clear();
        topicNames.addAll(extractTopics(s.toString()));

        // The spans are set on the box's own Editable; working on the copy in content would not
        // colour the visible text.
        Editable spannableString = contentEdit.getText();

        for (int i = 0; i < topicSpans.size(); i++) {
            spannableString.removeSpan(topicSpans.get(i));
        }
        topicSpans.clear();

        int lastTopicEnd = 0;
        for (int i = 0, len = topicNames.size(); i < len; i++) {
            String topic = topicNames.get(i);
            int start = content.indexOf(topic, lastTopicEnd);
            if (start == -1) {
                lastTopicEnd = start;
                continue;
            }
            ForegroundColorSpan fcs = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_color));
            int end = start + topic.length();
            spannableString.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastTopicEnd = end;
            topicSpans.add(fcs);
        }
    }

    /**
     * Returns each match of '#', one or more non-'#' characters, then '#', delimiters included, in
     * order. The lazy match stops at the first closing '#', so "#a#b#" gives only "#a#". "##"
     * gives nothing because the middle needs at least one character.
     */
    public static ArrayList<String> extractTopics(String string) {
        Pattern pattern = Pattern.compile("#([^#]+?)#");
        Matcher matcher = pattern.matcher(string);
        ArrayList<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Result of the login launched by release; publishing resumes with the content
                // captured at the earlier click.
                case 257:
                    release();
                    break;

                case 700:// 添加标签
                    if (data == null) return;
                    // The label screen returns the full chosen list. Names are joined with two
                    // spaces for display and ids with commas for the request; for example ids 3
                    // and 7 become "3,7".
                    labels = data.getParcelableArrayListExtra("footprint.lably");
                    labelRequested = data.getBooleanExtra("extra.request.boolean", false);

                    StringBuilder label = new StringBuilder();
                    StringBuilder lablyIds = new StringBuilder();
                    int size = labels.size();
                    for (int i = 0; i < size; i++) {
                        UserLabelBean labelData = labels.get(i);
                        lablyIds.append(labelData.labelId);
                        label.append(labelData.labelName);
                        if (i < size - 1) {
                            label.append("  ");
                            lablyIds.append(",");
                        }
                    }
                    labelIds = lablyIds.toString();
                    // With no labels chosen, the row goes back to its default prompt.
                    if (TextUtils.isEmpty(label.toString())) {
                        labelText.setText(getString(R.string.my_add_label));
                    } else {
                        labelText.setText(label.toString());
                    }
                    break;

                // Any other request code is treated as a picture-picker result. The manager is
                // rebuilt with the saved chooserResult path when this fragment has none, for
                // example after the fragment was recreated.
                default:// 选择照片返回
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this, requestCode, false);
                        imageChooser.setListener(this);
                        imageChooser.setFilePath(chooserResult);
                    }
                    imageChooser.handleActivityResult(requestCode, data);
                    break;
                case 703://插入话题
                    String content = data.getStringExtra("topic.content");
                    if (!TextUtils.isEmpty(content)) {
                        String allContent = contentEdit.getText().toString();
                        // When the search was opened by typing '#', the text already has that '#'
                        // at cursorPos. Only the topic, '#' and a space are inserted there; for
                        // example "hi #" with cursorPos 4 and "run" gives "hi #run# ". From the
                        // topic button, "#run# " is appended at the end instead.
                        if (topicSearching) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(content);//内容
                            sb.append("# ");
                            String befor = allContent.substring(0, cursorPos);
                            String after = allContent.substring(cursorPos, allContent.length());
                            allContent = befor.concat(sb.toString()).concat(after);
                        } else {
                            allContent = allContent.concat("#" + content + "# ");
                        }

                        // lastText is set to the new text before setText, so afterTextChanged sees
                        // no growth and the '#' characters just inserted do not open the search
                        // again.
                        lastText = allContent;

                    } else {
                        // An empty topic result clears lastText only when the box is empty.
                        // Otherwise setText below writes back the previous lastText.
                        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                            lastText = "";
                        }
                    }
                    contentEdit.setText(lastText);
                    // Puts the cursor one before the end, before the trailing space; for example
                    // "hi #run# " (9 chars) gets cursor 8.
                    contentEdit.setSelection(Math.max(lastText.length() - 1, 0));
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the picker that auto_picture opened closes the whole screen; cancelling
            // the add button's picker keeps the screen and what it holds.
            if (requestCode == 291 && autoPicking) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first copies the current text, so release and submitFootprint send what was
        // typed at the moment of the tap.
        content = contentEdit.getEditableText().toString();
        switch (v.getId()) {
            case R.id.right_title_bar:
                // The publish button checks the network first, so an offline tap shows a toast and
                // starts no upload.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPublishTrack, TrackingLabels.PublishTrackClickPublish);
                    release();
                } else {
                    ToastUtil.show(getString(R.string.network_error), getContext());
                }
                break;

            case R.id.topic_of_participation://插入话题标题
                // false means the topic returned by the search is appended at the end, not
                // inserted at a cursor.
                topicSearching = false;
                TopicSerchListFragment.launchForResult(this, 703);
                break;
            case R.id.ll_addLabel_layout://添加标签

                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPublishTrack, TrackingLabels.AddTag);
                // A label list that was never confirmed by the label screen is cleared before that
                // screen opens again.
                if (!labelRequested) {
                    labels.clear();
                }
                FootprintLabelFragment.launchForResult(this, 700, labels);
                break;

            case R.id.iv_add_pic: //添加照片
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPublishTrack, TrackingLabels.AddPhoto);
                autoPicking = false;
                openChooser(291);//打开相册和相机的返回
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes the same lock the upload thread uses when adding and removing calls, so the
        // cancels see a settled list.
        synchronized (this) {
            if (uploadCall != null) {
                uploadCall.cancel();
            }
            for (Call call : uploadCalls) {
                call.cancel();
            }
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image, boolean newAlbum) {
        image.getFilePathOriginal();
        getActivity().runOnUiThread(() -> {
            if (TextUtils.isEmpty(image.getFilePathOriginal())) {
                return;
            }
            PictureEntry picture = new PictureEntry();
            picture.image = image;
            picture.uri = new StringBuilder().append("file://").append(picture.image.getFileThumbnail()).toString();
            picture.sizeText = new StringBuilder().append(picture.image.getMediaWidth()).append("_").append(picture.image.getMediaHeight()).toString();
            pictures.add(picture);
            //添加第九张照片的时候隐藏添加照片icon
            if (pictures.size() == 9) {
                addPicView.setVisibility(View.GONE);
            }
            try {
                ImageView picImageView = addPicItem(picture);
                Glide.with(getActivity()).load(picture.uri).into(picImageView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });

    }

    /**
     * Adds one thumbnail with a delete button to the picture container and returns the ImageView
     * for Glide to fill. It is inserted at childCount - 1, before the container's current last
     * child.
     */
    private ImageView addPicItem(final PictureEntry picture) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_post_repair_pic, null);

        ImageView repairView = (ImageView) layout.findViewById(R.id.iv_repair_pic);
        final ImageView repairDelView = (ImageView) layout.findViewById(R.id.iv_del_repair_pic);

        int picSize = getResources().getDimensionPixelSize(R.dimen.ic_1);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(picSize, picSize);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        picContainer.addView(layout, picContainer.getChildCount() - 1, params);
        picSizeMap.put(picture.uri, picture.sizeText);
        repairDelView.setVisibility(View.VISIBLE);
        repairDelView.setTag(picture);
        // Delete undoes what adding did: it removes the entry, its view and its size, and shows
        // the add button again since the list is now below nine.
        repairDelView.setOnClickListener(v -> {
            pictures.remove(picture);
            picContainer.removeView(layout);
            picSizeMap.remove(picture.uri);
            addPicView.setVisibility(View.VISIBLE);
        });

        return repairView;
    }

    private void openChooser(int requestCode) {
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);
        try {
            // Asks the chooser for no more than the free slots; for example with 3 pictures the
            // limit is 6.
            int left = 9 - pictures.size();
            chooserResult = imageChooser.chooseImage(left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPublishTrack, TrackingLabels.AddLocation);
            showPosition = 1;
            //如果没有定位到，就手动定位
            if (TextUtils.isEmpty(address)) {
                positionItem.setText(getString(R.string.being_positioned));
                LocationProvider.getInstance().startRequest(1, locationListener);
            } else {
                long timeBetweenLocations = System.currentTimeMillis() - lastLocationTime;
                if (timeBetweenLocations > 10 * 60000) {
                    positionItem.setText(getString(R.string.being_positioned));
                    LocationProvider.getInstance().startRequest(1, locationListener);
                } else {
                    positionItem.setText(address);
                }
            }
        } else {
            showPosition = 0;
            positionItem.setText(getString(R.string.not_display_position));
        }

        AppPreferences.setShowLocation(getContext(), isChecked);
    }

    private LocationProvider.LocationCallback locationListener = new FootprintLocationCallback(this);

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        contentEdit.setFocusableInTouchMode(true);
        // 删除键落在话题内时，先整体选中该话题
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            int start = contentEdit.getSelectionStart();
            int end = contentEdit.getSelectionEnd();
            // With text already selected, the box deletes that selection itself.
            if (start != end) //如果左右边标不相同，就先添加完全在执行删除操作
                return false;

            String totalText = contentEdit.getText().toString();
            int lastTopicEnd = 0;
            for (int i = 0, len = topicNames.size(); i < len; i++) {
                String topic = topicNames.get(i);
                int startTopic = totalText.indexOf(topic, lastTopicEnd);
                // A cursor at 0 has nothing before it to delete, so no topic is selected.
                if (startTopic != -1 && start != 0) {
                    int endTopic = startTopic + topic.length();
                    if (start >= startTopic && start <= endTopic) {
                        contentEdit.setSelection(startTopic, endTopic);
                        return true;
                    }
                }

                lastTopicEnd = startTopic + topic.length();
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        highlightTopics(s);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private String lastText;

    /**
     * Set by afterTextChanged when the user types '#', and cleared by the topic button; it tells
     * the 703 result whether to insert at cursorPos or append.
     */
    private boolean topicSearching = false;
    private int cursorPos = -1;

    /**
     * Opens the topic search only when the text grew and the new characters include '#'. It also
     * saves the cursor position, which equals the cursor when nothing is selected, for the 703
     * result to insert at. lastText is updated after every change so the next comparison only sees
     * new input.
     */
    @Override public void afterTextChanged(Editable s) {
        String current = s.toString();
        if (current.length() > lastText.length() && containsAddedChar(current, lastText, "#")) {
            topicSearching = true;
            TopicSerchListFragment.launchForResult(this, 703);
            int start = contentEdit.getSelectionStart();
            int end = contentEdit.getSelectionEnd();
            cursorPos = (start + end) / 2;
            LogUtil.e("ReleaseFootprintFragment", "start = " + start + " end = " + end);
        }

        lastText = current;
    }

    // 判断 current 相比 origin 多出的字符中是否包含 tag
    private boolean containsAddedChar(String current, String origin, String tag) {
        ArrayList<String> currentChars = new ArrayList<>();
        ArrayList<String> originChars = new ArrayList<>();
        for (int i = 0; i < current.length(); i++) {
            currentChars.add(current.substring(i, i + 1));
        }
        for (int i = 0; i < origin.length(); i++) {
            originChars.add(origin.substring(i, i + 1));
        }

        for (int i = 0; i < originChars.size(); i++) {
            currentChars.remove(originChars.get(i));
        }

        if (currentChars.contains(tag)) {
            return true;
        } else {
            return false;
        }

    }
}
