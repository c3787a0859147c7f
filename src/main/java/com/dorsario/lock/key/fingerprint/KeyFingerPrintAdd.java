/*
 * Screen that runs fingerprint enrollment. onViewCreated reads the slot index, page index and lock
 * address, shows step 1 and subscribes to StepResult events. Results with isSuccess() false are
 * routed by step code to steps 1 to 3 or to success; all other results stop the animation and show
 * getErrStr() with a retry button. On success, showSuccess arms a 2000 ms MSG_FINISH and a next
 * action, and either one runs saveAndFinish, which stores a DBFingerPrint and opens
 * KeyFingerPrintEdit. Retry asks the lock again through restartAdd, and onDestroyView tears down
 * the timers, the handler, the subscription, the animation and the lock connection.
 */
package com.dorsario.lock.key.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.lib.core.handler.WeakHandler;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBFingerPrint;
import com.dorsario.lock.key.event.FingerPrintInfo;
import com.dorsario.lock.key.event.StepResult;
import com.dorsario.tjjrj.R;

import rx.Subscription;

/**
 * 指纹录入的界面
 */
public class KeyFingerPrintAdd extends BaseFragment implements WeakHandler.HandlerCallback {

    /**
     * what codes for handleMessage. START and END are run at once by calling handleMessage
     * directly; only FINISH goes through the queue, with a delay.
     */
    private static final int MSG_FINISH = 101;
    private static final int MSG_START_ANIMATION = 102;
    private static final int MSG_END_ANIMATION = 103;
    @Bind(R.id.fingerprint_tv_step)
    TextView mFingerprintTvStep;
    @Bind(R.id.fingerprint_tv_step_info)
    TextView mFingerprintTvStepInfo;
    @Bind(R.id.fingerprint_iv_loading)
    ImageView mFingerprintIvLoading;
    @Bind(R.id.fingerprint_tv_result)
    TextView mFingerprintIvLoadingInfo;
    @Bind(R.id.fingerprint_btn_retry)
    Button mFingerprintBtnRetry;
    @Bind(R.id.color)
    ImageView color;
    /**
     * Fade timer started by FingerAnimationListener on each repeat; it is cancelled and cleared in
     * onDestroyView.
     */
    CountDownTimer count;
    @Bind(R.id.imageView)
    ImageView ivFinger;
    int alpha;
    /**
     * onDestroyView sets this to null, so the other callers check it before use.
     */
    WeakHandler mHandler = new WeakHandler(this);
    private int pageIndex;
    private String address;
    private Subscription subscription;
    private TranslateAnimation fingerAnimation;
    /**
     * Slot index from "extra.date". It is used as the DBFingerPrint index, as the addKeyByIndex
     * slot and, plus one, as the name suffix: slot 0 is named title + "1".
     */
    private int lastIndex;
    private AppTitleBar titleBar;
    /**
     * True from showSuccess until restartAdd; it decides whether a back press saves the
     * fingerprint.
     */
    private boolean finished = false;

    /**
     * insertOrReplace overwrites a row with the same key instead of failing. The pending
     * MSG_FINISH is removed so the delayed message cannot save again after the next action has
     * already done so; the flag true is passed on to KeyFingerPrintEdit.launch.
     */
    private void saveAndFinish() {
        DBFingerPrint print = new DBFingerPrint(lastIndex, pageIndex,
                getString(R.string.finger_print_title) + (lastIndex + 1), address);
        DatabaseManager.getInstance(getContext()).getFingerPrintDao().insertOrReplace(print);

        if (mHandler != null) {
            mHandler.removeMessages(MSG_FINISH);
        }
        KeyFingerPrintEdit.launch(getContext(), print, true);
        getActivity().onBackPressed();
    }

