/*
 * Shows a bottom-aligned panel of share channels built in code or, when started with a share type,
 * skips the panel and shares straight to that one channel. Every share goes through share(): the
 * channel is initialized, converts the OriginalShareModel into its own BaseShareModel, and shares
 * with this activity as the ShareCallback. Results from other apps come back through
 * onActivityResult to the channel last chosen, held in current. Each callback shows a toast and
 * finishes the activity, and onDestroy releases the panel channels and current.
 */
package com.dorsario.lock.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ui.toast.ToastUtil;

/**
 * The share panel: one row per channel; a tap shares the model there. Started with a channel
 * type, it shares there at once. The channels finish this activity once they hand off.
 */
public class ShareActivity extends Activity implements ShareCallback {
    /**
     * Intent extra keys: the serialized model, whether to add the mini-program channel, and the
     * ShareType whose presence skips the panel.
     */
    static final String EXTRA_MODEL = "share_model";
    static final String EXTRA_MINI_PROGRAM = "share_mini_program";
    static final String EXTRA_TYPE = "share_type";

    private OriginalShareModel model;
    private final List<ShareChannel> channels = new ArrayList<>();
    /**
     * The channel chosen last; it receives onActivityResult and is released in onDestroy even in
     * the direct-share path, where channels stays empty.
     */
    ShareChannel current;

    public static void start(Activity activity, OriginalShareModel model) {
        start(activity, model, false);
    }

    /** withMiniProgram also offers the WeChat mini-program channel. */
    public static void start(Activity activity, OriginalShareModel model, boolean withMiniProgram) {
        // A null activity starts nothing.
        if (activity == null) return;
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_MINI_PROGRAM, withMiniProgram);
        activity.startActivity(intent);
    }

    static void start(Context context, OriginalShareModel model, ShareManager.ShareType type) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_TYPE, type);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added
        // only then.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (OriginalShareModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        ShareManager.ShareType type = (ShareManager.ShareType) getIntent().getSerializableExtra(EXTRA_TYPE);
        // With a type extra the panel is never built; the share runs only on first creation, so an
        // activity recreated with savedInstanceState does not share a second time.
        if (type != null) {
            if (savedInstanceState == null) share(ShareManager.createChannel(type));
            return;
        }
        channels.addAll(ShareManager.createChannels(model));
        if (getIntent().getBooleanExtra(EXTRA_MINI_PROGRAM, false)) {
            // Inserted at index 1: when no channel is denied, it lands between WX and WX_TIMELINE.
            channels.add(1, ShareManager.createChannel(ShareManager.ShareType.WX_MINIPROGRAM));
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.BOTTOM);
        for (final ShareChannel channel : channels) {
            // Initialized here so the row can be built; share() calls init again on whichever
            // channel is tapped.
            channel.init(this);
            TextView item = new TextView(this);
            item.setText(channel.getNameResId());
            item.setCompoundDrawablesWithIntrinsicBounds(channel.getIconResId(), 0, 0, 0);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(channel);
                }
            });
            panel.addView(item);
        }
        TextView cancel = new TextView(this);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(32, 24, 32, 24);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        panel.addView(cancel);
        setContentView(panel);
    }

    /**
     * current is set before sharing so onActivityResult and onDestroy reach this channel;
     * convertModel gives the channel-specific model that share receives.
     */
    void share(ShareChannel channel) {
        current = channel;
        channel.init(this);
        BaseShareModel shareModel = channel.convertModel(model);
        channel.share(this, shareModel, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the chosen channel without checking requestCode here.
        if (current != null) current.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Panel channels first, then current, which in the direct-share path is not among them.
        for (ShareChannel channel : channels) channel.release();
        if (current != null) current.release();
        super.onDestroy();
    }

    @Override
    public void onComplete(Object result) {
        ToastUtil.show(getString(R.string.share_success), getApplicationContext());
        // The isFinishing check skips a second finish when the channel has already finished this
        // activity.
        if (!isFinishing()) finish();
    }

    @Override
    public void onError(ShareErrorCode errorCode) {
        // A null code, like every code other than NOT_INSTALLED, shows the generic failure toast.
        if (errorCode != null && errorCode.getCode() == ShareErrorCode.NOT_INSTALLED) {
            ToastUtil.show(getString(R.string.share_app_not_installed), getApplicationContext());
        } else {
            ToastUtil.show(getString(R.string.share_failed), getApplicationContext());
        }
        if (!isFinishing()) finish();
    }

    @Override
    public void onCancel() {
        ToastUtil.show(getString(R.string.share_cancelled), getApplicationContext());
        if (!isFinishing()) finish();
    }
}
