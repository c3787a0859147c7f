/*
 * Posts a receive request for one red packet and reports the server's map reply to a ReceiveView.
 * receiveRedPacket builds the form from the RedPacketInfo. A ReceiveCallback then delivers success
 * or failure, and it skips the view when the presenter is detached.
 */
package app.redpacket.presenter;

import android.text.TextUtils;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.ReceivePacketHelper;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import redpacket.api.Callback;

public class ReceivePresenter extends BasePresenter<ReceivePresenter.ReceiveView> {

    public void receiveRedPacket(RedPacketInfo packet) {
        BaseJsonObjectHelper<Map<String, String>> helper = new ReceivePacketHelper();
        helper.setCallback(new ReceiveCallback());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", packet.redPacketId);
        params.put("Nickname", packet.toNickName);
        // TextUtils.isEmpty is true for both null and "", so a missing avatar URL is sent as the
        // literal "none" and the field is never blank. ID and Nickname are passed as they are.
        params.put("Avatar", TextUtils.isEmpty(packet.toAvatarUrl) ? "none" : packet.toAvatarUrl);
        helper.post("https://rpv2.easemob.com/api/hongbao/receive", params);
    }

    public interface ReceiveView {
        void onReceiveSucceeded(Map<String, String> data);

        void onReceiveFailed(String code, String message);
    }

    public class ReceiveCallback implements Callback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onReceiveFailed(code, error);
        }

        public void handleSuccess(Map<String, String> data) {
            if (isDetached()) return;

            view.onReceiveSucceeded(data);
        }

    }

}
