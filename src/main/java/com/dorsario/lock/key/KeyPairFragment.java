/*
 * Pairs the phone with a Bluetooth lock passed in as a DeviceBean argument. The form takes a
 * six-character pairing password, an optional new password with confirmation, and an admin or
 * non-admin choice. submitPair checks the inputs and calls LockManager.addRemoteKeyFull, with this
 * fragment as the ResultCallback. A failure shows a message. A success either queries more key
 * data for some lock categories or goes straight to finishPair, which saves the lock, opens the
 * success screen, closes this screen and posts a KeyOperationResult. onDestroy cancels the device
 * connection.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.dialog.ListDialog;
import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class KeyPairFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback {

    /**
     * Bundle key written by both start methods and read in onViewCreated.
     */
    private static final String EXTRA_DEVICE = "extra_device";

    private DeviceBean deviceBean;
    /**
     * Derived in onViewCreated from the Bluetooth name or the device address.
     */
    private String keyName = null;

    /**
     * Set by the admin dialog. It also drives adminEditLayout's visibility and is passed to
     * addRemoteKeyFull.
     */
    private boolean isAdmin = false;
    private CheckBox changePasswordBox;

    private NestedScrollView scrollView;

    private TextView userTypeView;
    private LinearLayout adminEditLayout;

    private PasswordEditText passwordEdit;
    private PasswordEditText newPasswordEdit;
    private PasswordEditText rePasswordEdit;

    private View titleBar;

    int counter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_pair, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MiscUtils.setStatusBarTransparent(getActivity());
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle args = getArguments();

        deviceBean = args.getParcelable(EXTRA_DEVICE);

        // A missing device backs out of the screen, but this method keeps running, so later steps
        // check deviceBean for null themselves.
        if(null == deviceBean){
            getActivity().onBackPressed();
        }

        passwordEdit = (PasswordEditText) view.findViewById(R.id.pair_et_pair_password);
        passwordEdit.setTextSize(16);
        passwordEdit.setHintTextColor(R.color.common_white_alpha_85);

        titleBar = view.findViewById(R.id.view_title_bar);
        titleBar.setBackgroundColor(Color.parseColor("#00000000"));

        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title);
        titleName.setText(getString(R.string.pair_title));
        titleName.setVisibility(View.GONE);

        scrollView = (NestedScrollView) view.findViewById(R.id.view_scroll);
        TitleAlphaScrollListener scrollListener = new TitleAlphaScrollListener(this, titleName);
        scrollView.setOnScrollChangeListener(scrollListener);


        String language = getResources().getConfiguration().locale.getLanguage();

        // Chinese-language locales get the pairing-password hint and other locales an empty hint;
        // both are right-aligned.
        if (language.endsWith("zh")) {
            passwordEdit.setHint(R.string.pair_menu_password).gravity(Gravity.RIGHT);
        } else {
            passwordEdit.setHintText("")
                    .gravity(Gravity.RIGHT);
        }

        newPasswordEdit = (PasswordEditText) view.findViewById(R.id.pair_et_new_password);
        newPasswordEdit.setTextSize(16);
        newPasswordEdit.setHint(R.string.pair_error_hint_password_length);
        newPasswordEdit.setHintTextColor(R.color.common_white_alpha_85);
        rePasswordEdit = (PasswordEditText) view.findViewById(R.id.pair_et_re_password);
        rePasswordEdit.setTextSize(16);
        rePasswordEdit.setHint(R.string.pair_error_hint_re_password);
        rePasswordEdit.setHintTextColor(R.color.common_white_alpha_85);
        view.findViewById(R.id.pair_btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.pair_ll_admin).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        userTypeView = (TextView) view.findViewById(R.id.tv_user_type);
        adminEditLayout = (LinearLayout) view.findViewById(R.id.pair_ll_admin_edit);
        adminEditLayout.setVisibility(View.GONE);
        changePasswordBox = (CheckBox) view.findViewById(R.id.pair_cb_change_password);
        rePasswordEdit.setTextSize(16);
        // Shows or hides the new-password row as the box is ticked or cleared.
        changePasswordBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.findViewById(R.id.pair_ll_new_password).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.pair_ll_new_password).setVisibility(View.GONE);
            }
        });

        if(null != deviceBean && !TextUtils.isEmpty(deviceBean.bluetoothName)){
            //截取蓝牙名称的前4位和后4位作为钥匙名称
            String bleName = deviceBean.bluetoothName;
            // A 16-character name gives its first and last four characters, so "ABCD12345678WXYZ"
            // becomes "ABCDWXYZ".
            if (!TextUtils.isEmpty(bleName) && bleName.length() == 16) {
                keyName = bleName.substring(0,4)+bleName.substring(bleName.length()-4,bleName.length());
            } else {
                // Otherwise the last four characters of the address without colons are used, so
                // "AA:BB:CC:DD:EE:FF" becomes "EEFF".
                String set = deviceBean.device.getAddress().replace(":","");
                keyName = TextUtils.isEmpty(bleName)?"TSL_":set.substring(set.length()-4,set.length());
            }
        }else {
            // No device, or a device with an empty Bluetooth name, gives "TSL".
            keyName = "TSL";
        }
        // Forces the unchecked state, so the new-password row starts hidden and submitPair sends
        // an empty new password unless the user ticks the box.
        changePasswordBox.setChecked(false);
    }

    /**
     * Index 0 makes the key an admin key and shows the admin fields. Index 1 makes it a non-admin
     * key and hides them. Any other index changes nothing.
     */
    private void showAdminDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.key_is_admin));
        list.add(getString(R.string.key_un_admin));

        ListDialog dialog = new ListDialog(getContext(), null, list,
                (dialog1, which) -> {
                    if (which == 0) {
                        userTypeView.setText(getString(R.string.key_is_admin));
                        isAdmin = true;
                        adminEditLayout.setVisibility(View.VISIBLE);
                    } else if (which == 1) {
                        userTypeView.setText(getString(R.string.key_un_admin));
                        isAdmin = false;
                        adminEditLayout.setVisibility(View.GONE);
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pair_btn_confirm:
                submitPair();
                break;

            case R.id.pair_ll_admin:
                showAdminDialog();
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the current user's phone. When there is none, it joins manufacturer and model, with
     * null parts treated as empty, so maker "M" and model "100" give "M100".
     */
    private String getDevicePhone() {
        String phone = "";
        DBUser user = SessionHelper.getCurrentUser(getContext());
        if (user != null) {
            phone = user.getPhone();
        }

        if (TextUtils.isEmpty(phone)) {
            String manufacture = android.os.Build.MANUFACTURER;
            manufacture = null != manufacture ? manufacture : "";
            String model = android.os.Build.MODEL;
            model = null != model ? model : "";
            phone = manufacture + model;
        }

        return phone;
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. The pairing password
     * must be exactly six characters long.
     */
    private void submitPair() {

        String pair_psw = passwordEdit.getText().toString();
        String new_pair_psw = newPasswordEdit.getText().toString();
        String re_pair_psw = rePasswordEdit.getText().toString();

        if (TextUtils.isEmpty(pair_psw) || pair_psw.length() != 6) {
            showToast(R.string.pair_error_hint_pair_length);
            return;
        }

        // An empty new password passes this length check; only a non-empty one must have six
        // characters, so "12345" is rejected.
        if (changePasswordBox.isChecked() && new_pair_psw.length() > 0 && new_pair_psw.length() != 6) {
            showToast(R.string.pair_error_hint_password_length);
            return;
        }

        // With the box ticked, both new-password fields must be equal. Two empty fields pass, and
        // an empty new password is then sent.
        if (changePasswordBox.isChecked() && !new_pair_psw.equals(re_pair_psw)) {
            showToast(R.string.pair_error_hint_re_password);
            return;
        }

        // With the box cleared, anything typed into the new-password fields is discarded.
        if (!changePasswordBox.isChecked()) {
            new_pair_psw = "";
        }
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        showProgress(getString(R.string.pairing) + "...");
        String name = keyName;
        String addPhone = "";
        String addEmail = "";

        if (TextUtils.isEmpty(getDevicePhone())) {
        }
        // A null device name is sent as "".
        String bluetoothName = deviceBean.device.getName()!=null?deviceBean.device.getName():"";
        // Sends the device name and address, the pairing password, the new password and the admin
        // flag. The outcome comes back through onPairError or onPairResult.
        LockManager.getInstance(getContext()).addRemoteKeyFull(bluetoothName , deviceBean.device.getAddress(), "", addPhone, addEmail, pair_psw,
                new_pair_psw, isAdmin, this);
    }

    private void showToast(int id) {
        ToastUtil.show(getString(id), getContext());
    }

    @Override
    public void onPairError(int errorCode) {
        // The callback can arrive after the fragment has left its activity, and then nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }

        // Dismissing the progress dialog and showing the toast run on the UI thread.
        getActivity().runOnUiThread(() -> {
            dismissProgress();
            String msg = OpenResult.getErrorMessage(getContext(), errorCode);
            ToastUtil.show(msg, getContext());
        });
    }

    @Override
    public void onPairResult(OpenResult result) {
        if (getActivity() == null) {
            return;
        }
        // The cast requires the pairing result to be a PairLockResponse.
        PairLockResponse response = (PairLockResponse) result;
        handleKeyInfo(response);
    }

    private void handleKeyInfo(PairLockResponse response) {

        int category = response.getLockCategoryValue();
        String extraString = response.getKeyIdentifier();
        // Lock categories 5, 6 and 9 with an empty key identifier first query the key through
        // PairResultCallback, which holds the response. Every other case finishes at once.
        if(TextUtils.isEmpty(extraString) && (category==6 || category==5 || category==9)){
            LockManager.getInstance(getContext()).queryKey(response.getKeyId(), new PairResultCallback(KeyPairFragment.this,response));
        } else {
            finishPair(response);
        }
    }

    /**
     * Package-private and final, so code in this package can complete the pair with a response.
     * The lock is saved before the success screen opens and this screen closes.
     */
    final void finishPair(PairLockResponse response) {
        if (getActivity() == null) {
            return;
        }

        LockDatabase.getInstance().saveLockInfo(response);

        KeyPairSuccessFragment.start(getContext(), response.getKeyId(), deviceBean);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();

        // The event carries the chip id as the key id. KeyListRemoteFragment listens for
        // KeyOperationResult and reloads or marks itself for a refresh.
        KeyOperationResult result = new KeyOperationResult();
        result.key = new KeyBean();
        result.key.id = response.getChipId();
        EventBus.getDefault().post(result);
    }

    @Override
    public void onDestroy() {
        // Cancels the connection only when the device and its address are present.
        if(null != deviceBean){
            if(null != deviceBean && null != deviceBean.device
                    && !TextUtils.isEmpty(deviceBean.device.getAddress())) {
                LockManager.getInstance(getContext()).cancelConnection(deviceBean.device.getAddress());
            }
        }
        super.onDestroy();
    }

    public static void startPairForResult(Fragment fragment, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DEVICE, deviceBean);

        Intent intent = CommonFragmentActivity.createIntent(fragment.getContext(),
                fragment.getContext().getString(R.string.pair_title), bundle, KeyPairFragment.class);
        // 0x0B is 11, the request code KeyListRemoteFragment.onActivityResult handles. finishPair
        // sets RESULT_OK with no intent, which reaches that method's full-refresh path.
        fragment.startActivityForResult(intent, 0x0B);
    }

    /**
     * Starts pairing without waiting for a result, so nobody receives the RESULT_OK that
     * finishPair sets.
     */
    public static void startPair(Context context, DeviceBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DEVICE, deviceBean);

        Intent intent = CommonFragmentActivity.createIntent(context,
                context.getString(R.string.pair_title), bundle, KeyPairFragment.class);
        context.startActivity(intent);
    }
}
