/*
 * Loads the receive records of one red packet and decides how the view shows them. loadDetail
 * stores the packet and requests a page of records, and onRecordsLoaded reads the stored packet's
 * chatType, moneyMsgDirect and groupMoneyType to choose between a single "head" entry and the full
 * record data. loadDetail must run before the records callback, which reads the stored packet
 * without a null check.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RecordPresenter;
import app.view.RedPacketDetailPresenterView;
import app.view.ShareDataView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketDetailPresenter extends BasePresenter<ShareDataView> implements RecordPresenter.RecordsView, RedPacketDetailPresenterView<ShareDataView> {
    private RecordPresenter model;
    private RedPacketInfo redPacketInfo;

    public RedPacketDetailPresenter() {
        model = new RecordPresenter();
        model.attachView(this);
    }

    @Override
    public void onRecordsLoaded(HashMap<String, Object> data) {
        RedPacketInfo redPacketInfo = this.redPacketInfo;
        int chatType = redPacketInfo.chatType;
        String moneyMsgDirect = redPacketInfo.moneyMsgDirect;
        if (chatType == 1) {
            // For chatType 1 the head entry takes its recipient, amount, date and avatar from the
            // records; the loop overwrites them on each pass, so the last record wins and an empty
            // list leaves the head's own values.
            RedPacketInfo head = (RedPacketInfo) data.get("head");
            ArrayList<RedPacketInfo> redPacketInfoArrayList = (ArrayList<RedPacketInfo>) data.get("list");
            for (int i = 0; i < redPacketInfoArrayList.size(); i++) {
                RedPacketInfo record = redPacketInfoArrayList.get(i);
                head.toUserId = record.toUserId;
                head.toNickName = record.toNickName;
                head.redPacketAmount = record.redPacketAmount;
                head.date = record.date;
                head.toAvatarUrl = record.toAvatarUrl;
            }
            head.moneyMsgDirect = moneyMsgDirect;

            mView.showShareRedPacket(head);
        } else {
            String groupMoneyType = redPacketInfo.groupMoneyType;
            // groupMoneyType is compared only when moneyMsgDirect is "RECEIVE", so it may be null
            // otherwise; moneyMsgDirect itself must be non-null here.
            if (moneyMsgDirect.equals("RECEIVE") && (groupMoneyType.equals("avg") || groupMoneyType.equals("randpri") || groupMoneyType.equals("member"))) {
                RedPacketInfo head = (RedPacketInfo) data.get("head");
                head.moneyMsgDirect = moneyMsgDirect;
                // Nickname and avatar come from the stored packet rather than from the records.
                head.toNickName = this.redPacketInfo.toNickName;
                head.toAvatarUrl = this.redPacketInfo.toAvatarUrl;
                mView.showShareRedPacket(head);
            } else {
                mView.showShareData(
                        data,
                        moneyMsgDirect,
                        this.redPacketInfo.toNickName,
                        this.redPacketInfo.toAvatarUrl
                );
            }
        }
    }

    @Override
    public void onRecordsError(String errorCode, String errorMessage) {
        mView.showShareDataError(errorCode, errorMessage);
    }

    public void loadDetail(RedPacketInfo redPacketInfo, int pageIndex, int pageSize) {
        this.redPacketInfo = redPacketInfo;
        model.loadRecords(redPacketInfo.redPacketId, pageIndex, pageSize);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        model.detachView();
    }
}
