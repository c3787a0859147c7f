/*
 * Runs a screen for recording a voice message of up to 60 seconds and posting it to a recipient
 * for a selected key. On start it loads the local keys into a horizontal list. Picking a key loads
 * suggested contacts into a second list, and the recipient phone comes from that list, the
 * phone-book picker or the text field. Holding the record button drives startRecord and
 * stopRecord, while the VoiceRecorder singleton calls back with sample progress and completion
 * that set recordMillis and audioPath. sendMessage uploads the file at audioPath, creates the
 * message through the API, and handleSendResult stores it locally and finishes the screen.
 * Activity-wide fields such as mKey, recipientUser, audioPath and recordTooShort carry state
 * between these callbacks.
 */
package com.dorsario.lock.message.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import app.event.EventBus;
import app.shared.base.util.Hashing;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import common.library.ui.utils.AvatarColorUtils;
import app.ui.helper.KeyboardUtils;
import com.dorsario.lock.service.util.StatusBarUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.tab.IndicatorLayout;
import com.dorsario.component.views.TextDrawable;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.MessageBuilder;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.message.c.VoiceRecorder;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.message.widget.CircleSelectedImageView;
import com.dorsario.lock.message.widget.SimpleHorizontalListview;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.util2.AudioPlayerManager;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

import lib.viewanim.core.builder.AnimBuilder;
import lib.viewanim.core.builder.ViewAnim;

public class PostInboxMessageActivity1 extends BaseFragmentActivity implements IndicatorLayout.OnTabChangeListener, SimpleHorizontalListview.ItemSelectedListener, OnRecordListener {

    /**
     * Maps a key's numeric type to the drawable shown in the key list. It is filled by
     * initKeyIcons, and types not in it fall back to a generic icon in loadLocalKeys.
     */
    final SparseArray<Integer> keyTypeIcons = new SparseArray<>();
    @Bind(R.id.iv_start_record) ImageView mStartRecordView;
    @Bind(R.id.iv_record_wave) ImageView mWaveView;
    @Bind(R.id.iv_play_pause) ImageView mPlayPauseView;
    @Bind(R.id.iv_del_record) TextView mDelView;
    @Bind(R.id.iv_send_record) TextView mSendView;
    @Bind(R.id.tv_record_status) TextView mRecordStatusView;
    @Bind(R.id.tv_hint_message) TextView mHintMessage;
    @Bind(R.id.sv_message_key_contact) ScrollView mKeyContactView;
    @Bind(R.id.ll_record_duration) View mRecordDurationView;
    @Bind(R.id.iv_left_audio) ImageView mLeftAudioView;
    @Bind(R.id.iv_right_audio) ImageView mRightAudioView;
    @Bind(R.id.tv_record_duration) TextView mDurationView;
    @Bind(R.id.tab_indicator) IndicatorLayout mIndicatorLayout;
    @Bind(R.id.et_message_text) EditText mMessageTextView;
    @Bind(R.id.rl_audio_action) View mAudioActionView;
    @Bind(R.id.csiv_receiver_edit) EditText mPhoneEdit;
    @Bind(R.id.shlv_key_list) SimpleHorizontalListview mKeyListView;
    @Bind(R.id.shlv_contact_list) SimpleHorizontalListview mContactListView;
    @Bind(R.id.select_phone_img) ImageView mSelectedImageView;

    boolean audioModeActive = true;
    /**
     * Holds the latest elapsed time from notifySampleResult, in milliseconds. It feeds the final
     * duration label and the duration sent with the message.
     */
    long recordMillis;
    private KeyBean mKey;
    private AudioPlayerManager mAudioMagician;

    private ViewAnim waveAnimator;
    private VoiceRecorder recorder;
    private boolean isRecording;
    private String audioPath;
    private Subscription contactSubscription;
    private boolean contactChosen;
    private DBUser recipientUser;
    /**
     * Set by onRecordCompleted when a take is under one second and reset by startRecord.
     * stopRecord reads it to decide between the record button and the play button.
     */
    private boolean recordTooShort = false;

