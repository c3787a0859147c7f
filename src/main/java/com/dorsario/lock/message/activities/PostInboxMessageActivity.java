/*
 * A screen for composing an inbox message to one receiver, sent through a chosen key, as either a
 * recorded voice clip or text. The key and receiver come back through onActivityResult, under
 * request codes 100 and 101, and the validity time comes from a list dialog. The voice and text
 * fragments share one container, and the tab indicator switches between them. sendMessage sends
 * whichever fragment was edited last; for voice it uploads the audio first, then calls
 * createMessage. handleSendResult saves the message locally and closes the screen. Layout sizing
 * waits for the first measure pass and a global layout listener that removes itself once it has
 * stored the keyboard height.
 */
package com.dorsario.lock.message.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import app.event.BusEvent;
import app.event.EventBus;
import com.dorsario.component.imagechooser.api.FileUtils;
import lib.core.common.helper.PathUtils;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.squareup.okhttp.MediaType;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.utils.KeyListLocalChooser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.MessageBuilder;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.fragments.LockRecommendUserFragment;
import com.dorsario.lock.message.fragments.PostTextInboxMsgFragment;
import com.dorsario.lock.message.fragments.PostVoiceInboxMsgFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.util.ArrayList;

import com.dorsario.component.bean.ApiResponse;

import rx.Observable;

/**
 * 发送留言
 */
