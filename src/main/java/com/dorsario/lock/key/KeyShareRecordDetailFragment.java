/*
 * Shows the details of one sent share record and lets the sender take the key back. The record
 * arrives as a Parcelable under "LockCode" and is a visitor invite, an employee or family invite,
 * or a LockAuth whose authType 0 means temporary and 3 permanent. onViewCreated and takeKey branch
 * on the same kind checks, so the display and the revoke request follow the same record kind. The
 * static start methods open this screen for a result. A finished revoke returns RESULT_OK so the
 * caller can react.
 */
package com.dorsario.lock.key;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.key.bean.KeyInvitedEmployFamilyBean;
import com.dorsario.lock.key.bean.KeyInvitedVisitorBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import rx.Observable;

public class KeyShareRecordDetailFragment extends BaseFragment implements View.OnClickListener{
    private CommonListItemView datetimeItem;
    private CommonListItemView toPhoneItem;
    private CommonListItemView keyNameItem;

    private CommonListItemView shareTypeItem;
    private CommonListItemView authTimeItem;
    private CommonListItemView toNameItem;

    /**
     * Record to show and revoke, held as Object because it may be any of the three record kinds.
     */
    private Object mRecordBean=null;
    private CommonListItemView keyTypeItem;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_record_detail,container,false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any fill method runs, since each one writes into these
        // fields.
        bindViews(view);
        mRecordBean =getArguments().getParcelable("LockCode");
        if(mRecordBean instanceof KeyInvitedVisitorBean){
            fillVisitorRecord(view,(KeyInvitedVisitorBean) mRecordBean);
        }else if(mRecordBean instanceof KeyInvitedEmployFamilyBean){
            fillEmployFamilyRecord(view,(KeyInvitedEmployFamilyBean) mRecordBean);
        }else{
            // Anything that is not one of the two invite kinds is cast to LockAuth. An authType
            // other than 0 or 3 leaves every item empty and the take button as the layout defines
            // it.
            LockAuth auth = (LockAuth) mRecordBean;
            if(auth.authType==0){
                fillTempAuthRecord(view,auth);
            }else if(auth.authType==3){
                fillForeverAuthRecord(view,auth);
            }
        }
    }

    private void fillTempAuthRecord(View view,LockAuth auth) {
        // Record times are in seconds and are multiplied by 1000L to get milliseconds. The long
        // literal makes the product a long; for example, 1700000000 s becomes 1700000000000 ms.
        datetimeItem.setRightText(DateUtils.formatDate(auth.startTime*1000L));
        toPhoneItem.setRightText(auth.userTo);
        keyNameItem.setRightText(auth.alias);
        keyTypeItem.setRightText(getString(R.string.receive_value_key_type));
        shareTypeItem.setRightText(getString(R.string.key_share_value_cate_temp));
        authTimeItem.setRightText(DateUtils.formatDate(auth.startTime*1000L)+"—"+DateUtils.formatDate(auth.endTime*1000L));
        toNameItem.setRightText(auth.userToName);
        // The take button is shown and wired only while state is 0; any other state hides it.
        if(auth.state!=0){
            view.findViewById(R.id.key_share_record_take).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.key_share_record_take).setVisibility(View.VISIBLE);
            view.findViewById(R.id.key_share_record_take).setOnClickListener(this);
        }
    }

    private void fillForeverAuthRecord(View view,LockAuth auth) {
        datetimeItem.setRightText(DateUtils.formatDate(auth.createTime*1000L));
        toPhoneItem.setRightText(auth.userTo);
        keyNameItem.setRightText(auth.alias);
        keyTypeItem.setRightText(getString(R.string.receive_value_key_type));
        shareTypeItem.setRightText(getString(R.string.key_share_value_cate_forever));
        authTimeItem.setRightText(getString(R.string.share_record_tab_forever));
        toNameItem.setRightText(auth.userToName);
        // Permanent auth grants always hide the take button on this screen.
        view.findViewById(R.id.key_share_record_take).setVisibility(View.GONE);
    }

    /**
     * Employee and family invites are always shown as permanent, with the house name and the
     * target user.
     */
    private void fillEmployFamilyRecord(View view,KeyInvitedEmployFamilyBean bean) {
        datetimeItem.setRightText(DateUtils.formatDate(bean.createTime*1000L));
        toPhoneItem.setRightText(bean.targetMobileNo);
        keyNameItem.setRightText(bean.houseName);
        keyTypeItem.setRightText(getString(R.string.share_detail_value_village_key));
        shareTypeItem.setRightText(getString(R.string.key_share_value_cate_forever));
        authTimeItem.setRightText(getString(R.string.share_record_tab_forever));
        toNameItem.setRightText(bean.targetUserName);
        if(bean.state!=0){
            view.findViewById(R.id.key_share_record_take).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.key_share_record_take).setVisibility(View.VISIBLE);
            view.findViewById(R.id.key_share_record_take).setOnClickListener(this);
        }
    }

    /**
     * Visitor invites are shown as temporary, with a start-to-end range built the same way as for
     * temporary auths.
     */
    private void fillVisitorRecord(View view,KeyInvitedVisitorBean bean) {
        datetimeItem.setRightText(DateUtils.formatDate(bean.createTime*1000L));
        toPhoneItem.setRightText(bean.userTo);
        keyNameItem.setRightText(bean.memo);
        keyTypeItem.setRightText(getString(R.string.share_detail_value_village_key));
        shareTypeItem.setRightText(getString(R.string.key_share_value_cate_temp));
        authTimeItem.setRightText(DateUtils.formatDate(bean.startTime*1000L)+"—"+DateUtils.formatDate(bean.endTime*1000L));
        toNameItem.setRightText(bean.userToName);
        if(bean.state!=0){
            view.findViewById(R.id.key_share_record_take).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.key_share_record_take).setVisibility(View.VISIBLE);
            view.findViewById(R.id.key_share_record_take).setOnClickListener(this);
        }
    }

    private void bindViews(View view) {
        datetimeItem= (CommonListItemView)view.findViewById(R.id.key_share_record_datetime);
        toPhoneItem= (CommonListItemView)view.findViewById(R.id.key_share_record_usertophone);
        keyNameItem= (CommonListItemView)view.findViewById(R.id.key_share_record_keyname);
        keyTypeItem= (CommonListItemView)view.findViewById(R.id.key_share_record_key_type);
        shareTypeItem= (CommonListItemView)view.findViewById(R.id.key_share_record_sharetype);
        authTimeItem= (CommonListItemView)view.findViewById(R.id.key_share_record_authortime);
        toNameItem= (CommonListItemView)view.findViewById(R.id.key_share_record_usertoname);
    }

    /**
     * A null bean opens nothing. The screen title is the recipient phone, or the generic details
     * text when that is empty. requestCode comes back to the given fragment once the revoke
     * finishes with RESULT_OK.
     */
    public static void startDetailForVisitor(Fragment fragment, int requestCode, KeyInvitedVisitorBean bean){
        if(bean==null)return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LockCode",bean);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                TextUtils.isEmpty(bean.userTo)?fragment.getString(R.string.share_details):bean.userTo,bundle,KeyShareRecordDetailFragment.class),requestCode);
    }

    /**
     * Same as the visitor start but titled by the target user name, with the same empty fallback;
     * it accepts only a BaseFragment.
     */
    public static void startDetailForEmployFamily(BaseFragment fragment, int requestCode, KeyInvitedEmployFamilyBean bean){
        if(bean==null)return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LockCode",bean);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                TextUtils.isEmpty(bean.targetUserName)?fragment.getString(R.string.share_details):bean.targetUserName,bundle,KeyShareRecordDetailFragment.class),requestCode);
    }

    /**
     * Titled by the recipient name, with the same empty-name fallback.
     */
    public static void startDetailForAuth(BaseFragment fragment, int requestCode, LockAuth bean){
        if(bean==null)return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LockCode",bean);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                TextUtils.isEmpty(bean.userToName)?fragment.getString(R.string.share_details):bean.userToName,bundle,KeyShareRecordDetailFragment.class),requestCode);
    }

    @Override public void onClick(View v) {
        if(v.getId()==R.id.key_share_record_take) {
            takeKey();
        }
    }

    /**
     * Picks the revoke request by record kind. Visitor invites and temporary auths send the record
     * id with the current user id, and family invites send only the id. Permanent auths go through
     * deleteLock with the user id first. Each path shows the waiting progress before sending, and
     * an authType other than 0 or 3 sends nothing.
     */
    private void takeKey() {
        if(mRecordBean instanceof KeyInvitedVisitorBean){
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getNoticeApi().undoVisitorInvite(((KeyInvitedVisitorBean) mRecordBean).id,
                    SessionHelper.getCurrentUserId(getContext())),this::onTakeKeyResult);
        }else if(mRecordBean instanceof KeyInvitedEmployFamilyBean){
            Observable<ApiResponse<String>> cancelFamily = ApiClient.getInstance().getNoticeApi().cancelFamily(((KeyInvitedEmployFamilyBean) mRecordBean).id);
            showWaitingProgress();
            sendRequest(cancelFamily,this::onTakeKeyResult);
        }else{
            LockAuth auth = (LockAuth) mRecordBean;
            if(auth.authType==0){
                Observable<ApiResponse<String>> observable = ApiClient.getInstance().getNoticeApi().undoAuth(auth.id,
                        SessionHelper.getCurrentUserId(getContext()));
                showWaitingProgress();
                sendRequest(observable,this::onTakeKeyResult);
            }else if(auth.authType==3){
                Observable<ApiResponse<Object>> observable = ApiClient.getInstance().getNoticeApi().deleteLock(SessionHelper.getCurrentUserId(getContext()),
                            auth.id);
                showWaitingProgress();
                sendRequest(observable,this::onTakeKeyResult);
            }
        }
    }

    /**
     * Called by sendRequest with the result, whose content is not read. The host activity reports
     * RESULT_OK and finishes, which closes this screen.
     */
    private void onTakeKeyResult(Object object){
        dismissProgress();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