    /**
     * Switches to the finished state and arms two exits to saveAndFinish: MSG_FINISH after 2000
     * ms, and the next action in the title bar at once.
     */
    final void showSuccess() {
        titleBar.resetActions();
        ivFinger.setVisibility(View.GONE);
        mFingerprintBtnRetry.setVisibility(View.GONE);
        mFingerprintTvStep.setText(R.string.step_add_finish);
        mFingerprintTvStepInfo.setText(R.string.step_add_finish_alert);
        mFingerprintIvLoading.setImageResource(R.drawable.finger_print_input_success);
        mFingerprintIvLoadingInfo.setVisibility(View.VISIBLE);
        mFingerprintIvLoadingInfo.setText(R.string.add_finish_alert);
        finished = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
        }
        titleBar.setRightText(getString(R.string.finger_print_add_next), view -> {
            saveAndFinish();
        });
    }

    /**
     * Returns the UI to the activation step, clears finished and asks the lock again to enroll at
     * lastIndex; the reply comes back through AddResultCallback.
     */
    private void restartAdd() {
        titleBar.hideActions();
        mFingerprintBtnRetry.setVisibility(View.GONE);
        mFingerprintTvStep.setText(R.string.step_active_finger_print);
        mFingerprintTvStepInfo.setText(R.string.step_active_alert);
        mFingerprintIvLoading.setImageResource(R.drawable.finger_print_key_icon);
        finished = false;
        mFingerprintIvLoadingInfo.setVisibility(View.GONE);
        LockManager.getInstance(getContext()).addKeyByIndex(address, lastIndex, new AddResultCallback(this));
    }

    /**
     * Shows errStr and makes retry visible; finished and the title bar are left as they are.
     */
    final void showError(String errStr) {
        mFingerprintTvStep.setText(getString(R.string.get_fair));
        mFingerprintTvStepInfo.setText(R.string.step_active_alert);
        mFingerprintIvLoading.setImageResource(R.drawable.finger_print_input_fail);
        mFingerprintIvLoadingInfo.setVisibility(View.VISIBLE);
        mFingerprintIvLoadingInfo.setText(errStr);
        mFingerprintBtnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Calling handleMessage directly restarts the animation on the current thread with no queue
     * delay. A step other than 2 or 3 keeps the step 1 text.
     */
    final void showStep(int step) {

        Message mes = Message.obtain();
        mes.what = MSG_START_ANIMATION;
        if (mHandler != null) {
            mHandler.handleMessage(mes);
        }
        mFingerprintBtnRetry.setVisibility(View.GONE);
        String alert = getString(R.string.step_add_alert);
        String step_ = getString(R.string.step_add_1);
        switch (step) {
            case 1:
                step_ = getString(R.string.step_add_1);
                break;
            case 2:
                step_ = getString(R.string.step_add_2);
                break;
            case 3:
                step_ = getString(R.string.step_add_3);
                break;
        }
        mFingerprintBtnRetry.setVisibility(View.GONE);
        mFingerprintTvStep.setText(step_);
        mFingerprintTvStepInfo.setText(alert);
        mFingerprintIvLoading.setImageResource(R.drawable.finger_print_key_icon);
        mFingerprintIvLoadingInfo.setVisibility(View.GONE);

    }

    /**
     * Moves the finger image 40 dp left and 75 dp up over 2000 ms, then back once (repeat count 1,
     * REVERSE). onAnimationRepeat therefore fires once, and onAnimationEnd fires after about 4000
     * ms.
     */
    private void startAnimation() {
        fingerAnimation = new TranslateAnimation(0, -DensityUtil.dip2px(getContext(), 40), 0,
                -DensityUtil.dip2px(getContext(), 75));
        fingerAnimation.setDuration(2000);
        fingerAnimation.setRepeatCount(1);
        fingerAnimation.setRepeatMode(Animation.REVERSE);
        fingerAnimation.setAnimationListener(new FingerAnimationListener(this));
        ivFinger.setAnimation(fingerAnimation);
        ivFinger.startAnimation(fingerAnimation);
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case MSG_START_ANIMATION:
                startAnimation();
                break;
            case MSG_FINISH:
                saveAndFinish();
                break;
            // color becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
            case MSG_END_ANIMATION:
                ivFinger.setVisibility(View.GONE);
                color.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceBundle) {
        super.onActivityCreated(savedInstanceBundle);
    }

    @OnClick(R.id.fingerprint_btn_retry)
    public void onClick() {
        titleBar.hideActions();
        restartAdd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint_add, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Timers and handler messages are cleared first so nothing fires into the views. Then the
     * subscription is dropped, the animation stopped and the lock connection for address
     * cancelled. ButterKnife unbinds last, since clearAnimation still needs ivFinger.
     */
    @Override
    public void onDestroyView() {
        if (count != null)
            count.cancel();
        count = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(MSG_FINISH);
        mHandler.removeMessages(MSG_START_ANIMATION);
        mHandler.removeMessages(MSG_END_ANIMATION);
        mHandler = null;
        if (subscription != null) {
            unsubscribeEvent(subscription);
        }
        subscription = null;
        if (fingerAnimation != null)
            fingerAnimation.cancel();
        ivFinger.clearAnimation();
        LockManager.getInstance(getContext()).cancelConnection(address);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * On back, this stops the animation and, if enrollment finished, saves the fingerprint and
     * posts FingerPrintInfo with fingerId 2 and the saved record. It returns false, leaving the
     * key unconsumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ivFinger.clearAnimation();
            if (fingerAnimation != null)
                fingerAnimation.cancel();
            if (finished) {
                DBFingerPrint print = new DBFingerPrint(lastIndex, pageIndex,
                        getString(R.string.finger_print_title) + (lastIndex + 1), address);
                DatabaseManager.getInstance(getContext()).getFingerPrintDao().insertOrReplace(print);
                FingerPrintInfo info = new FingerPrintInfo();
                info.fingerId = 2;
                info.fingerPrint = print;
                EventBus.getDefault().post(info);
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keys match launch: "extra.date" is the slot index, "extra.date_page_index" the page and
        // "extra.date_mac" the address.
        lastIndex = getArguments().getInt("extra.date");
        pageIndex = getArguments().getInt("extra.date_page_index");
        address = getArguments().getString("extra.date_mac");
        titleBar = getTitleBar();
        titleBar.setBackHandler(new AddBackHandler(this));
        showStep(1);
        // Codes -3000, -3001 and -3002 show steps 1, 2 and 3. -3003 dismisses progress, stops and
        // hides the animation, then calls showSuccess. Other codes with isSuccess() false change
        // nothing.
        subscription = subscribeEvent(StepResult.class, stepResult -> {
            if (stepResult != null && !stepResult.isSuccess()) {
                if (stepResult.getStep() == -3000) {
                    showStep(1);
                } else if (stepResult.getStep() == -3001) {
                    showStep(2);
                } else if (stepResult.getStep() == -3002) {
                    showStep(3);
                } else if (stepResult.getStep() == -3003) {
                    dismissProgress();
                    ivFinger.clearAnimation();
                    ivFinger.setVisibility(View.INVISIBLE);
                    color.setVisibility(View.INVISIBLE);
                    showSuccess();
                }
            } else {
                // Ends the animation at once through handleMessage, then shows the error with
                // retry.
                Message mes = Message.obtain();
                mes.what = MSG_END_ANIMATION;
                if (mHandler != null) {
                    mHandler.handleMessage(mes);
                }
                showError(stepResult.getErrStr());
            }
        });
    }

    /**
     * The values travel as intent extras with no argument bundle; onViewCreated reads the same
     * keys through getArguments().
     */
    public static void launch(Context context, String address, int date, int date_page_index) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.finger_print_add), null, KeyFingerPrintAdd.class);
        intent.putExtra("extra.date", date);
        intent.putExtra("extra.date_page_index", date_page_index);
        intent.putExtra("extra.date_mac", address);
        context.startActivity(intent);
    }
}
