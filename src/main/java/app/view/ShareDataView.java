/*
 * Share screen callbacks: the packet to share, the share data with its value, QR code URL and
 * message, or an error.
 */
package app.view;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;

public interface ShareDataView {

    //显示分享错误信息
    void showShareDataError(String errorMessage, String errorCode);

    //显示分享红包
    void showShareRedPacket(RedPacketInfo shareRedPacket);

    //显示分享数据
    void showShareData(HashMap<String, Object> map, String shareValue, String qrCodeUrl, String message);
}
