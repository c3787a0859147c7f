/*
 * Screen for changing a lock's password over Bluetooth. launch puts the key into the arguments
 * under "extra_key", and onViewCreated reads it back and sets up three password fields. The
 * confirm button runs submitNewPassword, whose checks run in order and stop at the first failure
 * with a toast. After a Bluetooth check, progress is shown and LockManager.updatePassword receives
 * the key's MAC, both passwords and an UpdatePasswordCallback bound to this fragment.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.tjjrj.R;

/**
 * @Description : 更改密码界面
 */

public class KeyUpdatePasswordFragment extends BaseFragment {
    private PasswordEditText oldPasswordEdit;
    private PasswordEditText newPasswordEdit;
    private PasswordEditText confirmPasswordEdit;
    /**
     * Filled in onViewCreated from the arguments, before the confirm listener is attached, so it
     * is set by the time a click can arrive.
     */
    private KeyBean keyBean;

    /**
     * Package-private, so other classes in this package can show a string resource as a toast
     * through this fragment.
     */
    final void showToast(int resId) {
        ToastUtil.show(getString(resId), getContext());
    }

    private void submitNewPassword() {
        String oldPsw = oldPasswordEdit.getText().toString();
        String newPsw = newPasswordEdit.getText().toString();
        // Only the repeat field is trimmed. Trailing spaces there are ignored, while spaces in the
        // new password count toward its length.
        String rePsw = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsw)) {
            showToast(R.string.key_update_error_hint_old_pwd);
            return;
        }
        // Both the old and the new password must be exactly 6 characters. Old "12345" stops here
        // with the length toast, and new "1234567" stops at the next check.
        if (oldPsw.length() != 6) {
            showToast(R.string.key_update_error_hint_old_pwd_length);
            return;
        }
        if (TextUtils.isEmpty(newPsw) || newPsw.length() != 6) {
            showToast(R.string.pair_error_hint_password_length);
            return;
        }
        // The repeat must match the untrimmed new password exactly.
        if (!newPsw.equals(rePsw)) {
            showToast(R.string.pair_error_hint_re_password);
            return;
        }
        // Bluetooth is checked only after every input check passes; when it is off, a dialog is
        // shown and nothing is sent.
        if (!OpenDoorPermissions.isBluetoothEnabled()) {
            OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
            return;
        }

        showProgress(getString(R.string.key_update_pwd_hint_updating));
        LockManager.getInstance(getContext()).updatePassword(keyBean.mac, oldPsw, newPsw, new UpdatePasswordCallback(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_update_password, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the key that launch puts in; launch always supplies this bundle.
        keyBean = getArguments().getParcelable("extra_key");
        oldPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_old_pwd);
        oldPasswordEdit.setHint(R.string.pair_menu_password);
        oldPasswordEdit.setTextColor(R.color.common_dark);
        oldPasswordEdit.setCheckBoxDrawable(R.drawable.ic_view_password_black);

        newPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_new_pwd);
        newPasswordEdit.setHint(R.string.pair_error_hint_password_length);
        newPasswordEdit.setTextColor(R.color.common_dark);
        newPasswordEdit.setCheckBoxDrawable(R.drawable.ic_view_password_black);

        confirmPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_re_pwd);
        confirmPasswordEdit.setHint(R.string.pair_error_hint_re_password);
        confirmPasswordEdit.setTextColor(R.color.common_dark);
        confirmPasswordEdit.setCheckBoxDrawable(R.drawable.ic_view_password_black);

        view.findViewById(R.id.key_update_password_btn_confirm)
                .setOnClickListener(v -> submitNewPassword());
        // The extra explanation is made visible only for type-0 keys whose MAC is not a known BLE
        // name; otherwise it keeps the layout's visibility.
        if (keyBean.type == 0 && !Utils.isKnownBleName(getContext(), keyBean.mac)) {
            view.findViewById(R.id.key_update_tv_specification).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Passes the key through the fragment arguments under "extra_key", the same key onViewCreated
     * reads.
     */
    public static void launch(Context context, KeyBean keyBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_key", keyBean);

        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_update_pwd_title),
                bundle, KeyUpdatePasswordFragment.class));
    }
}
