/*
 * Shows the progress and outcome of opening a lock with one bound key: bindKey stores the
 * WraperKey and resets the display, setOpening starts the loading animation, and showSuccess,
 * showOpenError or showCancelled stop it, play a one-shot result animation in resultAnim and
 * re-enable the open button. Each state method switches the state icon, loadingAnimView and
 * resultAnim between visible and gone to suit that state. setOpening, submitPassword and
 * showOpenError read data, so bindKey must have succeeded first. The open, retry and auto-state
 * buttons are public so the host can attach its own click handling.
 */
package com.dorsario.lock.pass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.tjjrj.R;

public class TslOpenDoorView extends LinearLayout {


    /**
     * Stores the context used for string and drawable lookups, then inflates and binds the
     * children.
     */
    public TslOpenDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }


    /**
     * Replaces the open and auto-state buttons with the password error layout; setOpening hides
     * the layout and shows the open button again, while the auto-state button stays hidden until
     * showLockState shows it.
     */
    private void showPasswordError() {
        passwordErrorLayout.setVisibility(VISIBLE);
        openButton.setVisibility(INVISIBLE);
        autoStateButton.setVisibility(INVISIBLE);
    }

    /**
     * Records the reported state in autoOpen and swaps the icon and texts to match; the loading
     * animation is loaded and left visible but not played, and any result animation is stopped and
     * hidden.
     */
    public void showLockState(boolean state) {
        this.autoOpen = state;
        autoStateButton.setVisibility(VISIBLE);
        autoStateButton.setEnabled(true);
        loadingAnimView.setVisibility(VISIBLE);
        loadingAnimView.cancelAnimation();
        loadingAnimView.clearAnimation();
        loadingAnimView.setAnimation(R.raw.loading_open);
        resultAnim.cancelAnimation();
        resultAnim.clearAnimation();
        resultAnim.setVisibility(GONE);
        stateIcon.setVisibility(VISIBLE);
        if (state) {

            stateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tsl_main_pass_open));
            autoStateButton.setText(mContext.getString(R.string.auto_state_closed));


            stateText.setText(mContext.getString(R.string.auto_state_closed));
        } else {

            stateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tsl_main_pass_close));
            autoStateButton.setText(mContext.getString(R.string.auto_state_opened));
            stateText.setText(mContext.getString(R.string.auto_state_opened));
        }

    }

    /**
     * Hides the loading animation and state icon and plays the success animation once in
     * resultAnim.
     */
    public void showSuccess(OpenResult result, WraperKey wraperKey) {
        loadingAnimView.cancelAnimation();
        loadingAnimView.clearAnimation();
        loadingAnimView.setVisibility(GONE);
        stateIcon.setVisibility(GONE);
        resultAnim.setVisibility(VISIBLE);
        resultAnim.cancelAnimation();
        resultAnim.clearAnimation();
        resultAnim.setAnimation(R.raw.success_open);
        resultAnim.playAnimation();

        stateText.setText("成功");
        // The button is relabelled and re-enabled 1200 ms later on the UI thread, leaving time for
        // the success animation; until then it keeps the label setOpening gave it.
        postDelayed(() -> {
            openButton.setText("点击开门");
            openButton.setEnabled(true);
        }, 1200);

    }

    /**
     * Returns false and changes nothing when data is null; otherwise stores it, enables the open
     * button, hides the auto-state button and resets the status text and result views before
     * looking at the key.
     */
    public boolean bindKey(WraperKey data) {
        if (data == null)
            return false;
        this.data = data;
        openButton.setEnabled(true);
        autoStateButton.setVisibility(INVISIBLE);
        nameText.setText(KeyUtils.getDisplayKeyName(getContext(), this.data.getKey()));
        stateText.setText("正在开锁");
        resultAnim.cancelAnimation();
        resultAnim.setVisibility(GONE);
        stateIcon.setVisibility(GONE);
        KeyBean key = data.getKey();
        // A wrapper without a key reports false, but only after the stored data and the view
        // resets above have already happened.
        if (key == null) {
            return false;
        }
        // Key type 10 swaps the status text in both branches, so local and remote keys behave the
        // same here.
        if (data.isLocalKey()) {
            if (key.type == 10) {
                stateText.setText("正在获取地锁状态");
            }
        } else if (key.type == 10) {
            stateText.setText("正在获取地锁状态");
        }
        return true;
    }

    /**
     * init inflates with attachToRoot true, and inflate then returns the root, so this is this
     * layout itself.
     */
    View view;
    EditText passwordInput;
    private LinearLayout passwordErrorLayout;
    public Button openButton;
    public Button retryButton;
    private TextView nameText, stateText;
    private ImageView stateIcon;
    private LottieAnimationView loadingAnimView, resultAnim;

    private Context mContext;

    /**
     * Validates the typed password and, if it is valid, saves it against the bound key's MAC
     * address through CommonKeyDao; data must be set by bindKey first.
     */
    public boolean submitPassword() {
        String password = passwordInput.getText().toString().trim();
        // Accepts exactly six digits 0-9 after trimming: " 012345 " passes, while "12345" or
        // "12a456" shows the toast and returns false.
        if (password != null && password.matches("\\d{6}")) {
            CommonKeyDao.getInstance(mContext).updatePassword(data.getKeyMacAddress(), password);

            return true;
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.incorrect_password), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Ends an attempt without a result: the error animation plays once and the button is
     * re-enabled with the retry label.
     */
    public void showCancelled(boolean byUser) {
        // Only a user cancel changes the status text; otherwise the previous text stays.
        if (byUser)
            stateText.setText("已取消");
        openButton.setEnabled(true);
        loadingAnimView.cancelAnimation();
        loadingAnimView.clearAnimation();

        loadingAnimView.setVisibility(GONE);
        stateIcon.setVisibility(GONE);
        resultAnim.setVisibility(VISIBLE);
        resultAnim.cancelAnimation();
        resultAnim.clearAnimation();
        resultAnim.setAnimation(R.raw.error_open);
        resultAnim.playAnimation();


        openButton.setText(mContext.getString(R.string.click_again_to_try_again));

    }

    /**
     * Called from both constructors; binds every child view once, so the other methods rely on
     * these fields being set.
     */
    void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.act_open_door_layout, this, true);
        passwordInput = view.findViewById(R.id.dialog_et_pwd);
        retryButton = view.findViewById(R.id.dialog_btn_retry);
        retryButton.setEnabled(true);
        passwordErrorLayout = view.findViewById(R.id.dialog_ll_password_error);
        stateIcon = view.findViewById(R.id.tsl_pass_main_animview_open_ds_state);
        nameText = view.findViewById(R.id.tsl_pass_main_name);
        stateText = view.findViewById(R.id.tsl_pass_main_state);
        loadingAnimView = view.findViewById(R.id.tsl_pass_main_animview_open);
        resultAnim = view.findViewById(R.id.tsl_pass_main_animview_open_state);
        openButton = view.findViewById(R.id.dialog_rl_open_layout);
        autoStateButton = view.findViewById(R.id.dialog_btn_open_ds);
    }

    /**
     * Enters the in-progress state: reloads the loading animation from the start, plays it and
     * clears any password error.
     */
    public void setOpening() {

        resultAnim.clearAnimation();
        resultAnim.setVisibility(GONE);
        stateIcon.setVisibility(GONE);
        loadingAnimView.setVisibility(VISIBLE);
        loadingAnimView.cancelAnimation();
        loadingAnimView.clearAnimation();
        loadingAnimView.setAnimation(R.raw.loading_open);
        loadingAnimView.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimView.playAnimation();

        // The open button is shown again after showPasswordError hid it, and gets the
        // click_again_to_cancel label for the running attempt.
        passwordErrorLayout.setVisibility(INVISIBLE);
        openButton.setVisibility(VISIBLE);
        openButton.setText(mContext.getString(R.string.click_again_to_cancel));
        // Needs data from bindKey; the key name is refreshed on each attempt.
        nameText.setText(KeyUtils.getDisplayKeyName(getContext(), data.getKey()));
    }

    public Button autoStateButton;
    /**
     * Last lock state passed to showLockState.
     */
    private boolean autoOpen;
    /**
     * Bound key wrapper, set only by bindKey when it is non-null.
     */
    WraperKey data;

    /**
     * Shows a failed attempt with the error animation and a retry label, picks the status message
     * from the code below and re-enables the button.
     */
    public void showOpenError(int errorCode, String msg) {
        loadingAnimView.cancelAnimation();
        loadingAnimView.clearAnimation();
        loadingAnimView.setVisibility(GONE);
        stateIcon.setVisibility(GONE);
        resultAnim.setVisibility(VISIBLE);
        resultAnim.cancelAnimation();
        resultAnim.clearAnimation();
        resultAnim.setAnimation(R.raw.error_open);
        resultAnim.playAnimation();
        openButton.setText("点击重试");

        // -1：直接显示传入的消息；4001：本地钥匙密码错误
        if (errorCode == -1) {

            stateText.setText(msg);
        } else if (errorCode == 4001 && data.isLocalKey()) {
            showPasswordError();
        } else {
            // Any other code is turned into text by OpenResult.getErrorMessage.
            stateText.setText(OpenResult.getErrorMessage(getContext(), errorCode));
        }
        openButton.setEnabled(true);
    }


    /**
     * Code-only constructor with the same setup as the attribute constructor.
     */
    public TslOpenDoorView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }
}
