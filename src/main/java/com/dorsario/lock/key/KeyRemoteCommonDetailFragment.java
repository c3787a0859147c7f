/*
 * Shows one received family-key share and lets the user accept or reject it. open passes the
 * record to a titled host activity started for a result. onViewCreated reads the record back and
 * fills the rows from it. The accept and reject buttons appear only while the record is
 * unaccepted. After a successful answer the buttons are hidden and the activity result is set to
 * RESULT_OK; accepting also posts a PendingCount event.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.key.bean.KeyReceivingLogBean;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class KeyRemoteCommonDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 发送者
     */
    private CommonListItemView fromItem;
    /**
     * 分享时间
     */
    private CommonListItemView timeItem;
    /**
     * 小区
     */
    private CommonListItemView villageItem;
    /**
     * 钥匙数
     */
    private CommonListItemView keyCountItem;
    /**
     * 分享类型
     */
    private CommonListItemView typeItem;
    /**
     * 使用期限
     */
    private CommonListItemView endTimeItem;
    /**
     * Holds the accept and reject buttons. It is hidden once an answer succeeds or the record was
     * already accepted.
     */
    private LinearLayout receiveLayout;

    /**
     * 记录
     */
    private KeyReceivingLogBean receiveRecord;

    /**
     * 打开
     *
     * @param parent    父Fragment
     * @param reqCode   请求码
     * @param shareLog  分享记录
     */
    public static void open(BaseFragment parent, int reqCode, KeyReceivingLogBean shareLog) {
        Bundle data = new Bundle();
        data.putParcelable("record", shareLog);
        Intent intent = TitleBarFragmentActivity.createIntent(parent.getContext(),
                parent.getString(R.string.receive_detail_title), data, KeyRemoteCommonDetailFragment.class);
        parent.startActivityForResult(intent, reqCode);
    }

    /**
     * Accept success: hides the buttons so the answer cannot be sent twice, posts PendingCount for
     * any subscribers, and sets RESULT_OK for the caller that used startActivityForResult.
     */
    private void onReceiveDone(Object o) {
        dismissProgress();
        receiveLayout.setVisibility(View.GONE);

        EventBus.getDefault().post(new PendingCount());

        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Reject success does the same as accept but posts no PendingCount event.
     */
    private void onRejectDone(Object o) {
        dismissProgress();
        receiveLayout.setVisibility(View.GONE);

        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_btn_receive:
                showWaitingProgress();
                // On failure the progress dialog is only dismissed. The buttons stay visible, so
                // the user can try again.
                sendRequest(ApiClient.getInstance().getNoticeApi().acceptFamily(receiveRecord.id), this::onReceiveDone
                        , (e) -> dismissProgress());
                break;
            case R.id.receive_btn_reject:
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getNoticeApi().refuseFamily(receiveRecord.id), this::onRejectDone
                        , (e) -> dismissProgress());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_key_receiving_common_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key "record" must match the one open puts in the bundle. receiveRecord is kept for
        // the click handlers.
        KeyReceivingLogBean record = getArguments().getParcelable("record");
        this.receiveRecord = record;
        bindViews(view, record);
    }

    public void bindViews(View view, KeyReceivingLogBean record) {
        fromItem = view.findViewById(R.id.receive_cv_from);
        timeItem = view.findViewById(R.id.receive_cv_time);
        villageItem = view.findViewById(R.id.receive_cv_village);
        keyCountItem = view.findViewById(R.id.receive_cv_key_count);
        typeItem = view.findViewById(R.id.receive_cv_type);
        endTimeItem = view.findViewById(R.id.receive_cv_end_time);
        receiveLayout = view.findViewById(R.id.receive_ll_receive);

        // Shows the mobile number alone when the sender name is empty. Otherwise it shows the name
        // in brackets before the number, e.g. name N and mobile M give "(N)M".
        fromItem.setRightText(TextUtils.isEmpty(record.userFromName) ? record.userFromMobile
                : "(" + record.userFromName + ")" + record.userFromMobile);
        timeItem.setRightText(DateUtils.formatDate(record.createTime * 1000L));
        villageItem.setRightText(record.villageName);
        // Shows the number of keys, or "0" when the key list is null.
        keyCountItem.setRightText(new StringBuilder().append(record.keys != null ? record.keys.size() : 0)
                .append("").toString());

        // Type 1 is labelled temporary and shows the start–end range, each converted from seconds.
        // Type 4 is labelled permanent. Any other type leaves both rows unset.
        int recordType = record.recodeType;
        if (recordType == 1) {
            typeItem.setRightText(getString(R.string.key_share_value_cate_temp));
            endTimeItem.setRightText(DateUtils.formatDate(record.startTime * 1000L)
                    + "—" + DateUtils.formatDate(record.endTime * 1000L));
        } else if (recordType == 4) {
            typeItem.setRightText(getString(R.string.key_share_value_cate_forever));
            endTimeItem.setRightText(getString(R.string.share_record_tab_forever));
        }

        // Listeners are attached only while the record is unaccepted, so an accepted record has no
        // action buttons.
        if (!record.isAccepted) {
            receiveLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.receive_btn_receive).setOnClickListener(this);
            view.findViewById(R.id.receive_btn_reject).setOnClickListener(this);
        } else {
            receiveLayout.setVisibility(View.GONE);
        }
    }
}
