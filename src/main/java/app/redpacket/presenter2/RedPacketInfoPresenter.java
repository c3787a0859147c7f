/*
 * Loads a red packet's record page through an owned RecordPresenter and decides how the attached
 * RedPacketInfoView shows it. The packet given to the constructor supplies the direction, chat
 * type, recipient and display fields. The head entry of the loaded records supplies the amount and
 * the money type. onRecordsLoaded copies the constructor packet's fields onto the head object,
 * then picks showConstPacket, showNormalPacket or showPacketWithUser from the direction, the chat
 * type, the money type and whether myAmount is empty.
 */
package app.redpacket.presenter2;

import android.text.TextUtils;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RecordPresenter;
import app.view.RedPacketInfoPresenterView;
import app.view.RedPacketInfoView;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;

public class RedPacketInfoPresenter extends BasePresenter<RedPacketInfoView> implements RecordPresenter.RecordsView,
        RedPacketInfoPresenterView<RedPacketInfoView> {

    private RedPacketInfo redPacketInfo;
    private RecordPresenter recordPresenter;

    public RedPacketInfoPresenter(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        recordPresenter = new RecordPresenter();
        recordPresenter.attachView(this);
    }

    /**
     * Results arrive in onRecordsLoaded or onRecordsError, and pageNo and pageSize go to the
     * record loader unchanged.
     */
    public void loadRedPacket(String ID, int pageNo, int pageSize) {
        recordPresenter.loadRecords(ID, pageNo, pageSize);
    }

    @Override
    public void onRecordsLoaded(HashMap<String, Object> obj) {
        //当前红包的字段获取
        String moneyMsgDirect = redPacketInfo.moneyMsgDirect;
        int chatType = redPacketInfo.chatType;
        String toNickName = redPacketInfo.toNickName;
        String toAvatarUrl = redPacketInfo.toAvatarUrl;
        String ID = redPacketInfo.redPacketId;
        String toUserId = redPacketInfo.toUserId;
        String specialAvatarUrl = redPacketInfo.specialAvatarUrl;
        String specialNickname = redPacketInfo.specialNickname;


        //返回的红包头信息的字段获取
        RedPacketInfo redPacket = (RedPacketInfo) obj.get("head");
        String myAmount = redPacket.myAmount;
        String groupMoneyType = redPacket.groupMoneyType;


        //把当前红包的字段合并到头信息中
        redPacket.redPacketId = ID;
        redPacket.toNickName = toNickName;
        redPacket.toAvatarUrl = toAvatarUrl;
        redPacket.chatType = chatType;
        redPacket.moneyMsgDirect = moneyMsgDirect;
        redPacket.specialAvatarUrl = specialAvatarUrl;
        redPacket.specialNickname = specialNickname;


        //分发真正的类型
        if (moneyMsgDirect.equals("SEND")) {
            // For example, a sent packet with chatType 1 and groupMoneyType "const" shows as a
            // const packet. Any other money type in this branch, an empty one included, shows as a
            // normal packet.
            if (chatType == 1) {
                //定值还是普通
                if (!TextUtils.isEmpty(groupMoneyType) && groupMoneyType.equals("const")) {
                    mView.showConstPacket(redPacket);
                } else {
                    mView.showNormalPacket(redPacket);
                }

            } else {
                //检验各群组类型的红包，其他类型不做处理
                if ("avg".equals(groupMoneyType)) {
                    mView.showNormalPacket(redPacket);

                } else if (TextUtils.isEmpty(myAmount) && "rand".equals(groupMoneyType)) {
                    mView.showPacketWithUser(redPacket, toUserId);

                } else if (!TextUtils.isEmpty(myAmount) && "rand".equals(groupMoneyType)) {
                    mView.showNormalPacket(redPacket);

                } else if ("member".equals(groupMoneyType)) {
                    mView.showNormalPacket(redPacket);
                }
            }

        } else {
            //非发出的红包则校验是否是定值
            if (!TextUtils.isEmpty(groupMoneyType) && groupMoneyType.equals("const")) {
                mView.showConstPacket(redPacket);

            } else if (!TextUtils.isEmpty(myAmount)) {
                mView.showNormalPacket(redPacket);

            } else {
                mView.showPacketWithUser(redPacket, toUserId);
            }
        }
    }


    @Override
    public void onRecordsError(String errorCode, String errorMessage) {
        mView.showRecordsError(errorCode, errorMessage);
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        recordPresenter.detachView();
    }
}
