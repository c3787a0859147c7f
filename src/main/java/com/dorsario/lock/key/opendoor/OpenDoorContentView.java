/*
 * Shows the state of a door-opening attempt for one key: an icon matching the key, a spinning
 * loading ring, a status line, and a password or door-state panel. showKey must come first,
 * because it stores the key the other methods read and builds the animation setOpening starts. A
 * typical run is showKey, then setOpening, then one of onOpenResult, showError or showFailure.
 * setDoorState shows an open or closed state and records it for the next onOpenResult.
 */
package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

public class OpenDoorContentView extends LinearLayout {
    View view;
    /**
     * The key being shown. It is null until showKey sets it, and a null key passed to showKey
     * leaves it unchanged.
     */
    KeyBean data;
    ImageView loadingView;
    ImageView doorIcon;
    ImageView lowBatteryDoorIcon;
    TextView  statusText;
    TextView bottomAlertText;
    RelativeLayout openLayout;
    HaloButton dsButton;
    LinearLayout doorLayout;
    EditText passwordInput;
    HaloButton retryButton;
    RelativeLayout doorContainer;
    LinearLayout passwordErrorLayout;
    RelativeLayout scoreLayout;
    private TextView actionText;
    /**
     * Set by setDoorState. onOpenResult reads it for type 10 keys to choose between close-success
     * and open-success text.
     */
    private boolean doorOpened;
    private Context mContext;

    /**
     * Both constructors inflate the layout and look up the child views through init.
     */
    public OpenDoorContentView(Context context) {
        super(context);
        this.mContext = context;
        init(mContext);
    }

    /**
     * INVISIBLE keeps the door layout's space in the layout while the password panel is shown.
     * setOpening reverses this.
     */
    private void showPasswordError() {
        passwordErrorLayout.setVisibility(VISIBLE);
        doorLayout.setVisibility(INVISIBLE);
    }

    boolean submitPassword() {
        String password = passwordInput.getText().toString().trim();
        // After trimming, the input must be exactly six digits. For example, " 123456 " passes,
        // while "12345" or "12a456" shows a toast and returns false. The password is stored
        // against data.mac.
        if (password != null && password.matches("\\d{6}")) {
            CommonKeyDao.getInstance(mContext).updatePassword(data.mac, password);
            return true;
        } else {
            ToastUtil.show(mContext.getString(R.string.incorrect_password),mContext);
            return false;
        }
    }

    public void showFailure(boolean showCancel) {
        // Only when showCancel is true is the status text replaced with the canceled-and-retry
        // message; otherwise the previous text stays.
        if(showCancel){
          statusText.setText(mContext.getString(R.string.my_query_cancel_ok)+"【" + data.name + "】" + "\n" + mContext.getString(R.string.click_again_to_try_again));
        }
        // Puts the loading ring back to its idle background, stops its animation, and re-enables
        // the door icon for another tap.
        loadingView.setBackgroundResource(R.drawable.bg_dialog_open_key);
        loadingView.clearAnimation();
        doorIcon.setEnabled(true);
        loadingView.clearAnimation();

        bottomAlertText.setVisibility(INVISIBLE);
        dsButton.setVisibility(INVISIBLE);

    }

    public void setDoorState(boolean opened){
        doorOpened = opened;

        // Shows the state panel and disables the door icon before choosing which state to display.
        loadingView.setBackgroundResource(R.drawable.bg_dialog_open_key);
        scoreLayout.setVisibility(VISIBLE);
        doorIcon.setEnabled(false);
        loadingView.clearAnimation();

        // When opened, the icon and label show the close action; when closed, they show the open
        // action.
        if(opened){
            doorIcon.setBackgroundResource(R.drawable.anim_close_door_ds);
            statusText.setText("【" + data.name + "】" + mContext.getString(R.string.auto_state_opened)+"\n");
            actionText.setText(R.string.auto_btn_close);
        }else{
            doorIcon.setBackgroundResource(R.drawable.anim_open_door_ds);
            statusText.setText("【" + data.name + "】" + mContext.getString(R.string.auto_state_closed)+ "\n");
            actionText.setText(R.string.auto_btn_open);
        }
        bottomAlertText.setVisibility(INVISIBLE);
        dsButton.setVisibility(VISIBLE);
    }

