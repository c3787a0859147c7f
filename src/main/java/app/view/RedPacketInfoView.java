package app.view;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Ways to show a red packet's details: as a const packet, as a normal one, or with the current
 * user's id, plus a records error.
 */
public interface RedPacketInfoView {

    //显示定值红包
    void showConstPacket(RedPacketInfo redPacketInfo);

    //显示包含用户的红包
    void showPacketWithUser(RedPacketInfo redPacketInfo, String currentUserId);

    //显示普通红包
    void showNormalPacket(RedPacketInfo redPacketInfo);

    //显示错误提示信息
    void showRecordsError(String errorMessage, String errorCode);
}