    @OnTouch(R.id.iv_start_record)
    boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopRecord();
                break;
        }
        return true;
    }

    /**
     * The drawables of both audio views must be AnimationDrawable instances, or the cast throws
     * ClassCastException. The same holds in stopAudioAnimation.
     */
    final void startAudioAnimation() {
        AnimationDrawable left = (AnimationDrawable) mLeftAudioView.getDrawable();
        AnimationDrawable right = (AnimationDrawable) mRightAudioView.getDrawable();
        left.start();
        right.start();
    }

    final void stopAudioAnimation() {
        AnimationDrawable left = (AnimationDrawable) mLeftAudioView.getDrawable();
        AnimationDrawable right = (AnimationDrawable) mRightAudioView.getDrawable();
        left.stop();
        right.stop();
    }

    /**
     * The record button stays disabled from here until the delayed runnable in the wave
     * animation's stop callback re-enables it. Nulling the field makes a second call a no-op.
     */
    private void cancelWaveAnimation() {
        if (waveAnimator != null) {
            mStartRecordView.setEnabled(false);
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @OnClick(R.id.iv_play_pause)
    void playOrPause() {
        if (!hasRecording()) return;
        if (mAudioMagician.hasStarted()) {
            boolean isPlaying = mAudioMagician.isPlaying();
            mPlayPauseView.setSelected(!isPlaying);
            if (isPlaying) {
                startAudioAnimation();
                mAudioMagician.pause(audioPath);
            } else {
                stopAudioAnimation();
                mAudioMagician.resume(audioPath);
            }
        } else {
            mAudioMagician.play(audioPath, new AudioPlayListener(this));
        }
    }

    /**
     * An empty or null name falls back to the app_name_user string. The tile shows the first
     * character in upper case on a colour chosen from the name, so "alice" gives "A", and the same
     * name always gets the same colour.
     */
    private TextDrawable createAvatar(String userName) {
        userName = TextUtils.isEmpty(userName) ? getString(R.string.app_name_user) : userName;
        TextDrawable.ConfigBuilder builder = TextDrawable.builder().useRect();
        builder.withTextColor(Color.WHITE);
        builder.withFont(Typeface.DEFAULT);
        builder.toUpperCase();
        String firstLetter = userName.substring(0, 1);
        return builder.toShapes().buildRound(
                firstLetter, AvatarColorUtils.COLOR_PALETTE.colorFor(userName));
    }

    /**
     * Requires both a stored path and a file that still exists there.
     */
    private boolean hasRecording() {
        return audioPath != null && FileUtils.exists(audioPath);
    }

    @OnClick(R.id.iv_del_record)
    void delRecord() {
        CommonDialog confirmDialog = new CommonDialog(this);
        confirmDialog.setTitle(getString(R.string.del_record_tip));
        confirmDialog.setOkButtonDismissing(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartRecordView.setVisibility(View.VISIBLE);
                mDelView.setEnabled(false);
                mSendView.setEnabled(false);
                mRecordDurationView.setVisibility(View.GONE);
                mRecordStatusView.setVisibility(View.VISIBLE);
                mPlayPauseView.setVisibility(View.INVISIBLE);
                mAudioMagician.stop();
                if (audioPath != null) {
                    FileUtils.deleteFile(audioPath);
                    audioPath = null;
                }
            }
        });
        confirmDialog.setCancelButton(R.string.cancel, null);
        confirmDialog.show();
    }

    private void showRecordedControls() {
        mStartRecordView.setVisibility(View.GONE);
        mDelView.setVisibility(View.VISIBLE);
        mSendView.setVisibility(View.VISIBLE);
        mPlayPauseView.setVisibility(View.VISIBLE);
        mDelView.setEnabled(true);
        mSendView.setEnabled(true);
    }

    /**
     * Runs only while the key/contact panel is not yet visible, which is how onCreate leaves it.
     * Over 300 ms the panel rises 200 dp and fades in while the hint fades out and moves up 150
     * dp. The panel is made visible at the start and the hint is removed at the end.
     */
    private void animateKeyContactIn() {
        if (mKeyContactView.getVisibility() != View.VISIBLE) {
            ViewAnim animator;
            {
                AnimBuilder builder = ViewAnim.animate(mKeyContactView);
                builder.dp();
                builder.translationY(200.0f, 0.0f);
                builder.alpha(0.0f, 1.0f);
                AnimBuilder hintBuilder = builder.andAnimate(mHintMessage);
                hintBuilder.alpha(1.0f, 0.0f);
                hintBuilder.dp();
                hintBuilder.translationY(0.0f, -150.0f);
                animator = hintBuilder.build();
                animator.setDuration(300);
                animator.onStart(() -> mKeyContactView.setVisibility(View.VISIBLE));
                animator.onStop(() -> mHintMessage.setVisibility(View.GONE));
                animator.start();
            }
        }
    }

    /**
     * Shows a single-button dialog, since the cancel button is hidden. It is reached from
     * onActivityResult when a result is neither OK nor 2.
     */
    private void showKeyResetDialog() {
        final CommonDialog confirmDialog = new CommonDialog(this);
        confirmDialog.setTitle(R.string.key_reset_hint_title);
        confirmDialog.setMessage(getString(R.string.settings_application_management_options));
        confirmDialog.setOkButtonDismissing(R.string.ok, new DialogDismissListener(this, confirmDialog));
        confirmDialog.setCancelButtonVisible(false);
        confirmDialog.show();
    }

    /**
     * The pulse scales from 0.8 to 4.5 while fading out over 2 seconds and repeats forever, so it
     * ends only through cancelWaveAnimation. 150 ms after it stops, the record button is
     * re-enabled. The runnable then checks audioPath at that moment: a kept take reveals the panel
     * and the recorded controls, and otherwise the status text returns.
     */
    private void startWaveAnimation() {
        {
            AnimBuilder builder = ViewAnim.animate(mWaveView);
            builder.scale(0.8f, 4.5f);
            builder.alpha(1.0f, 0.0f);
            ViewAnim animator = builder.build();
            {
                animator.setDuration(2000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.onStart(() -> {
                    mWaveView.setVisibility(View.VISIBLE);
                    mStartRecordView.setSelected(true);
                });
                animator.onStop(() -> {
                    mWaveView.setVisibility(View.INVISIBLE);
                    mStartRecordView.setSelected(false);
                    mStartRecordView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStartRecordView.setEnabled(true);
                            if (audioPath != null) {
                                animateKeyContactIn();
                                showRecordedControls();
                            } else {
                                mRecordDurationView.setVisibility(View.GONE);
                                mRecordStatusView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 150);
                });
                animator.start();
                this.waveAnimator = animator;
                // The countdown replaces the status text as soon as the animation starts.
                mRecordDurationView.setVisibility(View.VISIBLE);
                mRecordStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This can run twice for one take, once from the 60-second limit in notifySampleResult and
     * again when the finger lifts. The isRecording guard stops the recorder and releases audio
     * focus only once. Button visibility follows recordTooShort as it stands at the call.
     */
    private void stopRecord() {
        if (!recordTooShort) {
            mPlayPauseView.setVisibility(View.INVISIBLE);
            mStartRecordView.setVisibility(View.VISIBLE);
        } else {
            mStartRecordView.setVisibility(View.INVISIBLE);
            mPlayPauseView.setVisibility(View.VISIBLE);
        }
        if (isRecording) {
            isRecording = false;
            audioModeActive = false;
            recorder.stopRecording();
            mAudioMagician.abandonAudioFocus();
        }
        cancelWaveAnimation();
        stopAudioAnimation();
    }

    /**
     * Audio focus is requested before recording begins and is abandoned in stopRecord.
     * recordTooShort is cleared so the previous take's result does not affect this one.
     */
    private void startRecord() {
        isRecording = true;
        recordTooShort = false;
        mAudioMagician.requestAudioFocus();
        recorder.startRecording();
        startWaveAnimation();
        startAudioAnimation();
    }

    // 按键处理函数
    @OnClick(R.id.iv_send_record)
    void sendMessage() {
        String phone = mPhoneEdit.getText().toString();
        if (mKey == null) {
            ToastUtil.showToast(this.getString(R.string.choose_key_hint), this);
            findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.please_select_the_recipient), this);
            return;
        }
        if (recipientUser == null || !TextUtils.equals(recipientUser.getPhone(), phone)) {
            recipientUser = new DBUser();
            recipientUser.setPhone(phone);
        }
        final String keyMac = MessageSyncManager.getKeyMac(mKey);
        if (hasRecording()) {
            Observable<UploadBean> uploadRequest =
                    FileUploader.upload(new File(audioPath), MediaType.parse("audio/amr_nb"));
            showWaitingProgress();
            // The upload runs behind the waiting progress, which handleSendResult dismisses. The
            // returned file key is passed on with the key's MAC.
            executeUITask(uploadRequest, uploadedBean -> sendMessageRequest(uploadedBean.fileKey, keyMac), null);
        }
    }

    /**
     * Duration text comes from recordMillis, the last sample time, rather than from the completed
     * length. recipientUser's user id can be null when the phone was typed or picked from the
     * phone book.
     */
    private void sendMessageRequest(String fileKey, String mac) {
        String duration = MessageBuilder.formatAudioDuration(recordMillis);
        sendRequest(ApiClient.getInstance().getUserApi().createMessage(mac, mKey.type, recipientUser.getUserId(), recipientUser.getPhone(), AppPreferences.getCountryCodeBean(this).countryCode, null,
                2, fileKey, duration, 1), this::handleSendResult);
    }

    @OnClick(R.id.tv_quit)
    void quit() {
        finish();
    }

    @OnClick(R.id.select_phone_img)
    void chooseContact() {
        Log.d("PostInboxMessage", "提示000");
        if (mKey != null) {
            PhoneBookFragment.startPickerForActivity(this, 1);
            mPhoneEdit.setEnabled(true);
            findViewById(R.id.edit_view).setVisibility(View.GONE);
        } else {
            mPhoneEdit.setEnabled(false);
            findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
            ToastUtil.showToast(getString(R.string.please_select_the_key), this);
        }
    }

    // 数据加载函数
    void initKeyIcons() {
        keyTypeIcons.put(0, R.drawable.ic_message_key_type_family);
        keyTypeIcons.put(6, R.drawable.ic_message_key_type_menjin_v);
        keyTypeIcons.put(95, R.drawable.ic_message_key_type_menzha);
        keyTypeIcons.put(96, R.drawable.ic_message_key_type_menjin_v);
        keyTypeIcons.put(97, R.drawable.ic_message_key_type_menjin);
    }

    /**
     * Keys are read off the main thread, and the result is applied to the key list on it.
     */
    void loadLocalKeys(final boolean allowCheckRemoteKey) {
        executeUITask(Observable.fromCallable(() -> {
                    LockDatabase.getInstance().release();
                    return LockDatabase.getInstance().getSpecialKeys();
                }),
                (localKeys) -> {
                    // An empty or null list leaves the key list untouched.
                    if (localKeys == null || localKeys.size() == 0) {
                        // No local keys yet: request a key sync once and reload when it succeeds
                        if (allowCheckRemoteKey && SessionHelper.isLoggedIn(PostInboxMessageActivity1.this)) {
                            EventBus.getDefault().post(new RetryCounter());
                            this.subscribeEvent(KeyOperationResult.class, result -> {
                                        if (result.throwable == null) {
                                            // Passing false means a second empty read does not
                                            // post another request, so the retry happens at most
                                            // once per screen start.
                                            loadLocalKeys(false);
                                        }
                                    }
                            );
                        }
                        return;
                    }
                    // The tag keeps the key list so onItemSelected can map a position back to a
                    // KeyBean. Items are added in list order so positions match.
                    mKeyListView.setTag(localKeys);
                    List<View> items = new ArrayList<>();
                    for (int i = 0; i < localKeys.size(); i++) {
                        CircleSelectedImageView current = new CircleSelectedImageView(this);
                        LogUtil.d("PostInboxMessage", "localKeys.get(i).type" + localKeys.get(i).type);
                        // SparseArray.get returns null for an unmapped type, which selects the
                        // generic icon.
                        Integer iconId = keyTypeIcons.get(localKeys.get(i).type);
                        if (iconId == null) {
                            iconId = R.drawable.ic_message_key_type_other;
                        }
                        current.getImageView().setImageResource(iconId);
                        current.getTextView().setText(KeyUtils.getDisplayKeyName(Doraemon.getContext(), localKeys.get(i)));
                        items.add(current);
                    }
                    mKeyListView.removeAllItems();
                    mKeyListView.addItemsWithoutAnimation(items);
                },
                Throwable::printStackTrace);
    }

    /**
     * Any request still running for a previously selected key is unsubscribed, so its late result
     * cannot replace the contacts for the current key. At most 20 suggestions are requested.
     */
    void loadContacts(KeyBean key) {
        if (contactSubscription != null && !contactSubscription.isUnsubscribed()) {
            contactSubscription.unsubscribe();
        }
        Subscription subscription = sendRequest(ApiClient.getInstance()
                .getUserApi()
                .getRecommendUsers(key.id, key.type, null, 20), result -> {
            ArrayList<DBUser> contacts = result.getDataList();
            // Stored so onItemSelected can turn a contact position into its DBUser.
            mContactListView.setTag(contacts);
            List<View> items = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                CircleSelectedImageView current = new CircleSelectedImageView(this);
                DBUser contact = contacts.get(i);
                String displayName = MessageStore.getDisplayName(contact);
                current.getTextView().setText(displayName);
                DrawableTypeRequest<String> creator = Glide.with(this).load(contact.getAvatar());
                creator.bitmapTransform(new chat.redpacket.AvatarTransformation(this));
                // The letter avatar shows until the remote avatar loads, and stays if that load
                // fails.
                creator.placeholder(createAvatar(displayName));
                creator.into(current.getImageView());
                items.add(current);
            }
            mContactListView.removeAllItems();
            mContactListView.addItems(items, true);
        }, Throwable::printStackTrace);
        contactSubscription = subscription;
    }

    // 交互函数
    @Override
    public void onTabSelected(int oldSelection, int currentSelection) {
        final int duration = mKeyContactView.getHeight();
        if (currentSelection == 0) {
            KeyboardUtils.hideKeyboard(this, mMessageTextView, true);
            mKeyContactView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new KeyboardShownListener(this, duration));
        } else {
            mMessageTextView.setVisibility(View.VISIBLE);
            mAudioActionView.setVisibility(View.GONE);
            audioModeActive = false;
            mKeyContactView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new KeyboardHiddenListener(this, duration));
            KeyboardUtils.showKeyboard(this, mMessageTextView);
        }
    }

    @Override
    public void onTabReselected(int currentSelection) {

    }

    @Override
    public void onRecordStart(String filePath) {
    }

    // Updates the remaining-time countdown about once per second; recording stops at 60 seconds
    @Override
    public void notifySampleResult(long recordedTime, List<Integer> samples) {
        // With callbacks arriving every few tens of milliseconds, at most one lands in the first
        // 100 ms of each second. For example, 3050 ms gives 3050 % 1000 = 50, so the label becomes
        // 60 − 3 = "57s", while 3150 ms changes nothing. A callback between 60000 and 60099 ms
        // gives 60 seconds and stops the recording.
        final int NOTIFY_FREQ = 100;
        this.recordMillis = recordedTime;
        if (recordedTime % 1000 < NOTIFY_FREQ) {
            long seconds = recordedTime / 1000;
            long leftTime = 60 - seconds;
            mDurationView.setText(leftTime + "s");
            if (seconds == 60) {
                stopRecord();
            }
        }
    }

    @Override
    public void onRecordErrorListener(int arg0, String arg1) {
        ToastUtil.showToast(this.getString(R.string.record_failed), this);

    }

    @Override
    public void onRecordCompleted(String audioFilePath, List<Integer> samples, long recordedTime) {
        if (recordedTime < 1000) {
            if (audioPath != null) {
                FileUtils.deleteFile(audioPath);
                audioPath = null;
            }
            recordTooShort = true;
            ToastUtil.showToast(getResources().getString(R.string.record_time_short), this);
            return;
        }
        audioPath = audioFilePath;
        // The label shows recordMillis rounded to the nearest second, so 4499 ms shows "4s" and
        // 4500 ms shows "5s".
        mDurationView.setText((recordMillis + 500) / 1000 + "s");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                ContactBean bean = data.getParcelableExtra("extra.contact");
                String phone = null;
                recipientUser = new DBUser();
                recipientUser.setPhone(bean.phone);
                phone = bean.phone;
                mPhoneEdit.setText(phone);
                mSelectedImageView.setVisibility(View.VISIBLE);
                contactChosen = false;
                mContactListView.clearSelection();
            }
        } else if (resultCode != 2) {
            showKeyResetDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_inbox_msg1);
        StatusBarUtils.setColor(this, 0);
        ButterKnife.bind(this);
        mKeyContactView.setVisibility(View.INVISIBLE);
        mDelView.setVisibility(View.GONE);
        mSendView.setVisibility(View.GONE);
        mIndicatorLayout.setCallBack(this);
        mKeyListView.setOnItemSelectedListener(this);
        mContactListView.setOnItemSelectedListener(this);

        // Entrance animation: the hint fades in, shrinks from 1.2× and rises 80 dp over 600 ms,
        // and the status text below does the same with a 20 dp rise.
        AnimBuilder builder = ViewAnim.animate(mHintMessage);
        builder.decelerate();
        builder.alpha(0.0f, 1.0f);
        builder.scale(1.2f, 1.0f);
        builder.dp();
        builder.translationY(80.0f, 0.0f);
        ViewAnim animator = builder.build();
        animator.setDuration(600);
        animator.start();
        {
            AnimBuilder statusBuilder = ViewAnim.animate(mRecordStatusView);
            statusBuilder.decelerate();
            statusBuilder.alpha(0.0f, 1.0f);
            statusBuilder.dp();
            statusBuilder.translationY(20.0f, 0.0f);
            ViewAnim statusAnimator = statusBuilder.build();
            statusAnimator.setDuration(600);
            statusAnimator.start();
        }
        initKeyIcons();
        // true allows one key sync request if no keys are stored yet.
        loadLocalKeys(true);
        mAudioMagician = AudioPlayerManager.getInstance();
        recorder = VoiceRecorder.getInstance();
        recorder.setRecordListener(this);
        findViewById(R.id.rl_audio_action).setOnTouchListener(new FinishOnTouchListener(this));
        // The phone field stays disabled until a key is selected.
        mPhoneEdit.setEnabled(false);
        findViewById(R.id.edit_view).setOnClickListener(new SelectKeyClickListener(this));
    }

    @Override
    protected void onDestroy() {
        recorder.setRecordListener(null);
        if (audioPath != null) {
            FileUtils.deleteFile(audioPath);
        }
        ShakeManager.getInstance(getApplicationContext()).resumeShake();

        super.onDestroy();
    }

    @Override
    public void onItemSelected(ViewGroup list, View currentSelection, int position) {
        switch (list.getId()) {
            case R.id.shlv_key_list:
                mContactListView.removeAllItems();
                if (contactChosen) {
                    mSelectedImageView.setVisibility(View.GONE);
                    recipientUser = null;
                }
                mKey = ((ArrayList<KeyBean>) mKeyListView.getTag()).get(position);
                loadContacts(mKey);
                if (mKey != null) {
                    mPhoneEdit.setEnabled(true);
                    findViewById(R.id.edit_view).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.shlv_contact_list:
                if (position != -1) {
                    recipientUser = ((ArrayList<DBUser>) mContactListView.getTag()).get(position);
                    String phonenumber = recipientUser.getPhone();
                    findViewById(R.id.edit_view).setVisibility(View.GONE);
                    mPhoneEdit.setText(phonenumber);
                    contactChosen = true;
                }
                break;
        }
    }

    /**
     * Success requires the response to name a user with a non-empty id. In that case the local
     * recording's URL is built under a directory hashed from the current user id, the message and
     * conversation are saved locally and the screen closes. Otherwise a dialog with the
     * msg_not_user_hint text is shown and the screen stays open.
     */
    private void handleSendResult(InboxMsgBean result) {
        dismissProgress();
        if (result.user != null && !TextUtils.isEmpty(result.user.getUserId())) {
            if (audioPath != null) {
                String fileDir = Hashing.hash(SessionHelper.getCurrentUserId(this));
                String fileUri = FileUtils.buildFileUrl(audioPath, fileDir);
                if (fileUri != null) {
                    result.setFileUrl(fileUri);
                }
            }
            recipientUser = result.user;
            MessageBuilder.saveMessageAndConversation(result, recipientUser, this);
            ToastUtil.showToast(getString(R.string.post_msg_success), this);
            finish();
        } else {
            final CommonDialog alert = new CommonDialog(this);
            alert.setTitle(R.string.msg_not_user_hint);
            alert.setOkButtonDismissing(R.string.i_known, null);
            alert.show();
        }
    }
}
