/*
 * Screen for changing a lock's open password over Bluetooth: three fields collect the old, new and
 * repeated password, and the confirm button runs submitNewPassword. The key comes from a static
 * field that launch writes before starting the host activity, so each instance uses the key from
 * the latest launch call. After the checks pass, progress is shown and
 * LockManager.updateOpenPassword receives the key's MAC, both passwords and an
 * UpdateOpenPasswordCallback bound to this fragment.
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
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.tjjrj.R;

/**
 * @Description : 更改开锁密码界面
 */

public class KeyUpdateOpenPasswordFragment extends BaseFragment {
    private PasswordEditText oldPasswordEdit;
    private PasswordEditText newPasswordEdit;
    private PasswordEditText confirmPasswordEdit;
    /**
     * Held on the class rather than in the fragment arguments; only launch writes it.
     */
    private static KeyBean keyBean;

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
        // Only the repeat field is trimmed. New "1234" with repeat " 1234 " passes, while new
        // "1234 " with repeat "1234 " fails, because the repeat becomes "1234".
        String rePsw = confirmPasswordEdit.getText().toString().trim();
        // Each failed check returns silently, with no message. This screen has no length rule.
        if (TextUtils.isEmpty(oldPsw)) {
            return;
        }
        if (TextUtils.isEmpty(newPsw)) {
            return;
        }
        if (!newPsw.equals(rePsw)) {
            return;
        }
        if (keyBean == null) {
            return;
        }
        // Bluetooth is checked last, so its dialog appears only for input that passed every other
        // check.
        if (!OpenDoorPermissions.isBluetoothEnabled()) {
            OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
            return;
        }

        showProgress(getString(R.string.key_update_pwd_hint_updating));
        LockManager.getInstance(getContext()).updateOpenPassword(keyBean.mac, oldPsw, newPsw, new UpdateOpenPasswordCallback(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_update_password, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_old_pwd);
        oldPasswordEdit.setHint(R.string.pair_menu_password);

        newPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_new_pwd);
        newPasswordEdit.setHint(R.string.key_update_hint_open_new_pwd);

        confirmPasswordEdit = (PasswordEditText) view.findViewById(R.id.key_update_password_pe_re_pwd);
        confirmPasswordEdit.setHint(R.string.key_update_hint_open_re_pwd);

        view.findViewById(R.id.key_update_password_btn_confirm)
                .setOnClickListener(v -> submitNewPassword());
    }


    /**
     * Stores the key in the static field before the activity starts and passes no arguments
     * bundle.
     */
    public static void launch(Context context, KeyBean keyBean) {
        KeyUpdateOpenPasswordFragment.keyBean = keyBean;

        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_update_open_pwd_title),
                null, KeyUpdateOpenPasswordFragment.class));
    }
}
