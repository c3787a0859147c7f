/*
 * Editor screen for a Weibo share, built in code: an EditText prefilled with the model's summary,
 * a count of characters left, an image preview and a send button. The H5 link is kept out of the
 * editable text; LengthLimitFilter and RemainingCountWatcher both get it, so the limit and the
 * count leave room for it. Send joins the text and the link into the summary and hands the model
 * to a WeiboShareTask, which reports back through this activity's ShareCallback methods and also
 * receives its onActivityResult.
 */
package com.dorsario.lock.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.WeiboShareModel;
import com.dorsario.tjjrj.R;

import java.io.File;

import app.common.ui.toast.ToastUtil;

/**
 * Lets the user edit the status text before it is posted to Weibo; the link is appended to what
 * the user writes, and the text with the link keeps within 140 characters.
 */
public class WeiboEditorActivity extends Activity implements ShareCallback {
    private static final String EXTRA_MODEL = "weibo_share_model";
    static final int MAX_LENGTH = 140;

    EditText editText;
    ImageView imagePreview;
    View imageLoadingView;
    TextView remainingCountView;
    private WeiboShareModel shareModel;
    private WeiboShareTask shareTask;

    public static void start(Activity activity, BaseShareModel model) {
        Intent intent = new Intent(activity, WeiboEditorActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        activity.startActivity(intent);
    }

    /** Characters left for the user's text once the content (the link) is appended. */
    int getMaxTextLength(String content) {
        // A null link counts as 0. Example: a 30-character link leaves 140 - 30 = 110; a
        // 150-character link gives -10, clamped to 0.
        int length = MAX_LENGTH - (content == null ? 0 : content.length());
        return Math.max(length, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareModel = (WeiboShareModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        // Without a model there is nothing to edit or send, so the screen closes before any view
        // is built.
        if (shareModel == null) {
            finish();
            return;
        }
        // getModel() is the OriginalShareModel; its H5 link is the content appended on send and
        // reserved by the length limit.
        final String content = shareModel.getModel().getH5Link();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        remainingCountView = new TextView(this);
        imagePreview = new ImageView(this);
        imageLoadingView = new ProgressBar(this);
        Button send = new Button(this);
        send.setText(R.string.weibo_share_send);
        root.addView(editText);
        root.addView(remainingCountView);
        root.addView(imagePreview);
        root.addView(imageLoadingView);
        root.addView(send);
        setContentView(root);

        // Filter and watcher are attached before setText, so the prefilled summary passes through
        // the same filter as typed text.
        editText.setFilters(new InputFilter[]{new LengthLimitFilter(this, content)});
        editText.addTextChangedListener(new RemainingCountWatcher(this, content));
        String summary = shareModel.getSummary();
        editText.setText(summary == null ? "" : summary);
        // Initial count, e.g. a 30-character link and a 20-character summary give 110 - 20 = 90.
        remainingCountView.setText(getString(R.string.availd_text, getMaxTextLength(content) - editText.length()));
        showImage();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted status is the edited text, a space, then the link.
                shareModel.setSummary(editText.getText().toString() + " " + content);
                // A new task per tap; the field keeps the latest so onActivityResult reaches it.
                shareTask = new WeiboShareTask();
                shareTask.share(WeiboEditorActivity.this, shareModel, WeiboEditorActivity.this);
            }
        });
    }

    private void showImage() {
        // Image sources in order: a local path, then a URL, then the model's stored bytes; without
        // an image both views are hidden.
        if (!shareModel.hasImage()) {
            imagePreview.setVisibility(View.GONE);
            imageLoadingView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(shareModel.getImagePath())) {
            // The loading view is left visible here; only the bytes branch hides it at once.
            Glide.with(this).load(new File(shareModel.getImagePath())).into(new EditorImageTarget(this, imagePreview));
        } else if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
            Glide.with(this).load(shareModel.getImageUrl()).into(new EditorImageTarget(this, imagePreview));
        } else {
            imageLoadingView.setVisibility(View.GONE);
            // decodeBytes returns null for null bytes, which leaves the preview empty.
            imagePreview.setImageBitmap(ShareFileManager.decodeBytes(shareModel.getBitmap()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareTask != null) shareTask.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object result) {
        ToastUtil.show(getString(R.string.share_success), getApplicationContext());
        // Only success closes the editor; errors and cancels keep it open with the text in place.
        finish();
    }

    @Override
    public void onError(ShareErrorCode errorCode) {
        ToastUtil.show(getString(R.string.share_failed), getApplicationContext());
    }

    @Override
    public void onCancel() {
        ToastUtil.show(getString(R.string.share_cancelled), getApplicationContext());
    }
}
