/*
 * Builds a key list screen from local data: personal keys in one block and public keys grouped by
 * village, house and gate group in another. getKeyCount loads both sources together, splits the
 * combined result by type and rebuilds each list from scratch. It runs once when the view is
 * created and again on each PendingCount event and each KeyOperationResult whose throwable is
 * null, so actions such as rename, delete and show/hide post one of those events instead of
 * editing views directly. Tapping a personal row stores the key in mSelectedKey and opens an
 * option dialog whose choice returns through onOptionSelected, and later dialogs, editor results
 * and callbacks all act on that shared selection. mIsRefreshing stops a second load from starting
 * while one is still running.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.fingerprint.IdentityVerifyFragment;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.key.utils.KeysNameEditorFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.pass.QrPassFragment;
import com.dorsario.lock.pass.domain.FlagHolder;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.pass.nearby.ScanDeviceManager;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Handles the header and empty-state buttons through onClick and receives the option dialog's
 * choice through onOptionSelected.
 */
public class KeyManageFragment extends BaseFragment implements View.OnClickListener,
        KeyOptionDialog.OptionSelectListener,KeyShareMarker {
    private LayoutInflater mInflater;
    /**
     * 输入框的请求码
     */
    private final int REQUEST_KEY_NAME = 101;
    /**
     * Request code for the multi-field name editor; onActivityResult tells it apart from
     * REQUEST_KEY_NAME to choose how the new name is stored.
     */
    private final int REQUEST_KEY_DETAIL = 102;
    /**
     * Dialog last opened from a personal row; option 10 dismisses it.
     */
    KeyOptionDialog mKeyDialog;
    /**
     * Key that the option handlers, confirmation dialogs and editor results act on; each row click
     * sets it before any of those can run.
     */
    KeyBean mSelectedKey;
    /**
     * House passed to the detail and visitor screens; a personal row click resets it to null.
     */
    HouseBean mHouseBean;
    /**
     * Village of the key whose share button was last tapped, looked up from the database and
     * possibly null.
     */
    VillageBean mVillageBean;
    private View mEmptyView;
    int mPendingCount = 0;
    private View mRootView;//根视图
    private ViewGroup mPersonalBlock,mPublicBlock;//个人、公共钥匙模块
    private ViewGroup mPersonalKeyList,mPublicKeyList;//个人、公共钥匙列表
    /**
     * Two separately inflated copies of the same bottom layout, because one View can be attached
     * to only one parent at a time.
     */
    private View mBottomView,mEmptyBottomView; //列表底部的空白视图

    /**
     * Read from AppPreferences.isSupportNfc when the view is created.
     */
    private boolean mHasVisitorPermission=false;
    /**
     * True from the start of a load until its success or error callback runs; getKeyCount returns
     * early while it is set.
     */
    private boolean mIsRefreshing = false;

    /**
     * Fires the "open_door" broadcast with the wrapped selected key rather than starting a screen,
     * then logs the same stats event as startOpenDoorActivity.
     */
    private void sendOpenDoorBroadcast() {
        Intent intent = new Intent("open_door");
        intent.putExtra("wraperKey", new WraperKey(mSelectedKey).setOpenMode(1));
        intent.putExtra("comeFromKeyListDialogFragment", true);
        getActivity().sendBroadcast(intent);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(),"Click_Main_Keylist","点击钥匙");
    }

    /**
     * Opens OpenDoorActivity for the selected key, except for a key of the fixed village id that
     * supports QR codes, which goes to QrPassFragment and returns before the stats event.
     */
    private void startOpenDoorActivity() {
        Intent intent = new Intent(getContext(), OpenDoorActivity.class);
        WraperKey wraperKey = new WraperKey(mSelectedKey).setOpenMode(1);

        KeyBean keyBean = wraperKey.getKey();
        intent.putExtra("isUseNetwork", true);

        // getVillageOfKey may return null; the QR branch is then skipped and the normal open-door
        // screen starts.
        VillageBean bean = LockDatabase.getInstance().getVillageOfKey(keyBean);
        if(bean!=null){
            if(TextUtils.equals(bean.id,"8d3f0ec1db144d03a6b171c5d93313f6") && wraperKey.getKey().isSupportQrcode()) {
                QrPassFragment.start(getContext());
                return;
            }
        }

        intent.putExtra("wraperKey", wraperKey);
        getActivity().startActivity(intent);
        // overridePendingTransition is called after startActivity so the slide-in animation
        // applies to the screen just started.
        getActivity().overridePendingTransition(R.anim.anim_slide_bottom_in, 0);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(),"Click_Main_Keylist","点击钥匙");
    }

    /**
     * Starts this fragment inside CommonFragmentActivity with the key_list_title title and
     * arguments key_kind 0 and key_kind_need_login false.
     */
    public static void openKeyList(Context context){
        Bundle bundle = new Bundle();
        bundle.putInt("key_kind",0);
        bundle.putBoolean("key_kind_need_login",false);

        context.startActivity(CommonFragmentActivity.createIntent(context,
                context.getString(R.string.key_list_title), bundle, KeyManageFragment.class));
    }

    /**
     * Builds the same arguments and intent as openKeyList.
     */
    public static void openKeyListWithMode(Context context, int mode){
        Bundle bundle = new Bundle();
        bundle.putInt("key_kind",0);
        bundle.putBoolean("key_kind_need_login",false);
        context.startActivity(CommonFragmentActivity.createIntent(context,
                context.getString(R.string.key_list_title), bundle, KeyManageFragment.class));
    }

    /**
     * 更新个人钥匙列表
     */
    private synchronized void updatePersonalKeyList(ArrayList<KeyBean> pendings){
        Log.i("KeyManageFragment","updatePersonalKeyList");
        // Every refresh starts from an empty container, so rows from an earlier load are not left
        // behind or duplicated.
        mPersonalKeyList.removeAllViews();

        // A null or empty list hides the whole personal block rather than showing an empty header.
        if(pendings!=null && pendings.size()!=0){
            mPersonalBlock.setVisibility(View.VISIBLE);
            for(KeyBean keyBean : pendings){
                // Final copy captured by the click lambdas below, so each row acts on its own key.
                final KeyBean bean = keyBean;
                ViewGroup group = (ViewGroup) mInflater.inflate(R.layout.layout_person_key_item,null);
                TextView tvName = group.findViewById(R.id.tv_key_name);
                tvName.setText(keyBean.name);

                ImageView iv = group.findViewById(R.id.iv_key_icon);
                iv.setImageResource(KeyUtils.getKeyTypeIcon(keyBean.type));

                // The stored lock record feeds both the share check and the battery row; a null
                // record hides the share button and the battery row.
                PairLockResponse homeResponse = getLockInfo(keyBean);
                boolean showShare = canShowShareButton(keyBean,homeResponse);
                if(showShare)
                     group.findViewById(R.id.ll_key_share).setVisibility(View.VISIBLE);
                // The battery row is shown only when lock info exists and its version is 5 or
                // higher. It is set to GONE otherwise. The stored record keeps the lock's SDK
                // version, as text.
                String version = homeResponse == null ? null : homeResponse.getSdkVersion();
                if(version!=null && version.matches("\\d+") && Integer.parseInt(version)>=5) {
                    group.findViewById(R.id.ll_battery).setVisibility(View.VISIBLE);
                }else{
                    group.findViewById(R.id.ll_battery).setVisibility(View.GONE);
                }

                //点击分享
                group.findViewById(R.id.ll_key_share).setOnClickListener(view->{
                    mSelectedKey = bean;
                    mVillageBean = LockDatabase.getInstance().getVillageOfKey(bean);
                    sendRequest(ApiClient.getInstance().getRepairApi().getVillageIds(""), list->{
                        if(mVillageBean!=null && list.contains(mVillageBean.id)){
                            for(HouseBean houseBean : mVillageBean.houses){
                                if(houseBean.isAdmin){
                                    VisitorHomeFragment.launch(getContext(), mSelectedKey, mVillageBean,houseBean,list);
                                    return;
                                }
                            }
                            ToastUtil.show("当前账号没有邀请访客权限",getContext());
                        }else {
                            VisitorHomeFragment.launch(getContext(), mSelectedKey, mVillageBean,mHouseBean,list);
                        }
                    });
                });

                //点击进入钥匙的操作页面
                group.setOnClickListener(view->{
                    mSelectedKey = bean;
                    mHouseBean = null;
                    mKeyDialog = new KeyOptionDialog(getActivity(),1,this,bean,false);
                    mKeyDialog.show();
                });
                mPersonalKeyList.addView(group);
            }
        }else{
            mPersonalBlock.setVisibility(View.GONE);
        }
    }

    /**
     * 更新公共钥匙列表
     */
    private synchronized void updatePublicKeyList(ArrayList<VillageBean> list){
        Log.i("KeyManageFragment","updatePublicKeyList");
        // Rebuilds the public list from scratch on each refresh, like the personal list.
        mPublicKeyList.removeAllViews();

        if(list!=null && list.size()!=0){
            mPublicBlock.setVisibility(View.VISIBLE);

            for(VillageBean pbk : list){
                List<HouseBean> houses = pbk.getItems();
                // Compared against a fixed village id; the result is passed to every click
                // listener built for this village's keys.
                boolean isSpecialVillage = "8d3f0ec1db144d03a6b171c5d93313f6".equals(pbk.id);

                for(int i=0;i<houses.size();i++) {
                    HouseBean house = houses.get(i);

                    ViewGroup group = (ViewGroup) mInflater.inflate(R.layout.layout_public_key_summary_item, null);
                    // Only the first house of a village keeps the building-name header; for a
                    // village with three houses the second and third hide it, so all three appear
                    // under one heading.
                    if (i > 0) {
                        group.findViewById(R.id.ll_building_name).setVisibility(View.GONE);
                    }

                    bindHouseItem(pbk, house, group);


                    ViewGroup visGroup = (ViewGroup) group.findViewById(R.id.view_building_key_list);
                    // HashMap iteration order is not the insertion order, so the order of groups
                    // within a house can differ from the order of house.keyBeanList.
                    HashMap<Integer, List<KeyBean>> map = groupKeysById(house.keyBeanList);
                    for (Integer groupId : map.keySet()) {
                        List<KeyBean> groups = map.get(groupId);
                        if (groups != null && groups.size() != 0) {
                            // The first key of a group decides whether the whole group is drawn as
                            // gates or as detail rows.
                            if (groups.get(0).isGate()) {
                                Log.i("KeyManageFragment", "groupId:" + groupId + ", count=" + groups.size());
                                // A positive groupId gives one gate card for the group; zero or
                                // below gives one card per key. For groupIds [3, 3, 0, 0] that is
                                // one card with two gates plus two single-gate cards.
                                if (groupId > 0) {
                                    addGateGroup(house, groups, visGroup,isSpecialVillage);
                                }else {
                                    for(int k=0;k<groups.size();k++) {
                                        List<KeyBean> temp = new ArrayList<>();
                                        temp.add(groups.get(k));
                                        addGateGroup(house,temp, visGroup,isSpecialVillage);
                                    }
                                }
                            } else {
                                addKeyDetailItems(house, groups, visGroup,isSpecialVillage);
                            }
                        }
                    }

                    mPublicKeyList.addView(group);
                }
            }
            // The bottom spacer is appended after every house, so it always ends the public list.
            mPublicKeyList.addView(mBottomView);
        }else{
            mPublicBlock.setVisibility(View.GONE);
            // With no villages the spare spacer goes to the end of the personal list; this works
            // because getKeyCount calls updatePersonalKeyList first, whose removeAllViews would
            // otherwise drop it.
            mPersonalKeyList.addView(mEmptyBottomView);
        }
    }

    /**
     * Returns at once while a load is running, so overlapping events cause one load rather than
     * several interleaved rebuilds.
     */
    private void getKeyCount(){
        if(mIsRefreshing){
            Log.i("KeyManageFragment","isRefreshing = true");
            return;
        }else{
            Log.i("KeyManageFragment","isRefreshing = false");
            mIsRefreshing = true;
        }


        // zip emits only after both the personal-key query and the village query finish, then
        // joins their results into one list.
        executeUITask(Observable.zip(
                RxFactory.fromCallable(()->getLocalKeys()),
                RxFactory.fromCallable(()-> {
                    return LockDatabase.getInstance().getVillages(false);
                }),
                (localKeys,villages)->{
                    List<Parcelable> pendings = new ArrayList<>();
                    pendings.addAll(localKeys);
                    pendings.addAll(villages);
                    return pendings;
                }
        ),
        list->{
            // An empty combined list, with no personal keys and no villages, switches to the
            // empty-state view.
            if(list!=null && list.size()>0){
                showContent();

                ArrayList<KeyBean> pendings = new ArrayList<KeyBean>();
                ArrayList<VillageBean> publicBuildings = new ArrayList<VillageBean>();
                for(int i=0;i<list.size();i++){
                    Parcelable parcelable = list.get(i);
                    if(parcelable instanceof KeyBean){
                        pendings.add((KeyBean)parcelable);
                    }else{
                        publicBuildings.add((VillageBean)parcelable);
                    }
                }

                // The personal list must be rebuilt before the public one; see the spacer handling
                // in updatePublicKeyList.
                updatePersonalKeyList(pendings);
                updatePublicKeyList(publicBuildings);
            }else{
                showEmptyContent();
            }
            // The flag is reset in both callbacks; without the reset on error, every later refresh
            // would return early.
            mIsRefreshing = false;
        },error->{mIsRefreshing=false;});
    }

    /**
     * Looks up the stored lock record by the key's mac; a null key gives null without touching the
     * DAO.
     */
    private PairLockResponse getLockInfo(KeyBean key){
        if(key==null)
            return null;

        return CommonKeyDao.getInstance(getContext()).findById(key.mac);
    }

    /**
     * 显示正常内容UI
     * */
    private void showContent() {
        // Hides the empty-state view and shows the scroll view; showEmptyContent does the reverse.
        mEmptyView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.sv_main_view).setVisibility(View.VISIBLE);
    }

    /**
     * 显示无内容UI
     * */
    private void showEmptyContent() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.sv_main_view).setVisibility(View.GONE);
    }

    /**
     * 确认删除钥匙
     * */
    private void showDeleteKeyDialog(){
        // On confirm, deletes the lock record by mac for keys with isTerminusKey set, then the key
        // by id, posts a finished KeyOperationResult to trigger a refresh, and removes the key's
        // desktop shortcut.
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_hint_delete);
        dialog.setOkButtonDismissing(0,view->{
            if(mSelectedKey.isTerminusKey)
                CommonKeyDao.getInstance(getContext()).deleteById(mSelectedKey.mac);
            LockDatabase.getInstance().deleteKey(mSelectedKey.id);
            KeyOperationResult event = new KeyOperationResult();
            event.finished = true;
            EventBus.getDefault().post(event);

            KeyUtils.removeDesktopShortcut(getContext(),mSelectedKey);
        });
        dialog.setCancelButton(0,null);
        dialog.show();
    }

    /**
     * 显示重置提示框
     * */
    private void showResetHintDialog(){
        // First step of a two-step reset: confirming here opens the password input dialog.
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_reset_hint_title);
        dialog.setMessage(R.string.key_reset_hint_confirm);
        dialog.setOkButtonDismissing(0,view->{
            showResetPasswordDialog();
        });
        dialog.setCancelButton(0,null);
        dialog.show();
    }

    /**
     * 显示重置密码输入框
     * */
    private void showResetPasswordDialog(){
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.key_menu_reset);
        // Type 0 keys get a different message from all other types.
        if(mSelectedKey.type==0)
            dialog.setMessage(R.string.key_hint_specification);
        else
            dialog.setMessage(R.string.key_auto_reset_summary);
        // Input is capped at six characters on a numeric keyboard; resetKeyPassword still
        // validates the text.
        dialog.showInputWithMaxLength(getString(R.string.key_reset_edit_hint),6);
        dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setOkButtonDismissing(0,view->{
            String password = dialog.getInputText().trim();
            resetKeyPassword(password);
        });
        dialog.setCancelButton(0,null);
        dialog.show();
    }

    /**
     * 重置密码
     */
    private void resetKeyPassword(String password){
        // Only exactly six digits pass: "12345" and "12a456" show the error toast, "123456"
        // continues.
        if(TextUtils.isEmpty(password) || !password.matches("\\d{6}")){
            ToastUtil.show(getString(R.string.key_error_password_error),getContext());
            return;
        }

        // The Bluetooth check runs after the format check, so a bad password is reported even with
        // Bluetooth off.
        if(!OpenDoorPermissions.isBluetoothEnabled()){
            OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
            return;
        }

        // The progress view is shown before the lock call; KeyResetCallback receives the outcome
        // for this fragment.
        showProgress(getString(R.string.key_hint_resetting));
        LockManager.getInstance(getContext()).setKeyLog(mSelectedKey.mac,password,new KeyResetCallback(KeyManageFragment.this));
    }

    /**
     * 分组列表，将相同群组的门禁分于一个组
     */
    private HashMap<Integer,List<KeyBean>> groupKeysById(List<KeyBean> keys){
        // Keys are bucketed by groupId with input order kept inside each bucket; groupIds [2, 0,
        // 2] give {2: [first, third], 0: [second]}.
        HashMap<Integer,List<KeyBean>> map = new HashMap<Integer, List<KeyBean>>();
        for(int i=0;i<keys.size();i++){
            KeyBean key = keys.get(i);
            List<KeyBean> tmps = map.get(key.groupId);
            if(tmps==null){
                tmps = new ArrayList<>();
            }
            tmps.add(key);
            map.put(key.groupId,tmps);
        }
        return map;
    }


    /**
     * Source of the personal list, read inside getKeyCount's zip; protected so a subclass can
     * supply another set.
     */
    protected ArrayList<KeyBean> getLocalKeys(){
        return LockDatabase.getInstance().getNonSpecialKeys();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Names longer than 10 characters are cut to the first 10, matching the editor limit used
        // for REQUEST_KEY_NAME; an empty result changes nothing.
        if(resultCode==Activity.RESULT_OK && requestCode==REQUEST_KEY_NAME){
            String name = data.getStringExtra("extra.content");
            if(name.length()>10){
                name = name.substring(0,10);
            }
            if(!TextUtils.isEmpty(name)) {

               // The name is updated in memory, in the lock record for keys with isTerminusKey
               // set, and in the key table, and the posted KeyOperationResult refreshes the list.
               mSelectedKey.name =  name;
               if(mSelectedKey.isTerminusKey)
                 CommonKeyDao.getInstance(getContext()).updateKeyName(mSelectedKey.mac, name);
                LockDatabase.getInstance().renameKey(mSelectedKey.id, name);
                KeyOperationResult result = new KeyOperationResult();
                EventBus.getDefault().post(result);
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_KEY_DETAIL) {
            //重命名成功 本地缓存与界面上设备名都要改
            StatsReporter.reportEventValue(getContext(),"View_Key_Details","修改公共钥匙名称");
            KeyBean bean = data.getParcelableExtra("extra.keybean");
            if (bean == null || TextUtils.isEmpty(bean.id)) {
                return;
            }
            String nameJson = AppPreferences.getPreferenceString(getContext(), bean.id);
            if (!TextUtils.isEmpty(nameJson)) {
                KeyBean keyBean = null;
                if(!TextUtils.isEmpty(nameJson)) {
                    keyBean = (KeyBean) GsonHolder.getDefault().fromJson(nameJson, new KeyBeanTypeToken(this).getType());
                }
                if (keyBean.id.equals(bean.id)) {
                    keyBean.name = bean.name;
                }
                String json = GsonHolder.getDefault().toJson(keyBean);
                AppPreferences.savePreference(getContext(), keyBean.id, json);
            } else {
                String json = GsonHolder.getDefault().toJson(bean);
                AppPreferences.savePreference(getContext(), bean.id, json);
            }
            PendingCount event = new PendingCount();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Header buttons and empty-state buttons share destinations, so two ids map to each of the
        // first three screens.
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.key_list_btn_repired:
            case R.id.ll_overdue_key:
                KeyExpiredFragment.start(getContext());
                break;
            case R.id.key_list_btn_upload:
            case R.id.ll_sync_key:
                KeySynchronizedFragment.launchUpload(getContext());
                break;
            case R.id.ll_share_record:
                KeyShareRecordProjectListFragment.start(getContext());
                break;
            case R.id.ll_apply_key:
            case R.id.key_list_btn_apply:
                KeyApplyMainFragment.start(getContext());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_key_list, container,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the FlagHolder(true) posted in onViewCreated.
        EventBus.getDefault().post(new FlagHolder(false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        StatusBarUtils.setStatusBarStyle(getActivity(),true,false, R.color.ease_transparent);
        mRootView = view;
        mInflater = LayoutInflater.from(getContext());

        // Posted when the view is created and paired with FlagHolder(false) in onPause.
        EventBus.getDefault().post(new FlagHolder(true));


        // These two events are posted before this fragment subscribes below.
        EventBus.getDefault().post(new RetryCounter());
        EventBus.getDefault().post(new PendingCount());
        mHasVisitorPermission = AppPreferences.isSupportNfc(getContext());
        // Only operations that finished without a throwable trigger a reload.
        subscribeEvent(KeyOperationResult.class, event->{
                if (event.throwable == null) {
                    Log.i("KeyManageFragment", "getKeyCount by KeyLocalRefreshEvent");
                    getKeyCount();
                }} );

        subscribeEvent(PendingCount.class, event->{
            Log.i("KeyManageFragment", "getKeyCount by KeyVillageRefreshEvent");
            getKeyCount();});

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.key_list_title));

        mPersonalBlock = (ViewGroup) view.findViewById(R.id.ll_person_block);
        mPublicBlock = (ViewGroup) view.findViewById(R.id.ll_public_block);

        mPersonalKeyList = (ViewGroup) view.findViewById(R.id.ll_person_key_list);
        mPublicKeyList = (ViewGroup) view.findViewById(R.id.ll_public_key_list);


        view.findViewById(R.id.ll_apply_key).setOnClickListener(this);
        view.findViewById(R.id.ll_share_record).setOnClickListener(this);
        view.findViewById(R.id.ll_sync_key).setOnClickListener(this);
        view.findViewById(R.id.ll_overdue_key).setOnClickListener(this);

        mEmptyView = mRootView.findViewById(R.id.ll_empty_view);
        TextView tv = (TextView) mEmptyView.findViewById(R.id.tv_hint);
        tv.setText(getString(R.string.key_empty_hint));
        mEmptyView.findViewById(R.id.key_list_btn_add).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.key_list_btn_qrcode).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.key_list_btn_repired).setOnClickListener(this);
        mEmptyView.findViewById(R.id.key_list_btn_upload).setOnClickListener(this);
        mEmptyView.findViewById(R.id.key_list_btn_apply).setOnClickListener(this);

        // Two inflations because the same bottom layout can end up in either list.
        mEmptyBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_key_list_bottom,null);
        mBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_key_list_bottom,null);

        // First load; later loads come from the subscribed events.
        getKeyCount();
    }

    @Override
    public void onOptionSelected(int viewId, int option) {
        final int tag = viewId;
        // The option number picks the action: 0 broadcast open, 1 remote open, 2 show/hide, 3
        // rename, 4 change password, 5 reset, 6 delete, 7 card, 8 fingerprint, 9 details, 10
        // dismiss.
        switch (option){
            case 10:
                mKeyDialog.dismiss();
                break;
            case 0:
                sendOpenDoorBroadcast();
                break;
            case 1:
                // Either location or Bluetooth being on is enough; with both off a combined prompt
                // is shown instead.
                if(OpenDoorPermissions.isLocationEnabled(getContext())  || OpenDoorPermissions.isBluetoothEnabled()){
                    // When the scan manager does not report the key as remote-limited, a
                    // non-cancelable warning must be confirmed before opening; otherwise the
                    // screen opens directly.
                    if(!ScanDeviceManager.getInstance(getContext()).isKeyRemoteLimited(mSelectedKey)) {
                        CommonDialog dialog = new CommonDialog(getContext());
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitle("提示");
                        dialog.setMessage("您当前不在开锁范围之内，确定要远程开启当前门锁么？为安全起见，请谨慎操作");
                        dialog.setOkButtonDismissing(R.string.open_remote, view -> {
                            startOpenDoorActivity();
                        });
                        dialog.setCancelButton(R.string.cancel, view -> {
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else
                        startOpenDoorActivity();
                } else{
                    OpenDoorPermissions.showBluetoothAndLocationClosedDialog(getActivity());
                }
                break;
            case 2:
                // Toggles visibility; setKeyShown changes the bean only after the server call
                // succeeds.
                boolean isSelected = mSelectedKey.isShow;
                 setKeyShown(mSelectedKey,!isSelected);
                break;
            case 3:
                // A viewId of 1 uses the single-line editor limited to 10 characters; any other
                // value uses the 50-character editor whose result arrives as REQUEST_KEY_DETAIL.
                if (tag == 1) {
                    SingleEditorFragment.startEditor(getString(R.string.key_menu_name), 10, mSelectedKey.name, this, REQUEST_KEY_NAME);
                } else {
                    KeysNameEditorFragment.startEditor("编辑钥匙名称", 50, mSelectedKey, this, REQUEST_KEY_DETAIL);
                }
                break;
            case 4:
                KeyUpdatePasswordFragment.launch(getContext(),mSelectedKey);
                break;
            case 5:
                showResetHintDialog();
                break;
            case 6:
                showDeleteKeyDialog();
                break;
            case 7://制卡
                IdentityVerifyFragment.startVerify(getContext(),mSelectedKey.mac,2);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(),"Click_Mykey","制卡管理");
                break;
            case 8://指纹
                IdentityVerifyFragment.startVerify(getContext(),mSelectedKey.mac,1);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(),"Click_Mykey","指纹管理");
                break;
            case 9://详情
                KeyDetailFragment.start(this, mSelectedKey, mHouseBean);
                break;

        }
    }

    /**
     * 判断该房屋是否有可共享的钥匙
     */
    private boolean hasShareableKey(HouseBean house){
        // True as soon as one key in the house has isShareable set; a null house or a null or
        // empty key list gives false.
        boolean hasShare = false;
        if(house==null)
            return hasShare;

        ArrayList<KeyBean> keys = house.keyBeanList;
        if(keys==null || keys.isEmpty())
            return hasShare;

        for(KeyBean key : keys){
            if(key.isShareable){
                hasShare = true;
                break;
            }
        }
        return hasShare;
    }

    /**
     * 添加钥匙按钮(带明细)
     */
    private void addKeyDetailItems(HouseBean house,List<KeyBean> groups, ViewGroup visGroup,boolean isSpecialVillage){
        // One detail row per key in the group, each with its own PendingKeyDialogClickListener
        // carrying the key, its house and the village flag.
        for(int k = 0;k<groups.size();k++){
            KeyBean bean = groups.get(k);
            View keyView = mInflater.inflate(R.layout.layout_public_key_detail_item,null);

            ImageView iv = keyView.findViewById(R.id.iv_key_icon);
            iv.setImageResource(KeyUtils.getKeyTypeIcon(bean.type));

            TextView tvKeyName = keyView.findViewById(R.id.tv_key_name);
            tvKeyName.setText(KeyUtils.getDisplayKeyName(getContext(),bean));

            keyView.setOnClickListener(new PendingKeyDialogClickListener(KeyManageFragment.this, bean, house,isSpecialVillage));
            visGroup.addView(keyView);
        }
    }

    /**
     * Fills a house row with village name, address and expiry text, and decides whether its share
     * icon is visible.
     */
    private void bindHouseItem(VillageBean bk, HouseBean house,ViewGroup view) {
        TextView tvBuildName = view.findViewById(R.id.tv_village_name);
        tvBuildName.setText(bk.name);

        TextView tvAddress = view.findViewById(R.id.tv_house_name);
        tvAddress.setText(house.address);


        TextView tvExpireTime = view.findViewById(R.id.tv_key_expire_time);
        showExpireTime(house, tvExpireTime);
        // The icon needs isInviting plus at least one of: a shareable key, admin rights, or the
        // fixed village id.
        if (house.isInviting && (hasShareableKey(house) ||
                house.isAdmin ||
                (bk!=null && TextUtils.equals(bk.id,"8d3f0ec1db144d03a6b171c5d93313f6")))){
            view.findViewById(R.id.iv_key_share).setVisibility(View.VISIBLE);
        }

        // The listener is attached whether or not the icon was made visible.
        view.findViewById(R.id.iv_key_share).setOnClickListener(new VisitorEntryClickListener(this,house,bk));
    }

    /**
     * Reads the count limit from the house's first key. HouseAuthType "0" shows forever; a
     * positive CheckOutTime or IsLimitOpen of 0 or below shows an end date; otherwise the count
     * shows, so CheckOutTime 0 with IsLimitOpen 5 gives "5次".
     */
    private void showExpireTime(HouseBean house, TextView tvExpireTime) {
        KeyBean key = house.keyBeanList.get(0);
        if("0".equals(house.HouseAuthType)){//永久钥匙
            tvExpireTime.setText(getString(R.string.receive_menu_key_end_time) + "：" + getString(R.string.share_record_tab_forever));
            return;
        }
        if(house.CheckOutTime>0 || key.IsLimitOpen<=0){//时间钥匙
            // CheckOutTime is in seconds; the multiply by 1000L turns it into milliseconds in long
            // arithmetic, so large values do not overflow int.
            tvExpireTime.setText(getString(R.string.receive_menu_key_end_time) + ": " + DateUtils.formatDate(house.CheckOutTime * 1000L) + "截止");
        }else{//次数钥匙
            tvExpireTime.setText(getString(R.string.receive_menu_key_times) + "：" + key.IsLimitOpen + "次");
        }
    }

    /**
     * 设置钥匙是否显示
     */
    private void setKeyShown(KeyBean key,boolean isShow){
        // Without a network no request is made and a toast is posted 100 ms later; with one, the
        // show or hide endpoint is called and the bean, the database and the list change only on
        // success.
        if(NetworkUtils.isNetworkAvailable(getActivity().getApplication())){
            showWaitingProgress();

            // Both branches update the in-memory flag and the stored house visibility, then post
            // PendingCount so the list is rebuilt.
            if(isShow){
                sendRequest(ApiClient.getInstance().getNoticeApi().showKey(key.id),
                        o->{
                            dismissProgress();
                            key.isShow = isShow;
                            LockDatabase.getInstance().setHouseVisible(key.id,isShow);
                            Log.i("KeyManageFragment","key.isShow"+key.isShow);
                            EventBus.getDefault().post(new PendingCount());
                        },
                        this::defaultRetrofitErrorHandle);
            }else{
                sendRequest(ApiClient.getInstance().getNoticeApi().hideKey(key.id),
                        o->{
                            dismissProgress();
                            key.isShow = isShow;
                            Log.i("KeyManageFragment","key.isShow"+key.isShow);
                            LockDatabase.getInstance().setHouseVisible(key.id,isShow);
                            EventBus.getDefault().post(new PendingCount());
                        },
                        this::defaultRetrofitErrorHandle);
            }
        }else{
            mRootView.postDelayed(new NetworkUnavailableToast(this), 100L);
        }
    }

    /**
     * 添加门禁组项目
     */
    private void addGateGroup(HouseBean house, List<KeyBean> groups, ViewGroup visGroup, boolean isSpecialVillage) {
        // Builds one card for a gate group; a null or empty list adds nothing.
        if (groups == null || groups.size() == 0) {
            return;
        }

        View view = mInflater.inflate(R.layout.layout_key_gate_item, null);
        TextView tvGroupName = view.findViewById(R.id.card_item_group_name);
        KeyBean bean = groups.get(0);
        // The card title comes from the first key: its groupName when groupId is positive,
        // otherwise the not_have_group text.
        if (bean.groupId > 0) {
            tvGroupName.setText(bean.groupName);
        } else {
            tvGroupName.setText(getResources().getText(R.string.not_have_group));
        }

        ViewGroup gateGroup = (ViewGroup) view.findViewById(R.id.ll_gates);
        for (int k = 0; k < groups.size(); k++) {
            KeyBean gateBean = groups.get(k);

            View viewg = mInflater.inflate(R.layout.layout_key_gate_item_one, null);
            ViewGroup smallGroup = (ViewGroup) viewg.findViewById(R.id.view_gate);
            TextView tvFlash = (TextView) viewg.findViewById(R.id.tv_key_flash);
            TextView tvQrcode = (TextView) viewg.findViewById(R.id.tv_key_qr);
            ImageView iv = (ImageView) viewg.findViewById(R.id.iv_gate_bg);
            TextView tvName = (TextView) viewg.findViewById(R.id.tv_gate_name);
            TextView tvHide = (TextView) viewg.findViewById(R.id.tv_gate_hide);

            //第一个门禁元素的背景要有变化
            if (k == 0) {
                iv.setImageResource(R.drawable.key_gate_item);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) smallGroup.getLayoutParams();
                params.leftMargin = 0;
                smallGroup.setLayoutParams(params);
                tvName.setPadding(0, 0, 0, 0);
            }
            tvName.setText(KeyUtils.getDisplayKeyName(getContext(),gateBean));
            // Each gate tile gets its own KeyDialogClickListener carrying that gate's key, its
            // house and the village flag.
            smallGroup.setOnClickListener(new KeyDialogClickListener(KeyManageFragment.this,gateBean,house,isSpecialVillage));
            gateGroup.addView(viewg);
        }
        visGroup.addView(view);
    }

    /**
     * 是否可以显示分享按钮
     */
    private boolean canShowShareButton(KeyBean key,PairLockResponse pl) {
         // Returns true only when a lock record exists, the key type is 0 or 10, and the record's
         // getManager is true; type 10 with a manager record gives true, type 1 gives false.
         if(pl==null)
             return false;

         int type = key.type;
         if(type==0 || 10==type)
            if(pl.getManager())
                return true;

        return false;
    }
}
