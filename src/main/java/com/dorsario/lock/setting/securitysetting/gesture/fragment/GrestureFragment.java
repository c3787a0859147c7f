/*
 * Settings screen with two switches and a modify row: one switch turns the gesture password on or
 * off, and the other stores whether the drawn route is shown. Both switches start from
 * preferences, where a non-empty stored value means on. Turning the gesture switch on either opens
 * setup for request code 100 at once or first shows a confirm dialog when a number password
 * exists, and each path that abandons setup calls refreshGestureSwitch to flip the switch back.
 * Turning it off clears the stored gesture data and closes the screen.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.SettingGesturePasswordFragment;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.ModifyGesturePasswordFragment;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.ConfirmSettingClickListener;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.CancelSettingClickListener;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.CancelDialogListener;
import com.dorsario.tjjrj.R;

public class GrestureFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built anew each time the gesture switch is turned on while a number password is stored.
     */
    private CommonDialog dialog;

    private CommonListItemView gestureSwitchItem;
    private CommonListItemView displayRouteItem;
    private RelativeLayout modifyLayout;

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the gesture password
     * string, with no arguments.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.security_gesture_password),
                null,
                GrestureFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gresture, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        gestureSwitchItem = (CommonListItemView) view.findViewById(R.id.rl_setting_gesture);
        displayRouteItem = (CommonListItemView) view.findViewById(R.id.rl_display_route);
        modifyLayout = (RelativeLayout) view.findViewById(R.id.rl_modify_gesture);
        modifyLayout.setOnClickListener(this);

        // Initial states are set before the listeners are attached below, so restoring them does
        // not run onCheckedChanged and start setup or clear the password.
        this.gestureSwitchItem.getSwitch().setCheckedImmediately(!TextUtils.isEmpty(AppPreferences.getGesturePwd(getActivity())));
        this.displayRouteItem.getSwitch().setCheckedImmediately(!TextUtils.isEmpty(AppPreferences.getGestureDrawLine(getActivity())));

        gestureSwitchItem.setOnCheckedChangeListener(this);
        displayRouteItem.setOnCheckedChangeListener(this);
    }

    /**
     * 更新手势开关
     */
    final void refreshGestureSwitch() {
        // The listener is detached around the programmatic toggle; otherwise flipping a checked
        // switch back to off would run the off branch, clearing the gesture data and finishing the
        // activity.
        gestureSwitchItem.getSwitch().setOnCheckedChangeListener(null);
        gestureSwitchItem.getSwitch().toggle();
        gestureSwitchItem.getSwitch().setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result flips the switch back, so backing out of the setup started with
        // request 100 leaves the switch as it was before; any other result code keeps the current
        // state.
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                case 101:
                    refreshGestureSwitch();
                    break;

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == gestureSwitchItem.getSwitch()) {
            if (isChecked) {
                // With no number password stored, setup starts at once; otherwise the dialog asks
                // first, and its cancel button and its cancel listener both restore the switch.
                if (TextUtils.isEmpty(AppPreferences.getNumberPwd(getActivity())))
                    SettingGesturePasswordFragment.startForResult(this, 100);
                else {
                    dialog = new CommonDialog(getActivity());
                    dialog.setTitle(getString(R.string.security_number_setting));
                    dialog.setOkButtonDismissing(R.string.ok, new ConfirmSettingClickListener(this));
                    dialog.setCancelButton(R.string.cancel, new CancelSettingClickListener(this));
                    dialog.setOnCancelListener(new CancelDialogListener(this));
                    dialog.show();
                }
            } else {
                // 取消手势密码
                AppPreferences.clearGesturePwd(getActivity());
                AppPreferences.clearGestureDrawLine(getActivity());
                ToastUtil.show(getContext().getString(R.string.security_number_cancel_success), getActivity());
                getActivity().finish();
            }
        }
        if (buttonView == displayRouteItem.getSwitch()) {
            if (isChecked) {
                // Stored as the string "true"; initViews treats any non-empty value as on, and
                // turning it off removes the value rather than storing false.
                AppPreferences.setGestureDrawLine(getActivity(), "true");
            } else {
                AppPreferences.clearGestureDrawLine(getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Modifying needs an existing gesture password; with none stored, a toast asks the
            // user to set one first.
            case R.id.rl_modify_gesture:
                //判断是否为空
                if (!TextUtils.isEmpty(AppPreferences.getGesturePwd(getActivity())))
                    ModifyGesturePasswordFragment.start(getActivity());
                else
                    ToastUtil.show(getString(R.string.security_number_gesture_before), getActivity());
                break;
        }
    }
}
