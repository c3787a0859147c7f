/*
 * Shows the details of one shared house key group and lets the user toggle each key's visibility,
 * rename keys, share the house, view share records or leave the house. start() packs the house and
 * village id into arguments, which onViewCreated reads to fill the rows and kick off a background
 * village load. Key switches go through setKeyVisible, which calls the show/hide API and reverts
 * the switch via restoreSwitch on failure. Deletion runs from the confirm dialog through onClick
 * into deleteHouse and onDeleteSuccess, and back press returns the (possibly renamed) house to the
 * caller with RESULT_OK.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.key.utils.KeysNameEditorFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class KeyControlHouseFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Parcelable read from the "house" argument in onViewCreated; its keyBeanList is mutated in
     * place by visibility toggles and re-rendered after renames.
     */
    private HouseBean house;

    private LinearLayout keyListLayout;

    /**
     * Looked up in onViewCreated only when the house has at least one key.
     */
    CommonListItemView villageView;

    private AppTitleBar titleBar;

    /**
     * Not assigned in this class's view setup; read by onDeleteSuccess and by the share and
     * share-record click paths.
     */
    VillageBean village;

    /**
     * Village id copied from the "village" argument that start() writes.
     */
    String villageId;

    /**
     * Alternates on offline toggles so only every other offline call schedules the revert task;
     * the show path re-arms it to true.
     */
    private boolean retryArmed = true;

    private void loadKeys() {

        // Progress is shown before the background task so the user is blocked until one of the two
        // actions runs.
        showWaitingProgress();

        // HouseVillageFetcher runs on a background thread via executeBkgTask; its result goes to
        // VillageLoadedAction and any error to HouseLoadErrorAction, each holding this fragment.
        executeBkgTask(RxFactory.fromCallable(new HouseVillageFetcher(this)), new VillageLoadedAction(this), new HouseLoadErrorAction(this));
    }

    /**
     * Reached from onClick's btn_ok case after the user confirms the delete dialog; the network
     * check runs before the login check, so offline users see the network message even when logged
     * out.
     */
    private void deleteHouse() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.showMessage(getString(R.string.network_error), getActivity());
            return;
        }

        if (!SessionHelper.isLoggedIn(getContext())) {
            ToastUtil.showMessage(getString(R.string.error_no_login), getActivity());
            return;
        }

        showWaitingProgress();

        // Asks the server to remove the user from the house's village; only the success path is
        // handled here, through onDeleteSuccess.
        sendRequest(
                ApiClient.getInstance().getNoticeApi().exitVillage(house.id),
                result -> onDeleteSuccess(result)
        );
    }

    private void showDeleteDialog() {
        CommonDialog cd = new CommonDialog(getContext());
        cd.setTitle(String.format(getString(R.string.house_hint_delete), house.name));
        // The OK click is routed back into onClick, whose btn_ok case starts deleteHouse; both
        // button labels use resource 0.
        cd.setOkButtonDismissing(0, this::onClick);
        cd.setCancelButton(0, null);
        cd.show();
    }

    /**
     * Local data is removed only after the server confirms, then two events tell other screens to
     * refresh before the activity closes with RESULT_OK.
     */
    private void onDeleteSuccess(String s) {

        dismissProgress();

        LockDatabase.getInstance().deleteVillage(village, house.id);

        EventBus.getDefault().post(new KeyOperationResult());

        EventBus.getDefault().post(new VillageSelection());

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Rebuilds every key row from scratch; existing rows are cleared first so re-rendering after a
     * rename does not duplicate them.
     */
    private void renderKeyList(List<KeyBean> keyBeanList) {

        if (keyListLayout != null) {
            keyListLayout.removeAllViews();
        }

        // One shared layout param sized from the row-height dimension is reused for every row.
        ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height));

        for (int i = 0; i < keyBeanList.size(); ++i) {

            final KeyBean kb = keyBeanList.get(i);

            final CommonListItemView v = new CommonListItemView(getContext());

            v.setLayoutParams(lp);
            v.setText(KeyUtils.getDisplayKeyName(getContext(), kb));

            // Switches start unchecked, so only visible keys need setting; setCheckedImmediately
            // runs before the listener is attached, so it doesn't trigger setKeyVisible.
            if (kb.isShow) {
                v.getSwitch().setCheckedImmediately(true);
            }

            v.setOnCheckedChangeListener((buttonView, isChecked) -> setKeyVisible(v, kb, isChecked));

            // Request code 100 matches the rename branch in onActivityResult.
            v.setOnClickListener(v1 -> KeysNameEditorFragment.startEditor("编辑钥匙名称", 50, kb, KeyControlHouseFragment.this, 100));

            keyListLayout.addView(v);

            // A divider of height 1 pixel follows each row, including the last one.
            View divider = LayoutInflater.from(getContext()).inflate(R.layout.common_divider_horizontal, null);
            divider.setBackgroundResource(R.color.common_divider_color);
            keyListLayout.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * True as soon as any key is shareable; a null house, null list or empty list yields false.
     */
    private boolean hasShareableKey() {

        if (house == null) {
            return false;
        }

        boolean shareable = false;

        ArrayList<KeyBean> keys = house.keyBeanList;

        if (keys != null && !keys.isEmpty()) {

            for (KeyBean bean : keys) {
                if (bean.isShareable) {
                    shareable = true;
                    break;
                }
            }
        }

        return shareable;
    }

    /**
     * Returns the current house in the result so the caller receives any in-place changes;
     * returning true consumes the back press.
     */
    @Override
    public boolean handleBackPress() {

        Intent intent = new Intent();
        intent.putExtra("house", house);

        getActivity().setResult(Activity.RESULT_OK, intent);

        getActivity().finish();

        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled editor leaves preferences and rows untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 100:
                //修改公共钥匙昵称
                StatsReporter.reportEventValue(getContext(), "View_Key_Details", "修改公共钥匙名称");
                KeyBean keyBean = data.getParcelableExtra("extra.keybean");

                if (keyBean != null && !TextUtils.isEmpty(keyBean.id)) {
                    KeyBean keyBeanCache = null;

                    // Preferences cache each key as JSON under its own id.
                    String keyJson = AppPreferences.getPreferenceString(getContext(), keyBean.id);

                    if (!TextUtils.isEmpty(keyJson)) {
                        if (!TextUtils.isEmpty(keyJson)) {
                            keyBeanCache = (KeyBean) GsonHolder.getDefault().fromJson(keyJson, new HouseKeyBeanTypeToken(this).getType());
                        }
                        // When the cached copy matches the edited key's id only its name is
                        // replaced; otherwise the cached copy is written back unchanged.
                        if (keyBeanCache.id.equals(keyBean.id)) {
                            keyBeanCache.name = keyBean.name;
                            String keyJson1 = GsonHolder.getDefault().toJson(keyBeanCache);
                            AppPreferences.savePreference(getContext(), keyBeanCache.id, keyJson1);
                        } else {
                            String keyJson1 = GsonHolder.getDefault().toJson(keyBeanCache);
                            AppPreferences.savePreference(getContext(), keyBeanCache.id, keyJson1);
                        }
                    } else {
                        // With no cached entry, the edited key is stored as-is.
                        String keyJson1 = GsonHolder.getDefault().toJson(keyBean);
                        AppPreferences.savePreference(getContext(), keyBean.id, keyJson1);
                    }
                }

                // Re-render so the row shows the new name from KeyUtils.getDisplayKeyName.
                renderKeyList(house.keyBeanList);
                break;
        }

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.house_control_rl_share_record:
                if (!SessionHelper.isLoggedIn(getContext())) {
                    LoginFragment.start(getContext());
                } else {

                    // Village type 2 opens share records in mode 1; type 0 and any other value use
                    // mode 2.
                    if (village.type == 0) {
                        KeyShareRecordFragment.start(getContext(), house.id, 2);
                    } else if (village.type == 2) {
                        KeyShareRecordFragment.start(getContext(), house.id, 1);
                    } else {
                        KeyShareRecordFragment.start(getContext(), house.id, 2);
                    }
                }
                break;

            case R.id.house_control_btn_share:
                KeyShareHouseFragment.start(getContext(), village, house);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "View_Key_Details", "公共钥匙分享");
                break;

            // The menu share entry opens the same share screen as the share button but without
            // reporting a stats event.
            case R.id.key_manage_ppw_tv_share:
                KeyShareHouseFragment.start(getContext(), village, house);
                break;

            case R.id.key_manage_ppw_tv_delete:
                showDeleteDialog();
                break;

            case R.id.btn_ok:
                deleteHouse();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_control_gate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        titleBar = getTitleBar();
        titleBar.setBackPressHandler(this);

        // Titles longer than 12 characters are cut; a 15-character name becomes its first 12
        // characters plus "...".
        if (titleBar.getTitle().length() > 12) {
            titleBar.setTitle(titleBar.getTitle().subSequence(0, 12) + "...");
        }

        house = getArguments().getParcelable("house");

        villageId = getArguments().getString("village");

        // The load starts before the key-count check, so it runs even for a house with no keys.
        loadKeys();

        // With no keys, none of the detail rows, click listeners or the key list are set up.
        if (house.keyCount <= 0) {
            return;
        }

        // The source and time rows describe the first key only.
        KeyBean key = house.keyBeanList.get(0);

        //钥匙
        keyListLayout = (LinearLayout) view.findViewById(R.id.house_control_ll_keys);

        //来源
        CommonListItemView itemView = (CommonListItemView) view.findViewById(R.id.house_control_rl_from);

        // userFrom is shown unless it is empty, in which case userFromName is used.
        if (TextUtils.isEmpty(key.userFromName)) {
            itemView.setRightText(key.userFrom);
        } else if (TextUtils.isEmpty(key.userFrom)) {
            itemView.setRightText(key.userFromName);
        } else {
            itemView.setRightText(key.userFrom);
        }

        //获取时间
        itemView = (CommonListItemView) view.findViewById(R.id.house_control_rl_time);

        // createTime is in seconds and is scaled to milliseconds for formatting.
        itemView.setRightText(DateUtils.formatDate(key.createTime * 1000L));

        CommonListItemView listItemView = (CommonListItemView) view.findViewById(R.id.house_control_rl_auth_type);
        CommonListItemView listItemEndTimeView = (CommonListItemView) view.findViewById(R.id.house_control_rl_end_time);

        // Auth type "0" means permanent; any other value is treated as temporary.
        if ("0".equals(house.HouseAuthType)) {
            listItemView.setRightText(getString(R.string.key_share_value_cate_forever));
            listItemEndTimeView.setRightText(getString(R.string.share_record_tab_forever));
        } else {
            listItemView.setRightText(getString(R.string.key_share_value_cate_temp));
            // A positive check-out time, or no open-count limit, shows an end date; for example
            // CheckOutTime 0 and IsLimitOpen 5 falls to the else branch and shows "5次".
            if (house.CheckOutTime > 0 || key.IsLimitOpen <= 0) {
                listItemEndTimeView.setText(R.string.receive_menu_key_end_time);
                listItemEndTimeView.setRightText(DateUtils.formatDate(house.CheckOutTime * 1000L) + "截止");
            } else {
                // limited by number of openings
                listItemEndTimeView.setText(R.string.receive_menu_key_times);
                listItemEndTimeView.setRightText(key.IsLimitOpen + "次");
            }
        }

        villageView = (CommonListItemView) view.findViewById(R.id.house_control_rl_village);

        view.findViewById(R.id.house_control_btn_share).setOnClickListener(this);

        view.findViewById(R.id.house_control_rl_share_record).setOnClickListener(this);

        if (house.keyCount > 0) {
            renderKeyList(house.keyBeanList);
        }

        // The share button is shown for admins or when any key is shareable; otherwise the
        // share-records section is hidden instead.
        if (hasShareableKey() || house.isAdmin) {
            view.findViewById(R.id.house_control_btn_share).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.house_control_ll_share_records).setVisibility(View.GONE);
        }
    }

    /**
     * Online, calls showKey or hideKey; bean.isShow and the database change only on success, and
     * on error the switch is put back to the stored bean.isShow.
     */
    private void setKeyVisible(final CommonListItemView v, final KeyBean bean, final boolean isVisible) {

        if (NetworkUtils.isNetworkAvailable(getActivity().getApplication())) {

            showWaitingProgress();

            if (isVisible) {
                retryArmed = true;

                sendRequest(
                        ApiClient.getInstance().getNoticeApi().showKey(bean.id),
                        result -> {
                            dismissProgress();
                            bean.isShow = isVisible;
                            LockDatabase.getInstance().setHouseVisible(bean.id, true);
                            EventBus.getDefault().post(new KeyOperationResult());
                        },
                        error -> {
                            dismissProgress();
                            restoreSwitch(v, bean);
                            ToastUtil.showError(error, getActivity());
                        }
                );
            } else {

                sendRequest(
                        ApiClient.getInstance().getNoticeApi().hideKey(bean.id),
                        result -> {
                            dismissProgress();
                            bean.isShow = isVisible;
                            LockDatabase.getInstance().setHouseVisible(bean.id, false);
                            EventBus.getDefault().post(new KeyOperationResult());
                        },
                        error -> {
                            dismissProgress();
                            restoreSwitch(v, bean);
                            ToastUtil.showError(error, getActivity());
                        });

            }
        } else {
            // Offline: the first call disarms and schedules the revert task 100 ms later; the next
            // offline call only re-arms and returns.
            if (!retryArmed) {
                retryArmed = true;
                return;
            }

            retryArmed = false;

            v.postDelayed(new NetworkErrorSwitchRevertTask(this, v, isVisible), 100L);
        }
    }

    /**
     * The listener is removed while the switch is set so the programmatic change does not call
     * setKeyVisible again.
     */
    private void restoreSwitch(final CommonListItemView v, final KeyBean bean) {
        v.setOnCheckedChangeListener(null);
        v.getSwitch().setCheckedImmediately(bean.isShow);
        v.setOnCheckedChangeListener((buttonView, isChecked) -> setKeyVisible(v, bean, isChecked));
    }

    /**
     * Argument keys "village" and "house" must match those read in onViewCreated; the result comes
     * back under request code 11.
     */
    public static void start(Fragment fragment, VillageBean village, HouseBean houseBean) {

        Bundle args = new Bundle();

        args.putString("village", village.id);

        args.putParcelable("house", houseBean);

        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), houseBean.name,
                args, KeyControlHouseFragment.class);

        fragment.startActivityForResult(intent, 11);
    }
}
