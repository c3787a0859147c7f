/*
 * Settings page for turning the number password on or off and for opening the modify flow. The
 * switch shows whether a number password is stored. Turning it on either starts
 * SettingNumberPasswordFragment for request 102 or, when a gesture password exists, first asks
 * through a CommonDialog. Each of that dialog's three callbacks is a small listener class that
 * holds this fragment. When the user backs out, syncSwitch puts the switch back without running
 * onCheckedChanged again.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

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

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import com.dorsario.tjjrj.R;

public class NumberFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CommonListItemView switchItem;
    private RelativeLayout modifyRow;


    // Flips the switch back without notifying this listener
    final void syncSwitch() {
        // The listener must be detached first; otherwise toggle would reach onCheckedChanged and,
        // for example, clear the password or reopen the dialog.
        switchItem.getSwitch().setOnCheckedChangeListener(null);
        switchItem.getSwitch().toggle();
        switchItem.getSwitch().setOnCheckedChangeListener(this);
    }

    public static void start(Context context) {
        Intent i = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.security_number), null,
                NumberFragment.class);
        context.startActivity(i);
    }


    public void initViews(View parent) {
        switchItem = (CommonListItemView) parent.findViewById(R.id.rl_setting_number);
        modifyRow = (RelativeLayout) parent.findViewById(R.id.rl_modify_number);

        modifyRow.setOnClickListener(this);
        // The saved state is applied before the listener is attached, so restoring it is not
        // handled as a user change.
        switchItem.getSwitch().setCheckedImmediately(!TextUtils.isEmpty(AppPreferences.getNumberPwd(getContext())));
        switchItem.setOnCheckedChangeListener(this);


    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result reverts the switch; any other result code leaves it as the user
        // set it.
        if(resultCode != Activity.RESULT_CANCELED) return;

        // Request codes 102 and 103 are handled the same way: the switch is flipped back.
        switch (requestCode) {
            case 102:
                syncSwitch();
                break;
            case 103:
                syncSwitch();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchItem.getSwitch()) {
            if (isChecked) {
                // A non-empty gesture password means the user must confirm first. OK goes to
                // ResetClickListener, Cancel to SyncClickListener, and dismissing the dialog to
                // CancelListener.
                if (!TextUtils.isEmpty(AppPreferences.getGesturePwd(getActivity()))){
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setTitle(getString(R.string.security_number_setting));
                    dialog.setOkButtonDismissing(R.string.ok, new ResetClickListener(this));
                    dialog.setCancelButton(R.string.cancel, new SyncClickListener(this));
                    dialog.setOnCancelListener(new CancelListener(this));
                    dialog.show();
                }else {
                    SettingNumberPasswordFragment.startForResult(this, 102);
                }
            } else {
                // Switching off clears the stored number password at once and closes the page,
                // with no confirmation.
                AppPreferences.clearNumberPwd(getActivity());
                ToastUtil.show(getContext().getString(R.string.security_number_cancel_success), getActivity());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_modify_number:
                String pwd = AppPreferences.getNumberPwd(getActivity());
                // Modify is only opened while a password is stored; otherwise a toast asks the
                // user to set one first.
                if (!TextUtils.isEmpty(pwd)) {
                    ModifyNumberPasswordFragment.start(getActivity());
                } else {
                    ToastUtil.show(getString(R.string.security_number_password_before), getActivity());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_number, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
