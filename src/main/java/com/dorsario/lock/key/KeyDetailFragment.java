/*
 * Shows the details of one key passed in the fragment arguments and lets the user rename, delete,
 * hide or show it, reset its password, and check the phone's NFC setting. onViewCreated must read
 * the arguments and set house mode before initViews binds the rows, because almost every row reads
 * keyBean, mHouseBean or houseMode. For keys flagged isTerminusKey, a record found by MAC in
 * CommonKeyDao supplies the battery level, the supported functions and the manager-only rows;
 * other keys take their text from the KeyBean. Edits come back through onActivityResult and are
 * written to LockDatabase or preferences, and EventBus events are posted after each change.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.key.utils.KeysNameEditorFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.views.KeyProperty;
import com.dorsario.tjjrj.R;

/**
 * 钥匙详情界面
 */
public class KeyDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "KeyDetailFragment";
    /**
     * Request code for the plain single-line name editor; onActivityResult checks it before
     * requestCodeEditor.
     */
    private final int requestCodeName = 101;
    /**
     * Request code for the house-mode KeysNameEditorFragment, whose result carries a whole KeyBean
     * instead of a string.
     */
    private final int requestCodeEditor = 102;
    private final int requestCodeSingleEditor = 101;

    private TextView keyNameView;
    KeyBean keyBean = null;
    private KeyProperty currentStatusView;
    private KeyProperty flashView;
    private View updatePairPwdView;
    private View rfsView;
    //民宿模式
    private HouseBean mHouseBean = null;
    /**
     * True only when the arguments carry a HouseBean; onViewCreated sets it before initViews runs.
     */
    private boolean houseMode = false;
    private View rootView;

    //是否以开
    private boolean nfcFeatureOn = false;

    /**
     * Builds the supported-functions label from the KeyBean. Bluetooth is always listed, and NFC
     * and fingerprint are added only when the bean supports them, each label followed by a
     * separator character.
     */
    private String keyFunctionsText() {
        String functionTexts = "";
        if (keyBean.isSupportNfcOpen()) {
            functionTexts += "手机NFC、";
        }
        functionTexts += "蓝牙、";
        if (keyBean.isSupportFinger()) {
            functionTexts += "指纹、";
        }
        // Drops the trailing separator, so a key with only Bluetooth shows the bare Bluetooth
        // label. The length check always passes here because the Bluetooth label is always
        // appended.
        if (functionTexts.length() > 0)
            functionTexts = functionTexts.substring(0, functionTexts.length() - 1);
        return functionTexts;
    }

    private String endTimeText() {
        String text;
        // endTime is in seconds, and zero or a negative value means the key never expires, so the
        // permanent label is shown.
        if (keyBean.endTime <= 0) {
            text = getString(R.string.receive_menu_key_end_time) + ": 永久";
        } else {
            // Converts seconds to milliseconds. The long literal keeps the product in long
            // arithmetic, e.g. 1,000,000 s becomes 1,000,000,000 ms.
            Date date = new Date(keyBean.endTime * 1000L);
            text = getString(R.string.receive_menu_key_end_time) + ": " + DateUtils.formatTime(date.getTime());
        }
        return text;
    }

    private String houseEndTimeText() {
        String text;
        // Auth type "0" always reads as permanent, whatever the times are. Any other type shows
        // either a use count or the checkout time.
        if ("0".equals(mHouseBean.HouseAuthType)) {
            text = getString(R.string.receive_menu_key_end_time) + "：" + getString(R.string.share_record_tab_forever);
        } else {
            // With no checkout time and a positive IsLimitOpen the key is limited by count, e.g.
            // IsLimitOpen 3 shows 3 followed by the count suffix.
            if (mHouseBean.CheckOutTime <= 0 && keyBean.IsLimitOpen > 0) {//次数钥匙
                text = getString(R.string.receive_menu_key_times) + "：" + keyBean.IsLimitOpen + "次";
            } else {
                // In every other case CheckOutTime, in seconds, is formatted as the end time. A
                // non-positive CheckOutTime with IsLimitOpen 0 also lands here.
                text = getString(R.string.receive_menu_key_end_time) + ": " + DateUtils.formatTime(mHouseBean.CheckOutTime * 1000L);
            }
        }
        return text;
    }

    //nfc的文字
    private void refreshNfcItem() {
        // The row is touched only when the key supports NFC and the app-level NFC preference is
        // on; otherwise its visibility stays as the layout set it. The system NFC state is read
        // again on each call.
        if (keyBean.isSupportNfcOpen() && nfcFeatureOn) {
            flashView.setVisibility(View.VISIBLE);
            boolean open = isNfcEnabled(getContext());
            flashView.setValue(getString(open ? R.string.yes : R.string.no));
            // The action offers the opposite of the current state: close when NFC is on, open when
            // it is off.
            flashView.setAction(getString(open ? R.string.go_close : R.string.go_open));
            flashView.setOnActionListener(new NfcSettingsClickListener(this));
        }
    }

    private void resetPassword(String newPassword) {
        // Accepts exactly six digits. The input dialog already limits entry to six numeric
        // characters, but this check also rejects shorter or empty input.
        if (TextUtils.isEmpty(newPassword) || !newPassword.matches("\\d{6}")) {
            ToastUtil.show(getString(R.string.key_error_password_error), getContext());
            return;
        }
        // Bluetooth must be on before anything is written to the lock. If it is off, a dialog is
        // shown and no progress spinner starts.
        if (!OpenDoorPermissions.isBluetoothEnabled()) {
            OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
            return;
        }

        showProgress(getString(R.string.key_hint_resetting));
        // The write is addressed by the key's MAC, and the result goes to DetailResetCallback,
        // which holds this fragment.
        LockManager.getInstance(getContext()).setKeyLog(keyBean.mac, newPassword, new DetailResetCallback(this));
    }

    private void initViews(final View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_key_name).setOnClickListener(this);
        view.findViewById(R.id.iv_action).setOnClickListener(this);
        // The delete action is made visible only outside house mode.
        if (!houseMode) {
            view.findViewById(R.id.iv_action).setVisibility(View.VISIBLE);
        }

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.key_detail));

        ((ImageView) view.findViewById(R.id.iv_key_type)).setImageResource(KeyUtils.getKeyTypeIcon(keyBean.type));
        keyNameView = (TextView) view.findViewById(R.id.tv_key_name);
        // House keys show a name computed by KeyUtils instead of the raw bean name.
        if (houseMode) {
            keyNameView.setText(KeyUtils.getDisplayKeyName(getContext(), keyBean));
        } else {
            keyNameView.setText(keyBean.name);
        }

        ((TextView) view.findViewById(R.id.tv_expire_time)).setText(houseMode ? houseEndTimeText() : endTimeText());
        ((KeyProperty) view.findViewById(R.id.view_key_type)).setValue(Utils.getDeviceTypeName("" + keyBean.type, getContext()));
        if (keyBean.isTerminusKey) {
            // The stored pair record is loaded through executeUITask, and the second lambda
            // receives it. The result can be null when no record exists for the MAC, so the
            // battery text is then empty and the functions fall back to the bean.
            executeUITask(RxFactory.fromCallable(() -> fetchLockState(keyBean)), response -> {
                ((KeyProperty) view.findViewById(R.id.view_key_battery)).setValue(batteryText(response));
                ((KeyProperty) view.findViewById(R.id.view_key_battery)).setVisibility(View.VISIBLE);
                // The password-update and factory-reset rows appear only when the stored record
                // marks this phone as the manager.
                if (response != null && response.getManager()) {
                    updatePairPwdView = view.findViewById(R.id.view_update_pair_pwd);
                    updatePairPwdView.setVisibility(View.VISIBLE);
                    updatePairPwdView.setOnClickListener(KeyDetailFragment.this);
                    rfsView = view.findViewById(R.id.view_rfs);
                    rfsView.setVisibility(View.VISIBLE);
                    rfsView.setOnClickListener(KeyDetailFragment.this);
                }
                ((KeyProperty) view.findViewById(R.id.view_key_support_function)).setValue(response != null ? pairFunctionsText(response) : keyFunctionsText());
            }, null);
        } else {
            ((KeyProperty) view.findViewById(R.id.view_key_support_function)).setValue(keyFunctionsText());
        }

        currentStatusView = (KeyProperty) view.findViewById(R.id.view_key_current_status);
        // In house mode the status row shows the current visibility and offers the opposite toggle
        // through ShowToggleListener.
        if (houseMode) {
            currentStatusView.setVisibility(View.VISIBLE);
            currentStatusView.setValue(keyBean.isShow ? getString(R.string.show) : getString(R.string.hide));
            currentStatusView.setAction(keyBean.isShow ? getString(R.string.hide) : getString(R.string.cancel_hide));
            currentStatusView.setOnActionListener(new ShowToggleListener(this));
        }
        // flashView must be bound before refreshNfcItem runs.
        flashView = (KeyProperty) view.findViewById(R.id.view_key_flash);
        refreshNfcItem();
    }

    /**
     * Sends a show or hide request for the key to the server. Only on success does it update the
     * bean, the local house-visibility flag and the status row, then post PendingCount. Errors go
     * to defaultRetrofitErrorHandle and leave local state unchanged.
     */
    final void setKeyShown(final KeyBean bean, final boolean show) {
        if (NetworkUtils.isNetworkAvailable(getActivity().getApplication())) {
            showWaitingProgress();
            if (show) {
                // The two branches differ only in the API call and the labels they write. After
                // showing, the row offers hide; after hiding, it offers cancel-hide.
                sendRequest(ApiClient.getInstance().getNoticeApi().showKey(bean.id), baseResponse -> {
                    dismissProgress();
                    bean.isShow = show;
                    LockDatabase.getInstance().setHouseVisible(bean.id, show);
                    Log.i(TAG, "key.isShow" + bean.isShow);
                    EventBus.getDefault().post(new PendingCount());
                    currentStatusView.setValue(getString(R.string.show));
                    currentStatusView.setAction(getString(R.string.hide));
                }, this::defaultRetrofitErrorHandle);
            } else {
                sendRequest(ApiClient.getInstance().getNoticeApi().hideKey(bean.id), baseResponse -> {
                    dismissProgress();
                    bean.isShow = show;
                    Log.i(TAG, "key.isShow" + bean.isShow);
                    LockDatabase.getInstance().setHouseVisible(bean.id, show);
                    EventBus.getDefault().post(new PendingCount());
                    currentStatusView.setValue(getString(R.string.hide));
                    currentStatusView.setAction(getString(R.string.cancel_hide));
                }, this::defaultRetrofitErrorHandle);
            }
        } else {
            // With no network, no request is sent, and DetailNetworkErrorTask runs 100 ms later on
            // the root view's message queue.
            rootView.postDelayed(new DetailNetworkErrorTask(this), 100L);
        }
    }

    //检查NFC是否打开
    private boolean isNfcEnabled(Context context) {
        // "nfc" is the value of Context.NFC_SERVICE. The method returns false when the manager or
        // the adapter is missing, so a device without NFC reads as disabled.
        NfcManager nfcManager = (NfcManager) context.getSystemService("nfc");
        if (nfcManager != null) {
            NfcAdapter mNfcAdapter = nfcManager.getDefaultAdapter();
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Follows the same label rules as keyFunctionsText but reads the stored pair record. Flag 1
     * adds NFC, flag 2 adds fingerprint, and Bluetooth is always listed.
     */
    private String pairFunctionsText(PairLockResponse response) {
        String functionTexts = "";
        if (response.hasFlag(1)) {
            functionTexts += "手机NFC、";
        }
        functionTexts += "蓝牙、";
        if (response.hasFlag(2)) {
            functionTexts += "指纹、";
        }
        if (functionTexts.length() > 0)
            functionTexts = functionTexts.substring(0, functionTexts.length() - 1);
        return functionTexts;
    }

    /**
     * Looks up the lock record by the key's MAC. The result may be null, and batteryText and
     * initViews both handle that case.
     */
    private PairLockResponse fetchLockState(final KeyBean bean) {
        CommonKeyDao dao = CommonKeyDao.getInstance(getContext());
        return dao.findById(bean.mac);
    }


    /**
     * Keeps a JSON copy of the key in preferences, stored under the key's id. When a copy exists,
     * only its name is replaced, so its other stored fields survive; otherwise the whole new key
     * is stored.
     */
    private void saveKeyLocally(KeyBean newKey) {
        String value = AppPreferences.getPreferenceString(getContext(), newKey.id);
        if (!TextUtils.isEmpty(value)) {
            KeyBean oldKey = null;
            if (!TextUtils.isEmpty(value)) {
                oldKey = GsonHolder.getDefault().fromJson(value, new DetailKeyBeanTypeToken(this).getType());
            }
            if (oldKey.id.equals(newKey.id)) {
                oldKey.name = newKey.name;
            }
            value = GsonHolder.getDefault().toJson(oldKey);
            AppPreferences.savePreference(getContext(), oldKey.id, value);
        } else {
            value = GsonHolder.getDefault().toJson(newKey);
            AppPreferences.savePreference(getContext(), newKey.id, value);
        }
    }

    /**
     * Deletion clears only local state: the pair record for isTerminusKey keys, the LockDatabase
     * row and the desktop shortcut. It then posts KeyOperationResult and finishes the activity,
     * and no server request is made here.
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_hint_delete);
        dialog.setOkButtonDismissing(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBean.isTerminusKey) {
                    CommonKeyDao.getInstance(getContext()).deleteById(keyBean.mac);
                }
                LockDatabase.getInstance().deleteKey(keyBean.id);
                EventBus.getDefault().post(new KeyOperationResult());
                KeyUtils.removeDesktopShortcut(getContext(), keyBean);
                getActivity().finish();
            }
        });
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    /**
     * First step of the reset flow; confirming opens the password input dialog.
     */
    private void showResetConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_reset_hint_title);
        dialog.setMessage(R.string.key_reset_hint_confirm);
        dialog.setOkButtonDismissing(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordDialog();
            }
        });
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    private void showResetPasswordDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_menu_reset);
        // Type 0 keys get the specification message and every other type gets the auto-reset
        // summary. The input is then trimmed before resetPassword checks it.
        if (keyBean.type == 0) {
            dialog.setMessage(R.string.key_hint_specification);
        } else {
            dialog.setMessage(R.string.key_auto_reset_summary);
        }
        dialog.showInputWithMaxLength(getString(R.string.key_reset_edit_hint), 6);
        dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setOkButtonDismissing(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword(dialog.getInputText().trim());
            }
        });
        dialog.setCancelButton(0, null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name editor was started with a 10-character limit, and the result is cut to 10
        // again, e.g. a 12-character name keeps its first 10. An empty result changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeName) {
            String newName = data.getStringExtra("extra.content");
            if (newName.length() > 10) {
                newName = newName.substring(0, 10);
            }
            if (!TextUtils.isEmpty(newName)) {
                keyBean.name = newName;
                keyNameView.setText(newName);
                // isTerminusKey keys also keep their name in the pair record, so both stores are
                // renamed.
                if (keyBean.isTerminusKey) {
                    CommonKeyDao.getInstance(getContext()).updateKeyName(keyBean.mac, newName);
                }
                LockDatabase.getInstance().renameKey(keyBean.id, newName);
                EventBus.getDefault().post(new KeyOperationResult());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == requestCodeEditor) {
            StatsReporter.reportEventValue(getContext(), "View_Key_Details", "修改公共钥匙名称");
            KeyBean key = data.getParcelableExtra("extra.keybean");
            if (key != null && !TextUtils.isEmpty(key.id)) {
                keyNameView.setText(key.name);
                saveKeyLocally(key);
                EventBus.getDefault().post(new PendingCount());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_action:
                showDeleteDialog();
                break;
            case R.id.tv_key_name:
                // House keys use the multi-key editor with a 50-character limit. Other keys use
                // the single-line editor limited to 10, matching the cut in onActivityResult.
                if (houseMode) {
                    KeysNameEditorFragment.startEditor("编辑钥匙名称", 50, keyBean, this, requestCodeEditor);
                } else {
                    SingleEditorFragment.startEditor(getString(R.string.key_menu_name), 10,
                            keyBean.name, this, requestCodeName);
                }
                break;
            case R.id.view_rfs:
                showResetConfirmDialog();
                break;
            case R.id.view_update_pair_pwd:
                KeyUpdatePasswordFragment.launch(getContext(), keyBean);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so that a change to the system NFC setting made while away is
        // shown. onViewCreated runs before onResume, so flashView is already bound.
        refreshNfcItem();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        rootView = view;
        // The arguments must be read before initViews. The presence of a house bean alone switches
        // on house mode.
        keyBean = getArguments().getParcelable("extra_key");
        mHouseBean = getArguments().getParcelable("extra_house_bean");
        if (null != mHouseBean)
            houseMode = true;
        //nfc是否开启
        nfcFeatureOn = AppPreferences.isSupportNfc(getContext());

        initViews(view);
    }

    /**
     * The house bean is optional, and only its presence enables house mode. The key name becomes
     * the host activity's title.
     */
    public static void start(Fragment fragment, KeyBean keyBean, HouseBean lhouseBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_key", keyBean);
        if (lhouseBean != null)
            bundle.putParcelable("extra_house_bean", lhouseBean);
        Intent intent = CommonFragmentActivity.createIntent(fragment.getContext(), keyBean.name, bundle, KeyDetailFragment.class);
        fragment.startActivity(intent);
    }

    /**
     * Maps the lock's battery code to a label: 9 is none, 5 low, 3 medium and 1 high, and any
     * other code also shows medium. A null record gives an empty string.
     */
    private String batteryText(PairLockResponse response) {
        if (response == null) {
            return "";
        }

        int battery = response.getBatteryLife();
        final String text;
        switch (battery) {
            case 9:
                text = getResources().getString(R.string.battery_none);
                break;
            case 5:
                text = getResources().getString(R.string.battery_low);
                break;
            case 3:
                text = getResources().getString(R.string.battery_medium);
                break;
            case 1:
                text = getResources().getString(R.string.battery_high);
                break;
            default:
                text = getResources().getString(R.string.battery_medium);
                break;
        }
        return text;
    }
}