    public void onOpenResult(OpenResult openRes) {

        // Stops the loading ring and hides the door-state button before the result text is
        // written.
        loadingView.clearAnimation();
        loadingView.setBackgroundResource(R.drawable.bg_dialog_open_key);
        dsButton.setVisibility(INVISIBLE);
        statusText.setVisibility(VISIBLE);
        String prefix = mContext.getString(R.string.open_success);
        // For type 10 keys the prefix follows the state last set by setDoorState: opened gives the
        // close-success text and closed gives open success.
        if (data.type == 10) {
            if(doorOpened){//原来是开状态
                prefix = mContext.getString(R.string.close_lock_success);
            }else{//原来是关状态
                prefix = mContext.getString(R.string.open_success);
            }
        }
        // With no response, or for a key whose isTerminusKey is false, only the plain success text
        // shows, without battery information.
        if (openRes == null||(data.isTerminusKey == false)) {
            statusText.setText(mContext.getString(R.string.open_success)+"\n");
        } else {
            // Any non-null result for a terminus key is cast to OpenLockResponse, and its battery
            // code picks the suffix.
            OpenLockResponse res = (OpenLockResponse) openRes;
            // Codes 5, 1 and 3 add a battery note after the prefix, and 9 shows a separate
            // warning. Any other code shows plain open success without the prefix.
            switch (res.getBatteryLife()){
                case 5:
                    statusText.setText(prefix +"," + mContext.getString(R.string.electricity_low) + "\n");
                    break;
                case 1:
                    statusText.setText(prefix +"," + mContext.getString(R.string.electricity_sufficient) +"\n");
                    break;
                case 3:
                    statusText.setText(prefix +"," + mContext.getString(R.string.electricity_moderate) +"\n");
                    break;
                default:
                    CharSequence text = mContext.getString(R.string.open_success) + "\n";
                    statusText.setText(text);
                    break;
                case 9:
                    String lowBatVoltage = mContext.getString(R.string.open_sucess_low_battery);
                    String showbatVoltageWarming = lowBatVoltage+"·\n";
                    SpannableStringBuilder s = new SpannableStringBuilder(showbatVoltageWarming);
                    // Colours the text from index 5 to the end, including the trailing dot and
                    // line break.
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E70")), 5, s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusText.setText(s);
                    break;
            }
        }
        // Restarts the door icon's frame animation from its first frame. If the background is
        // missing or is not an AnimationDrawable, the exception is swallowed and no animation
        // plays.
        try {
            AnimationDrawable anim = (AnimationDrawable) doorIcon.getBackground();
            anim.stop();
            anim.start();
        } catch (Exception e) {
        }
        // For battery code 9, the animated background is replaced with a static low-battery icon
        // right after the restart.
        if (openRes != null && data.isTerminusKey == true&&(((OpenLockResponse) openRes).getBatteryLife()==9)) {
            doorIcon.clearAnimation();
            doorIcon.setBackgroundResource(R.drawable.low_batter_door_icon);
        }

        // The door icon becomes enabled again 1200 ms after the result is shown.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                doorIcon.setEnabled(true);
            }
        }, 1200);
    }


    public void showKey(KeyBean key){
        // A null key is ignored, which keeps the previous key and the previous loading animation.
        if (key == null) {
            return;
        }
        // A new loading animation is built on every call, with a 1000 ms duration and constant
        // speed.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.one_key_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        this.data = key;
        doorIcon.setEnabled(true);

        bottomAlertText.setVisibility(INVISIBLE);

        dsButton.setVisibility(INVISIBLE);
        // Terminus keys and other keys map type codes to door animations differently. Type 101
        // gets the village animation only for non-terminus keys, and type 8 gets the talk
        // animation only for terminus keys. Unlisted codes use the default door animation.
        if(data.isTerminusKey){
            switch (key.type) {
                case 0:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_men);
                    break;
                case 13:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_men);
                    break;
                case 5:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_village);
                    break;
                case 6:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_village);
                    break;
                case 7:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_men);
                    break;
                case 8:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_talk);
                    break;
                case 9:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_gate);
                    break;
                case 10:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_ds);
                    break;
                case 11:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_tk);
                    break;
                case 95:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_gate);
                    break;
                case 96:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_village);
                    break;
                case 97:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_build);
                    break;
                default:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_men);
            }
        }else{
            switch(key.type){
                case 6:
                case 96:
                case 101:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_village);
                    break;
                case 95:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_gate);
                    break;
                case 97:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_build);
                    break;
                case 10:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_ds);
                    break;
                case 11:
                case 99:
                case 100:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_tk);
                    break;
                default:
                    doorIcon.setBackgroundResource(R.drawable.anim_open_door_men);
            }
        }
    }
    private Animation loadingAnimation;
    /**
     * Inflates the layout into this view and looks up each child view once; the other methods work
     * through these fields. Both buttons start with status 0 and enabled.
     */
    void init(Context context) {

        view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_open_door, this, true);
        statusText = (TextView) view.findViewById(R.id.dialog_tv_elec);
        loadingView = (ImageView)view.findViewById(R.id.dialog_open_iv_loading);
        doorIcon = (ImageView)view.findViewById(R.id.dialog_iv_open);
        lowBatteryDoorIcon = (ImageView)view.findViewById(R.id.dialog_iv_open_low);
        openLayout = (RelativeLayout)view.findViewById(R.id.dialog_rl_open_layout);
        bottomAlertText = (TextView)view.findViewById(R.id.dialog_tv_bottom_alert);
        dsButton = (HaloButton) view.findViewById(R.id.dialog_btn_open_ds);
        dsButton.setStatus(0);
        dsButton.setEnabled(true);
        doorContainer =(RelativeLayout)view.findViewById(R.id.dialog_ll_open_door);
        doorLayout = (LinearLayout)view.findViewById(R.id.dialog_open_door_layout);
        passwordInput = (EditText)view.findViewById(R.id.dialog_et_pwd);
        retryButton = (HaloButton) view.findViewById(R.id.dialog_btn_retry);
        retryButton.setStatus(0);
        retryButton.setEnabled(true);
        passwordErrorLayout = (LinearLayout)view.findViewById(R.id.dialog_ll_password_error);
        scoreLayout = (RelativeLayout)view.findViewById(R.id.dianlog_score_ll);
        actionText = (TextView) view.findViewById(R.id.dialog_tv_ds_txt);


    }

    public void setOpening() {
        // Needs showKey to have run first, because it starts loadingAnimation and reads data.name.
        // It also hides the password panel and shows the door layout again, undoing
        // showPasswordError.
        loadingView.setBackgroundResource(R.drawable.dialog_fragment_circle_bg);

        passwordErrorLayout.setVisibility(INVISIBLE);
        doorContainer.setVisibility(VISIBLE);
        doorLayout.setVisibility(VISIBLE);

        loadingView.startAnimation(loadingAnimation);
        statusText.setText(mContext.getString(R.string.being_used) + "【" + data.name + "】" + "\n" + mContext.getString(R.string.click_again_to_cancel));
    }

    /**
     * Used when the view is inflated from XML; it does the same setup as the one-argument
     * constructor.
     */
    public OpenDoorContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(mContext);
    }

    public void showError(int resultCode,String msg) {
        scoreLayout.setVisibility(INVISIBLE);
        doorIcon.setEnabled(true);
        loadingView.clearAnimation();
        loadingView.setBackgroundResource(R.drawable.bg_dialog_open_key);
        // Code -1 shows the caller's message as given. Code 4001 on a terminus key switches to the
        // password panel without changing the text. Every other code, including 4001 on other
        // keys, shows the standard message for that code plus a retry hint.
        if(resultCode == -1){
            statusText.setText(msg+"\n");
        }else if(resultCode == 4001 && data.isTerminusKey){
            showPasswordError();
        }else{
            statusText.setText(OpenResult.getErrorMessage(getContext(), resultCode)+"\n" + mContext.getString(R.string.click_again_to_try_again));
        }

    }
}