public class PostInboxMessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        BackPressHandler, Animator.AnimatorListener, DialogInterface.OnClickListener,
        TitleIndicator.OnTabClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Posted on the EventBus together with updates to the send button's enabled state, so other
     * components can follow it.
     */
    public static class SendEnabledEvent implements BusEvent {

        public final boolean enabled;

        public SendEnabledEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }


    /**
     * The chosen key, null until the key chooser returns. Changing it clears receiver, because the
     * receiver picker is started with this key.
     */
    private KeyBean mKey;
    private DBUser receiver;

    private CommonListItemView keyChoiceView, mReceiver, timeChoiceView;
    private TextView sendButton;
    private View headerView;
    private String[] timeOptions;
    /**
     * The validity value sent with the message: 1 while the first time option is chosen, 0 for any
     * other option.
     */
    private int timeType = 1;
    /**
     * Set once the user picks any time option. After that, onBackPressed asks before leaving.
     */
    private boolean timeChanged;
    /**
     * While this animator runs, dispatchTouchEvent swallows every touch. onAnimationEnd and
     * cancelAnimator set it back to null.
     */
    private ValueAnimator animator;
    PostVoiceInboxMsgFragment voiceFragment;
    PostTextInboxMsgFragment textFragment;
    /**
     * The fragment now in the container. Requests and progress dialogs go through it, so it is
     * cast to BaseFragment.
     */
    private Fragment currentFragment;
    /**
     * The clip being sent, or null for text. handleSendResult copies the file only when this is
     * not null.
     */
    private String audioPath;
    TitleIndicator mIndicator;
    private int pagerHeight;
    /**
     * The scroll view height measured by LayoutPagerTask. onGlobalLayout subtracts the current
     * height from it to get the keyboard height.
     */
    int screenHeight;
    ScrollView scrollView;
    /**
     * Scrolls to the bottom once. ScrollToBottomTask sets this field to null after running, and
     * onDestroy checks for that before removing callbacks.
     */
    Runnable scrollRunnable = new ScrollToBottomTask(this);

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Adds the voice tab at index 0 and the text tab at index 1. It returns 0 because offset is
     * added to defaultIndex before it is first incremented. onCreate relies on this order when it
     * sets the icons for text views 0 and 1.
     */
    private int addTabs(ArrayList<TabInfo> tabInfos) {
        int offset = 0;
        int defaultIndex = 0;

        {
            defaultIndex += offset;
            tabInfos.add(new TabInfo(offset++, getString(R.string.voice),
                    PostVoiceInboxMsgFragment.class));
        }
        {
            tabInfos.add(new TabInfo(offset++, getString(R.string.text),
                    PostTextInboxMsgFragment.class));
        }

        return defaultIndex;
    }

    /**
     * The second step of a voice send, run after the upload gives a file key. It passes type 2
     * with the key and formatted duration, and null text. mKey and receiver must already be set.
     */
    private void sendVoiceMessage(String url, String keyMac) {
        String duration = MessageBuilder.formatAudioDuration(voiceFragment.getRecordDuration());
        String receiverId = receiver.getUserId();
        String receiverMobile = receiver.getPhone();

        // 发送语音留言
        String countryCode = AppPreferences.getCountryCodeBean(getApplicationContext()).countryCode;
        Observable<ApiResponse<InboxMsgBean>> request = ApiClient.getInstance().getUserApi().createMessage(
                keyMac, mKey.type, receiverId, receiverMobile, countryCode, null,
                2, url, duration, timeType
        );
        ((BaseFragment) currentFragment).sendRequest(request, info -> {
            handleSendResult(info);
        });
    }

    /**
     * Reuses fragments found by tag, otherwise creates new ones. Only the voice fragment is added
     * to the container here; onTabClick adds the text fragment on the first switch.
     * currentFragment starts as voice, matching default tab 0.
     */
    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        voiceFragment = (PostVoiceInboxMsgFragment) fm.findFragmentByTag("voice");
        if (voiceFragment == null) {
            voiceFragment = new PostVoiceInboxMsgFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, voiceFragment, "voice");
            // commitAllowingStateLoss lets the add go through even after state has been saved.
            transaction.commitAllowingStateLoss();
        }
        currentFragment = voiceFragment;
        textFragment = (PostTextInboxMsgFragment) fm.findFragmentByTag("text");
        if (textFragment == null) {
            textFragment = new PostTextInboxMsgFragment();
        }
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void removeLayoutListener() {
        // removeOnGlobalLayoutListener exists from API 16. Older versions need the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Send is enabled only with a key, a receiver and content in either fragment, where content
     * means getLastTime() > 0. The result is also posted as SendEnabledEvent.
     */
    public void updateSendButton() {
        boolean hasContent = false;
        if (mKey != null && receiver != null && (textFragment.getLastTime() > 0 ||
                voiceFragment.getLastTime() > 0)) {
            hasContent = true;
        }
        sendButton.setEnabled(hasContent);
        EventBus.getDefault().post(new SendEnabledEvent(hasContent));
    }

    /**
     * Goes through onBackPressed so the discard check applies, and reports the press as handled.
     */
    @Override
    public boolean handleBackPress() {
        onBackPressed();
        return true;
    }

    /**
     * index is not read; each click toggles the fragments. From voice it shows text, adding it the
     * first time, and focuses the editor with the keyboard open. From text it shows voice and
     * hides the keyboard.
     */
    @Override
    public void onTabClick(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //noinspection ConstantConditions
        EditText contentView = textFragment.getContentEditText();
        if (currentFragment == voiceFragment) {
            if (!textFragment.isAdded()) {
                transaction.hide(voiceFragment).add(R.id.fragment_container, textFragment, "text")
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(voiceFragment).show(textFragment).commitAllowingStateLoss();
            }
            currentFragment = textFragment;
            if (contentView != null) {
                contentView.requestFocus();
                KeyboardUtils.showKeyboard(this, contentView);
            }
        } else {
            transaction.hide(textFragment).show(voiceFragment).commitAllowingStateLoss();
            currentFragment = voiceFragment;
            KeyboardUtils.hideKeyboard(this, contentView, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch until onAnimationEnd clears the animator.
        if (isAnimating()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The result of KeyListLocalChooser, started with 100. A different key resets the
            // receiver and disables send. The same key, by equals, keeps everything.
            case 100: {
                KeyBean selectedKey = data.getParcelableExtra("extra.key_bean");
                if (!selectedKey.equals(mKey)) {
                    mKey = selectedKey;
                    keyChoiceView.setRightText(mKey.name);
                    receiver = null;
                    mReceiver.setRightText(null);
                    sendButton.setEnabled(false);
                    EventBus.getDefault().post(new SendEnabledEvent(false));
                }
            }
            break;
            // The result of LockRecommendUserFragment, started with 101. A receiver with a user id
            // is shown by display name, otherwise by phone number.
            case 101: {
                receiver = data.getParcelableExtra("extra.user");
                if (receiver.getUserId() != null) {
                    mReceiver.setRightText(MessageStore.getDisplayName(receiver));
                } else {
                    mReceiver.setRightText(receiver.getPhone());
                }
                updateSendButton();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        PostTextInboxMsgFragment textFragment = this.textFragment;
        PostVoiceInboxMsgFragment voiceFragment = this.voiceFragment;

        // Leaves at once only when nothing was entered: no key, no receiver, no time change and no
        // edit in either fragment. Otherwise a dialog asks; its OK button only dismisses it, and
        // its cancel button finishes through ExitClickListener.
        if (mKey == null && receiver == null && !timeChanged &&
                textFragment.getLastTime() <= 0L && voiceFragment.getLastTime() <= 0L) {
            super.onBackPressed();
        } else {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.leave_msg_exit_hint);
            dialog.setOkButtonDismissing(R.string.continue_post, null);
            dialog.setCancelButton(R.string.exit_anyway, new ExitClickListener(this));
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_title_bar: {
                sendMessage();
            }
            break;
            case R.id.ll_choose_key: {
                KeyListLocalChooser.startChooser(this, 100);
            }
            break;
            case R.id.ll_choose_user: {
                // The receiver picker needs the key, so a key must be chosen first.
                if (mKey == null) {
                    ToastUtil.show(getString(R.string.choose_key_hint), this);
                    return;
                }
                LockRecommendUserFragment.start(this, mKey, 101);
            }
            break;
            case R.id.ll_choose_time: {
                // The chosen row is reported to onClick(DialogInterface, int), because this
                // activity is passed as the listener.
                ListDialog listDialog =
                        new ListDialog(this, null, timeOptions, this
                        );
                listDialog.show();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<TabInfo> tabInfos = new ArrayList<>();
        // The tabs are built first, so setTabs gets default index 0 and both tab text views exist
        // when the icons are set.
        int defaultTab = addTabs(tabInfos);
        SimpleTitleIndicator indicator =
                (SimpleTitleIndicator) findViewById(R.id.pagerindicator);
        indicator.setTabs(defaultTab, tabInfos, null);
        indicator.setOnClickTabListener(this);
        TextView tv = indicator.getTextView(0);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sel_inbox_msg_record, 0, 0, 0);
        tv = indicator.getTextView(1);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sel_inbox_msg_text, 0, 0, 0);
        this.mIndicator = indicator;

        AppTitleBar titleBar = (AppTitleBar) findViewById(R.id.titlebar);
        titleBar.bindActivity(this);
        sendButton = (TextView) titleBar.addRightTextButton(R.string.send, this);
        sendButton.setEnabled(false);

        headerView = findViewById(R.id.ll_header);
        keyChoiceView = (CommonListItemView) headerView.findViewById(R.id.ll_choose_key);
        mReceiver = (CommonListItemView) headerView.findViewById(R.id.ll_choose_user);
        timeChoiceView = (CommonListItemView) headerView.findViewById(R.id.ll_choose_time);
        timeOptions = getResources().getStringArray(R.array.valid_time_array);
        // The first option is shown at the start, matching timeType's starting value of 1.
        timeChoiceView.setRightText(timeOptions[0]);
        keyChoiceView.setOnClickListener(this);
        mReceiver.setOnClickListener(this);
        timeChoiceView.setOnClickListener(this);

        pagerHeight = getResources().getDimensionPixelSize(R.dimen.item_list_row_height) * 3;

        setupFragments();

        scrollView = (ScrollView) findViewById(R.id.sv_post_msg);
        // init view layout
        mIndicator.post(new LayoutPagerTask(this));
        // Stays attached until onGlobalLayout sees the keyboard open, then removes itself.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the layout listener and any pending scroll, so neither runs after destruction.
        // It then drops the fragment references and cancels the animator.
        removeLayoutListener();
        Runnable scrollRunnable = this.scrollRunnable;
        if (scrollRunnable != null) {
            scrollView.removeCallbacks(scrollRunnable);
        }
        currentFragment = null;
        textFragment = null;
        voiceFragment = null;
        cancelAnimator();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard height is how much the scroll view shrank. For example, 1600 measured
        // earlier and 900 now give 700. That is above 200, so the keyboard counts as open.
        int height = screenHeight - scrollView.getHeight();
        if (height > 200) {
            // Only a new height is saved. Then the text fragment's minimum becomes what the
            // indicator and keyboard leave: with a 100 px indicator, 1600 - 100 - 700 = 800. A
            // scroll to the bottom follows 270 ms later.
            if (height != AppPreferences.getKeyBoardHeight(this)) {
                AppPreferences.setKeyBoardHeight(this, height);
                Rect rect = new Rect();
                mIndicator.getGlobalVisibleRect(rect);
                height = screenHeight - rect.height() - height;
                textFragment.setMinHeight(height);
                scrollView.postDelayed(scrollRunnable, 270);
            }
            // Removed after the first open keyboard, whether or not the height changed.
            removeLayoutListener();
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage() {
        PostTextInboxMsgFragment textFragment = this.textFragment;
        PostVoiceInboxMsgFragment voiceFragment = this.voiceFragment;
        String keyMac = MessageSyncManager.getKeyMac(mKey);
        // The message type follows the fragment edited most recently. Text wins only if its time
        // is strictly later, so ties go to voice.
        if (textFragment.getLastTime() > voiceFragment.getLastTime()) {
            // A null audioPath tells handleSendResult there is no clip to copy.
            audioPath = null;
            String message = textFragment.getContent();
            String receiverId = receiver.getUserId();
            String receiverMobile = receiver.getPhone();
            // 文字留言
            String countryCode = AppPreferences.getCountryCodeBean(getApplicationContext()).countryCode;
            // A text message passes type 0 with no file and no duration.
            Observable<ApiResponse<InboxMsgBean>> request =
                    ApiClient.getInstance().getUserApi().createMessage(
                            keyMac, mKey.type, receiverId, receiverMobile, countryCode, message,
                            0, null, null, timeType
                    );
            BaseFragment baseFragment = (BaseFragment) this.currentFragment;
            baseFragment.showWaitingProgress();
            baseFragment.sendRequest(request, info -> {
                handleSendResult(info);
            });
        } else {
            // A voice send happens in two steps: upload the recorded file, then call
            // sendVoiceMessage with the returned fileKey. The progress shown here is dismissed in
            // handleSendResult.
            audioPath = voiceFragment.getAudioPath();
            // 上传语音, 再发送
            File file = new File(audioPath);
            Observable<UploadBean> request =
                    FileUploader.upload(file, MediaType.parse("audio/amr_nb"));

            BaseFragment baseFragment = (BaseFragment) this.currentFragment;
            baseFragment.showWaitingProgress();
            baseFragment.executeUITask(request,
                    bean -> sendVoiceMessage(bean.fileKey, keyMac));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Setting animator to null lets touches through again. If the text tab is showing, its
        // editor gets focus and the keyboard opens.
        animator = null;
        PostTextInboxMsgFragment textFragment = this.textFragment;
        //noinspection SimplifiableIfStatement
        if (textFragment != null && textFragment == currentFragment) {
            EditText contentView = textFragment.getContentEditText();
            contentView.requestFocus();
            KeyboardUtils.showKeyboard(this, contentView);
        }
    }

    /**
     * 处理发送结果
     */
    private void handleSendResult(InboxMsgBean msgBean) {
        BaseFragment baseFragment = (BaseFragment) this.currentFragment;
        // Dismissed through the current fragment, the same kind of fragment that showed the
        // progress in sendMessage.
        baseFragment.dismissProgress();
        DBUser user = msgBean.user;
        // If the response's user has no id, the msg_not_user_hint dialog is shown and the screen
        // stays open.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            // For voice, the recording is copied under a name built from the current user's id.
            // The message points at the copy only if copyFile returns a path.
            if (audioPath != null) {
                String userId = SessionHelper.getCurrentUserId(this);
                String fileName = PathUtils.toFileName(userId);
                String fileUrl = FileUtils.copyFile(audioPath, fileName);
                if (fileUrl != null) {
                    msgBean.setFileUrl(fileUrl);
                }
            }
            // The user from the response replaces the receiver chosen on this screen before the
            // message and conversation are saved.
            receiver = msgBean.user;
            MessageBuilder.saveMessageAndConversation(msgBean, receiver, this);
            ToastUtil.show(getString(R.string.post_msg_success), this);
            finish();
        } else {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.msg_not_user_hint);
            dialog.setOkButtonDismissing(R.string.i_known, null);
            dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button is ignored. Any other which is used as the row index into
        // timeOptions.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        timeChanged = true;
        timeChoiceView.setRightText(timeOptions[which]);
        // Row 0 sets timeType to 1 and any other row sets 0. For example, row 2 shows
        // timeOptions[2] and sends 0.
        if (which == 0) {
            timeType = 1;
        } else {
            timeType = 0;
        }
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_post_inbox_msg;
    }
}
