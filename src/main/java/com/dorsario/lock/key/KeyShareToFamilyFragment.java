/*
 * Shows the share screen for either a personal key (keyType 0) or a house (any other keyType),
 * with a quick-share tab and a face-to-face QR tab in a view pager. onViewCreated reads the key,
 * village and house beans from the arguments, fills the header texts, loads the family list and
 * subscribes to ContactInfo events. Each ContactInfo event becomes a server share request,
 * copyLock for a personal key or createFamily for a house. If the user is not logged in, login is
 * started with request code 202, and a successful return reloads the family list.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.BusEvent;
import app.rx.AppSchedulers;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.ContactInfo;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.ui.toast.ToastUtil;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class KeyShareToFamilyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Summary of up to three key names, cached by buildKeyInfoText and handed to the QR tab as
     * "TA"; it stays empty for a personal key or a house without keys.
     */
    private String keyInfoText = "";


    /**
     * Event that carries a family member list; the QR tab subscribes to this class and renders the
     * list it carries.
     */
    public static class ShareListEvent implements BusEvent {
        public List<KeyFamilyBean> beanList;

        ShareListEvent(List<KeyFamilyBean> beanList) {
            this.beanList = beanList;
        }
    }

    /**
     * 0 means a personal key and any other value means a house; it is read from the
     * "extra.key.type" argument and decides which request, header and share path are used.
     */
    private int keyType;
    private KeyBean keyBean;
    private VillageBean mVillageBean;
    private HouseBean mHouseBean;

    private AppViewPager mViewPager;
    private KeyShareToFamilyQuickFragment quickFragment;
    private KeyShareToFamilyQrFragment qrFragment;


    private TextView villageNameView;
    private TextView houseNameView;
    private TextView expireTimeView;

    /**
     * The server reply is not inspected here: this closes the progress shown by sharePersonalKey
     * and shows the notification toast.
     */
    private void onShareFinished(String result) {
        dismissProgress();
        NotificationHelper.showToastOnUiThread(getActivity());
    }

    /**
     * On success it shows the notification toast and a success toast; otherwise the server message
     * is shown in a modal alert.
     */
    private void onShareResult(ApiResponse<Object> apiResponse) {
        dismissProgress();
        if (apiResponse.isSuccess()) {
            NotificationHelper.showToastOnUiThread(getActivity());
            ToastUtil.show("分享成功", getContext());

        } else {
            showAlertDialog(getActivity(), apiResponse.message);
        }
    }

    /**
     * A personal key is looked up by keyBean.id and a house by mHouseBean.id, so the bean for the
     * current keyType must be non-null; both results go to FamilyListLoadedAction.
     */
    private void loadKeyData(int keyType) {
        if (keyType == 0) {  //0 为个人钥匙，其它为住户
            sendRequest(ApiClient.getInstance().getNoticeApi().
                            listPersonKeyFamilies(keyBean.id),
                    new FamilyListLoadedAction(this));
        } else {
            sendRequest(ApiClient.getInstance().getNoticeApi()
                            .listKeyFamilies(mHouseBean.id),
                    new FamilyListLoadedAction(this));
        }
    }

    /**
     * Names at most three keys and adds 等 when there are more; for keys A, B, C, D the loop yields
     * label【A】、【B】、【C】、, the trailing 、 is cut and 等 appended, giving label【A】、【B】、【C】等. The
     * empty-list case returns "" without touching keyInfoText.
     */
    private String buildKeyInfoText() {
        if (mHouseBean == null || mHouseBean.keyBeanList == null || mHouseBean.keyBeanList.size() == 0) {
            return "";
        }

        String textKeyInfo = getString(R.string.key_info_label);
        for (int i = 0; i < mHouseBean.keyBeanList.size(); i++) {
            KeyBean k = mHouseBean.keyBeanList.get(i);
            textKeyInfo += "【" + k.name + "】";
            textKeyInfo += "、";

            // The check runs after appending, so the loop stops after indices 0, 1 and 2.
            if (i >= 2) {
                break;
            }
        }

        if (mHouseBean.keyBeanList.size() > 0) {
            textKeyInfo = textKeyInfo.substring(0, textKeyInfo.length() - 1);//去除末尾逗号
        }
        if (mHouseBean.keyBeanList.size() > 3) {
            textKeyInfo += "等";
        }
        keyInfoText = textKeyInfo;
        return textKeyInfo;
    }

    private void subscribeShareEvent() {
        subscribeEvent(ContactInfo.class, contactInfo -> onShareEvent(contactInfo));
    }

    /**
     * Called only from updateHouseView after its null check, so mHouseBean is non-null; only the
     * first key's open limit is consulted.
     */
    private void updateHouseExpireText() {
        if (mHouseBean.keyBeanList == null || mHouseBean.keyBeanList.size() == 0) {
            return;
        }
        KeyBean keyBean = mHouseBean.keyBeanList.get(0);//取第一个钥匙信息
        if ("0".equals(mHouseBean.HouseAuthType)) {
            expireTimeView.setText(getString(R.string.receive_menu_key_end_time) + "：" + getString(R.string.share_record_tab_forever));
            return;
        }
        //如果次数大于0  且 到期时间为0 或者小于0 显示次数 否则显示时间
        if (mHouseBean.CheckOutTime > 0 || keyBean.IsLimitOpen <= 0) {

            // CheckOutTime is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic for DateUtils.formatDate.
            expireTimeView.setText(getString(R.string.receive_menu_key_end_time) + ": " + DateUtils.formatDate(mHouseBean.CheckOutTime * 1000L) + "截止");
        } else {
            expireTimeView.setText(getString(R.string.receive_menu_key_times) + "：" + keyBean.IsLimitOpen + "次");
        }
    }

    /**
     * The header shows only the key name; auth type 3 or a terminus key shows the forever label,
     * anything else shows the start–end range converted from seconds.
     */
    private void updateKeyView() {
        villageNameView.setText(keyBean.name);
        houseNameView.setVisibility(View.GONE);

        if (keyBean.authType == 3 || keyBean.isTerminusKey) {
            expireTimeView.setText(getString(R.string.receive_menu_key_end_time) + ":" + getString(R.string.share_record_tab_forever));
        } else {
            expireTimeView.setText(getString(R.string.receive_menu_key_end_time) + ":" + DateUtils.formatDate(keyBean.startTime * 1000L) + "—" + DateUtils.formatDate(keyBean.endTime * 1000L));
        }
    }

    /**
     * Does nothing unless both village and house were passed; unlike buildKeyInfoText it lists
     * every key with no cap, and the loop expects keyBeanList to be non-null.
     */
    private void updateHouseView() {

        if (mVillageBean == null || mHouseBean == null) {
            return;
        }

        villageNameView.setText(mVillageBean.cityName + "-" + mVillageBean.name + "-" + mHouseBean.floorName + "-" + mHouseBean.name);


        String textKeyInfo = getString(R.string.key_info_label);
        for (KeyBean k : mHouseBean.keyBeanList) {
            textKeyInfo += "【" + k.name + "】";
            textKeyInfo += "、";
        }
        if (mHouseBean.keyBeanList.size() > 0) {
            textKeyInfo = textKeyInfo.substring(0, textKeyInfo.length() - 1);//去除末尾逗号
        }

        houseNameView.setText(textKeyInfo);


        updateHouseExpireText();


    }

    /**
     * Tab ids 0 and 1 line up with the pager positions served by TabPagerAdapter.
     */
    private ArrayList<TabInfo> buildTabs() {
        ArrayList<TabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new TabInfo(0, getString(R.string.share_quickly), null));
        tabInfos.add(new TabInfo(1, getString(R.string.share_face_by_face), null));
        return tabInfos;
    }

    /**
     * The header views must already be found and the arguments read before this runs, which
     * onViewCreated ensures by calling it last but one.
     */
    private void updateView() {
        if (keyType == 0) {
            updateKeyView();
        } else {
            updateHouseView();
            buildKeyInfoText();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; a cancelled login leaves the screen as it is.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // 202 is the request code used for the login started in onViewCreated, so a completed
            // login reloads the family list.
            case 202: {
                loadKeyData(keyType);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_to_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_key_list);
        mViewPager.setViewTouchMode(true);

        SimpleTitleIndicator mTitleIndicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);
        mTitleIndicator.setTabs(0, buildTabs(), mViewPager);
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new SharePageChangeListener(this));

        // Login is started for a result, but setup continues and loadKeyData still runs below
        // without waiting for it.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.startForResultNoExtras(KeyShareToFamilyFragment.this, 202);
        }

        villageNameView = (TextView) view.findViewById(R.id.tv_village_name);
        houseNameView = (TextView) view.findViewById(R.id.tv_house_name);
        expireTimeView = (TextView) view.findViewById(R.id.tv_key_expire_time);
        view.findViewById(R.id.back).setOnClickListener(this);

        // These argument keys are the same ones TabPagerAdapter passes on to both tabs.
        keyType = getArguments().getInt("extra.key.type");
        keyBean = getArguments().getParcelable("extra.keys");
        mVillageBean = getArguments().getParcelable("extra.villages");
        mHouseBean = getArguments().getParcelable("extra.houses");

        // The subscription is set up before the first load so share events coming from the tabs
        // reach onShareEvent.
        subscribeShareEvent();
        updateView();
        loadKeyData(keyType);
    }

    /**
     * Sends a single contact to copyLock as a JSON map of contact number to token, with an unlock
     * code built from the key's MAC; any reply goes to onShareFinished, which closes the progress
     * shown here.
     */
    private void sharePersonalKey(ContactInfo contact) {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }

        // Building a one-entry map in this form, for example {"<number>":"<token>"}, is how the
        // server receives the contacts to authorise.
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put(contact.getContactNumber(), contact.getToken());
        String keysToAuthJson = GsonHolder.getDefault().toJson(tokens);

        String sessionId = SessionHelper.getCurrentUserId(getContext());
        String encodeTestName = Utils.buildUnlockCode(getActivity(), keyBean.mac);

        Observable<ApiResponse<String>> stringObservable = ApiClient.getInstance().getNoticeApi().
                copyLock(
                        sessionId,
                        keysToAuthJson,
                        contact.getCountryCode(),
                        keyBean.id,
                        encodeTestName,
                        keyBean.name,
                        keyBean.type + "",
                        contact.getSecret());

        showWaitingProgress();
        sendRequest(stringObservable,
                json -> onShareFinished(json)
        );
    }

    /**
     * Shares the house through createFamily, sending the current user's name or, when that is
     * empty, the phone number as the sharer name; currentUser must be non-null here.
     */
    private void shareKeyToHouse(ContactInfo contactInfo) {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }

        HashMap<String, String> tokens = new HashMap<>();
        tokens.put(contactInfo.getContactNumber(), contactInfo.getToken());
        String phone = SessionHelper.getCurrentPhone(getContext());
        String sessionId = SessionHelper.getCurrentUserId(getContext());
        DBUser currentUser = SessionHelper.getCurrentUser(getContext());

        String name = currentUser.getName();
        if (TextUtils.isEmpty(name)) {
            name = phone;
        }

        String keysToAuthJson = GsonHolder.getDefault().toJson(tokens);
        showWaitingProgress();

        ApiClient.getInstance().getNoticeApi()
                .createFamily(phone, name, sessionId, keysToAuthJson, contactInfo.getCountryCode(), mVillageBean.id, mVillageBean.name, mHouseBean.buildingId,
                        mHouseBean.buildingName, mHouseBean.id, mHouseBean.name, mHouseBean.name, contactInfo.getSecret())
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        apiResponse -> onShareResult(apiResponse),
                        throwable -> {
                            dismissProgress();
                            if (throwable instanceof TaskException) {
                                TaskException te = (TaskException) throwable;
                                // Status -1 carries a server description that is shown as is;
                                // every other failure goes to the default Retrofit handler.
                                if (te.status == -1) {
                                    showAlertDialog(getActivity(), te.desc);
                                } else {
                                    defaultRetrofitErrorHandle(throwable);
                                }
                            } else {
                                defaultRetrofitErrorHandle(throwable);
                            }
                        }
                );
    }

    /**
     * Only keyType 0 and 1 are handled; any other value drops the event, even though the rest of
     * the class treats all non-zero values as a house.
     */
    private void onShareEvent(ContactInfo contactInfo) {
        if (keyType == 0) {    //处理分享针对钥匙的请求
            sharePersonalKey(contactInfo);
        } else if (keyType == 1) {    //处理分享针对住户的请求
            shareKeyToHouse(contactInfo);
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside or by back, so only its OK button closes
     * it.
     */
    public static void showAlertDialog(
            Activity activity,
            String text
    ) {
        CommonDialog alertDialog = new CommonDialog(activity);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(text);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setOkButtonDismissing(R.string.ok, v -> alertDialog.dismiss());
        alertDialog.setCancelButtonVisible(false);
        alertDialog.show();
    }

    /**
     * Each tab is created once and cached in a field, so later getItem calls return the same
     * instance; positions outside 0 and 1 return null.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (quickFragment == null) {
                        quickFragment = new KeyShareToFamilyQuickFragment();
                        Bundle args = new Bundle();
                        args.putInt("extra.key.type", keyType);
                        args.putParcelable("extra.keys", keyBean);
                        args.putParcelable("extra.houses", mHouseBean);
                        args.putParcelable("extra.villages", mVillageBean);
                        quickFragment.setArguments(args);
                    }
                    return quickFragment;
                case 1:
                    if (qrFragment == null) {
                        qrFragment = new KeyShareToFamilyQrFragment();
                        Bundle args = new Bundle();
                        args.putInt("extra.key.type", keyType);
                        args.putParcelable("extra.keys", keyBean);
                        args.putParcelable("extra.houses", mHouseBean);
                        args.putParcelable("extra.villages", mVillageBean);
                        // These header texts are copied once, when the QR tab is first created,
                        // and read there as PN, TA and KV; later header changes do not reach it.
                        args.putString("TA", keyInfoText);
                        args.putString("KV", expireTimeView.getText().toString());
                        args.putString("PN", villageNameView.getText().toString());
                        qrFragment.setArguments(args);
                    }
                    return qrFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
