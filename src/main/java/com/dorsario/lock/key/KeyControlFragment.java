/*
 * Manages one saved lock key. The KeyBean arrives as the "extra_key" parcelable, and onViewCreated
 * looks up the matching PairLockResponse in CommonKeyDao by its mac, backing out if either is
 * missing. That record's manager flag, together with the key type, decides which rows are visible,
 * and its battery level drives the animated battery icon on each resume. Rows open other key
 * screens, a rename editor whose result comes back through onActivityResult, a firmware update
 * check, and a confirm-then-input dialog chain that sends a six-digit reset password to the lock
 * through LockManager. Deleting and renaming update both local stores and post a
 * KeyOperationResult on the EventBus.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.tracking.StatsReporter;
import app.event.EventBus;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.fingerprint.IdentityVerifyFragment;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.library.util.FirmwareUpdater;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.sample.firmware.ClassicFmUpdateActivity;
import com.dorsario.tjjrj.R;

/**
 * 钥匙控制页面
 */
public class KeyControlFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Used both when the rename editor is launched and when its result is checked in
     * onActivityResult. The field shares its name with that method's parameter, hence
     * this.requestCode there.
     */
    private final int requestCode = 101;
    /**
     * Lock record found by key.mac; it stays null until onViewCreated finds it. onResume and every
     * manager check read it.
     */
    private PairLockResponse keyDevice;
    /**
     * Read from the arguments in onViewCreated. The rows whose handlers use it are wired only
     * after the null checks pass, but the delete title button is added before them.
     */
    KeyBean key = null;
    private ImageView batteryView;
    private CommonListItemView nameItem;
    private CommonListItemView lockTypeItem;
    private CommonListItemView macItem;
    private AppTitleBar titleBar;

    /**
     * Accepts exactly six digits only, since String.matches tests the whole string: "123456"
     * passes, while "12345" or "12a456" show the password error toast. Bluetooth must be on before
     * progress is shown. The outcome goes to KeyControlResetCallback, which is given this
     * fragment.
     */
    private void resetPassword(final String password) {
        if (!TextUtils.isEmpty(password) && password.matches("\\d{6}")) {
            if (!OpenDoorPermissions.isBluetoothEnabled()) {
                OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
                return;
            }

            showProgress(getString(R.string.key_hint_resetting));
            LockManager.getInstance(getContext()).setKeyLog(key.mac, password, new KeyControlResetCallback(this));
        } else {
            ToastUtil.show(getString(R.string.key_error_password_error), getContext());
        }
    }

    /**
     * Shows a string resource as a toast. It is not private, so other classes in this package can
     * call it.
     */
    final void showErrorToast(int id) {
        ToastUtil.show(getString(id), getContext());
    }

    /**
     * 确认删除的对话框
     */
    final void showDeleteDialog() {
        // The OK handler removes the key from CommonKeyDao by mac, but only for Terminus keys. It
        // then removes the key from LockDatabase by id in every case, posts a running
        // KeyOperationResult, removes any desktop shortcut and finishes the activity.
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_hint_delete);
        dialog.setOkButtonDismissing(0, (v) -> {
            if (key.isTerminusKey) {
                CommonKeyDao.getInstance(getContext()).deleteById(key.mac);
            }
            LockDatabase.getInstance().deleteKey(key.id);
            EventBus.getDefault().post(new KeyOperationResult(KeyControlFragment.class.getName(), KeyOperationResult.STATE_RUNNING));

            // remove desktop shortcuts if there is.
            KeyUtils.removeDesktopShortcut(getContext(), key);

            getActivity().finish();
        });
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    /**
     * First step of the reset flow: the password input dialog opens only when this one is
     * confirmed.
     */
    private void showResetConfirmDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_reset_hint_title);
        dialog.setMessage(R.string.key_reset_hint_confirm);
        dialog.setOkButtonDismissing(0, v -> showResetPasswordDialog());
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    private void showResetPasswordDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_menu_reset);
        // Type 0 keys show the format specification text, and every other type shows the
        // auto-reset summary.
        if (key.type == 0) {
            dialog.setMessage(R.string.key_hint_specification);
        } else {
            dialog.setMessage(R.string.key_auto_reset_summary);
        }
        // Input is capped at 6 characters and numeric, in line with the six-digit check in
        // resetPassword. It is trimmed before being passed on.
        dialog.showInputWithMaxLength(getString(R.string.key_reset_edit_hint), 6);
        dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setOkButtonDismissing(0, v -> resetPassword(dialog.getInputText().trim()));
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rename editor's result, started with requestCode from onClick, is handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String extra = data.getStringExtra("extra.content");
            // Cut to 10 characters, the same limit given to the editor: "Front door lock" becomes
            // "Front door". An empty result leaves the name unchanged.
            if (extra.length() > 10) {
                extra = extra.substring(0, 10);
            }
            if (!TextUtils.isEmpty(extra)) {
                key.name = extra;
                titleBar.setTitle(extra);
                nameItem.setRightText(extra);
                // The name is changed in memory, in the title, in the row and in both stores. Then
                // a pending KeyOperationResult is posted, where delete posts the running state.
                if (key.isTerminusKey) {
                    CommonKeyDao.getInstance(getContext()).updateKeyName(key.mac, extra);
                }
                LockDatabase.getInstance().renameKey(key.id, extra);
                EventBus.getDefault().post(new KeyOperationResult(KeyControlFragment.class.getName(), KeyOperationResult.STATE_PENDING));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_control_ll_update_name:
                // 10 is the editor's maximum length, matching the truncation in onActivityResult.
                SingleEditorFragment.startEditor(getString(R.string.key_menu_name), 10, key.name, this, requestCode);
                break;
            case R.id.key_control_ll_update_password:
                KeyUpdatePasswordFragment.launch(getContext(), key);
                break;
            case R.id.key_control_ll_update_open_password:
                KeyUpdateOpenPasswordFragment.launch(getContext(), key);
                break;
            case R.id.key_control_ll_used_record:
                KeyUsedRecordFragment.start(getContext(), key.mac);
                break;
            case R.id.key_control_ll_share_record:
                // Share records need a logged-in session; without one, a toast is shown and the
                // login screen opens. The record screen is keyed by the lock's chip id, not the
                // mac.
                if (SessionHelper.isLoggedIn(getContext())) {
                    KeyShareRecordFragment.start(getContext(), keyDevice.getChipId(), 0);
                } else {
                    ToastUtil.show(getString(R.string.please_login_first), getContext());
                    LoginFragment.start(getContext());
                }
                break;
            case R.id.key_control_ll_firmware_update:   //更新固件
                // isBle picks the update channel. A known BLE name uses check type 2 and
                // BleFwUpgradleActivity; anything else uses type 1 and ClassicFmUpdateActivity.
                // The first lambda runs the check and returns true. The one taking r dismisses
                // progress and opens the upgrade screen, and the one taking error dismisses
                // progress and shows the error message.
                showWaitingProgress();
                final boolean isBle = Utils.isKnownBleName(getActivity(), key.mac);
                executeUITask(() -> {
                    FirmwareUpdater.checkForUpdate(getActivity(), isBle ? 2 : 1);
                    return true;
                }, r -> {
                    dismissProgress();
                    if (isBle) {
                        Intent intent2 = new Intent(getActivity(), BleFwUpgradleActivity.class);
                        intent2.putExtra("mac", key.mac);
                        startActivity(intent2);
                    } else {

                        Intent intent3 = new Intent(getActivity(), ClassicFmUpdateActivity.class);
                        intent3.putExtra(ClassicFmUpdateActivity.EXTRA_KEY, key.mac);
                        startActivity(intent3);
                    }
                }, error -> {
                    dismissProgress();
                    ToastUtil.show(error.getMessage(), getContext());
                });
                break;
            case R.id.key_control_ll_reset:
                showResetConfirmDialog();
                break;
            case R.id.key_control_ll_qrcode:
                KeyQrcodeFragment.start(getActivity(), key);
                break;
            case R.id.key_control_btn_share:
                KeyShareFragment.start(getContext(), key);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mykey","个人钥匙分享");
                break;
            case R.id.key_control_ll_create_launcher:
                KeyUtils.createDesktopShortcut(getContext(), key);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass_Shortcut","点击创建");
                break;
            case R.id.key_control_ll_fingerprint_manage:
                // The fingerprint row passes 1 and the card row passes 2 to the same verification
                // screen, together with the key's mac.
                IdentityVerifyFragment.startVerify(getContext(), key.mac, 1);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mykey","指纹管理");
                break;
            case R.id.key_control_ll_card_manager:
                IdentityVerifyFragment.startVerify(getContext(), key.mac, 2);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mykey","制卡管理");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_control, container, false);
    }

    /**
     * The key name becomes the title bar text, and onViewCreated reads the parcelable key back
     * under "extra_key".
     */
    public static void start(Fragment fragment, KeyBean key) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_key", key);

        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), key.name, bundle, KeyControlFragment.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery icon is refreshed on every resume from the record loaded in onViewCreated, if any.
        if (keyDevice != null) {
            updateBatteryIcon(batteryView, keyDevice);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        key = (KeyBean) getArguments().getParcelable("extra_key");
        titleBar = getTitleBar();
        // The delete button is added before the null checks, so it exists even when the screen is
        // about to back out.
        titleBar.addRightImageButton(R.drawable.ic_key_delete, v -> showDeleteDialog());

        // Without a key or a matching lock record there is nothing to show, so the screen backs
        // out. keyDevice then stays null, and onResume skips the battery icon.
        if (key == null) {
            getActivity().onBackPressed();
            return;
        }

        //判断是否有管理员权限
        keyDevice = CommonKeyDao.getInstance(getContext()).findById(key.mac);
        if (keyDevice == null) {
            getActivity().onBackPressed();
            return;
        }
        batteryView = (ImageView) view.findViewById(R.id.key_control_iv_battery);

        view.findViewById(R.id.key_control_ll_update_name).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_update_password).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_update_open_password).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_used_record).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_share_record).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_firmware_update).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_reset).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_qrcode).setOnClickListener(this);
        view.findViewById(R.id.key_control_btn_share).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_create_launcher).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_fingerprint_manage).setOnClickListener(this);
        view.findViewById(R.id.key_control_ll_card_manager).setOnClickListener(this);

        nameItem = (CommonListItemView) view.findViewById(R.id.key_control_rl_name);
        String name = key.name;
        // The displayed name is cut to 10 characters, the same limit applied to renamed names.
        if (name.length() > 10) {
            name = name.substring(0, 10);
        }
        nameItem.setRightText(name);

        lockTypeItem = (CommonListItemView) view.findViewById(R.id.key_control_rl_lock_type);
        // The identifier goes through int and back, so "07" becomes "7" before the model name
        // lookup. A non-numeric identifier makes parseInt throw NumberFormatException.
        int lockType = Integer.parseInt(keyDevice.getKeyIdentifier());
        lockTypeItem.setRightText(Utils.getModelName(String.valueOf(lockType), key.mac, true, getContext()));

        macItem = (CommonListItemView) view.findViewById(R.id.key_control_rl_mac);
        // Types 0 and 13 share one branch, and type 13 then also hides the share button and share
        // record. Type 10 has its own branch. Types 5, 6, 8, 9, 11 and 97 hide sharing and the
        // battery row and show the mac only to managers. Any other type keeps the layout's default
        // visibility.
        switch (key.type) { // 根据钥匙版本判断是否显示项
            case 0:
            case 13:
                if (keyDevice.getManager()) {
                    view.findViewById(R.id.key_control_btn_share).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_update_password).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_firmware_update).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_reset).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_share_record).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.VISIBLE);
                } else {
                    // Keys of type 0 or 13 without manager rights lose the used record,
                    // fingerprint and card rows.
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.GONE);
                    view.findViewById(R.id.key_control_ll_fingerprint_manage).setVisibility(View.GONE);
                    view.findViewById(R.id.key_control_ll_card_manager).setVisibility(View.GONE);
                }
                if (13 == key.type) {
                    view.findViewById(R.id.key_control_btn_share).setVisibility(View.GONE);
                    view.findViewById(R.id.key_control_ll_share_record).setVisibility(View.GONE);
                }
                break;
            case 10:
                if (keyDevice.getManager()) {
                    view.findViewById(R.id.key_control_btn_share).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_share_record).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_update_password).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_firmware_update).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_reset).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.VISIBLE);
                    ((CommonListItemView) view.findViewById(R.id.key_control_cv_used_record))
                            .setDetailTextVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.GONE);
                }
                break;

            case 6:
            case 5:
            case 9:
            case 97:
            case 11:
            case 8:
                view.findViewById(R.id.key_control_btn_share).setVisibility(View.GONE);
                view.findViewById(R.id.key_control_ll_battery).setVisibility(View.GONE);
                ((CommonListItemView) view.findViewById(R.id.key_control_cv_used_record))
                        .setDetailTextVisibility(View.GONE);
                if (keyDevice.getManager()) {
                    view.findViewById(R.id.key_control_ll_mac).setVisibility(View.VISIBLE);
                    macItem.setRightText(key.mac);
                    view.findViewById(R.id.key_control_ll_update_password).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_reset).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.key_control_ll_used_record).setVisibility(View.GONE);
                }
                break;
        }
        //判断能否支持nfc或指纹
        if (keyDevice.getManager()) {
            if (key.isSupportNfcOpen()) {
                view.findViewById(R.id.key_control_ll_card_manager).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.key_control_ll_card_manager).setVisibility(View.GONE);
            }
            if (key.isSupportFinger()) {
                view.findViewById(R.id.key_control_ll_fingerprint_manage).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.key_control_ll_fingerprint_manage).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Battery values 1, 3, 5 and 9 map to the high, middle, low and low icons; any other value, 0
     * included, gives the empty icon. The background is then read back and started when it is an
     * AnimationDrawable, because such drawables do not play until started.
     */
    private void updateBatteryIcon(ImageView imageView, PairLockResponse response) {
        switch (response.getBatteryLife()) {
            default:
                imageView.setBackgroundResource(R.drawable.anim_battery_none);
                break;
            case 9:
            case 5:
                imageView.setBackgroundResource(R.drawable.anim_battery_low);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.anim_battery_middle);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.anim_battery_high);
        }
        Drawable batteryIcon = imageView.getBackground();
        if (batteryIcon instanceof AnimationDrawable) {
            ((AnimationDrawable) batteryIcon).start();
        }
    }
}
