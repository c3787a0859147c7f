/*
 * Opens a received red packet and reports statistics events. receiveRedPacket posts the packet id
 * and the receiver's nickname and avatar, then passes the response map to the view. reportEvent
 * sends a JSON event with no callback, so its outcome never reaches the view.
 */
package app.redpacket.presenter;

import android.text.TextUtils;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.ReceivePacketHelper;
import app.redpacket.api.StatisticsHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketReceivePresenter extends BasePresenter<RedPacketReceivePresenter.RedPacketReceiveView> {

    /**
     * Builds a JSON object with the event name, the packet id and the current time in milliseconds
     * as a string, then sends its text form.
     */
    public void reportEvent(String name, String rpid) {
        BaseJsonObjectHelper<String> helper = new StatisticsHelper();
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("rpid", rpid);
            object.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // If put fails, the stack trace is printed and the object is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }
        helper.requestString("https://rpv2.easemob.com/log", object.toString());
    }

    public void receiveRedPacket(RedPacketInfo info) {
        BaseJsonObjectHelper<Map<String, String>> helper = new ReceivePacketHelper();
        helper.setCallback(new RedPacketReceiveCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Nickname", info.toNickName);
        // TextUtils.isEmpty is true for null or an empty string, so either one becomes the literal
        // none. For example, an empty toAvatarUrl is sent as none.
        params.put("Avatar", TextUtils.isEmpty(info.toAvatarUrl) ? "none" : info.toAvatarUrl);
        helper.post("https://rpv2.easemob.com/api/hongbao/receive", params);
    }

    private class RedPacketReceiveCallback implements Callback<Map<String, String>> {

        public void dispatchSuccess(Map<String, String> data) {
            if (isDetached()) {
                return;
            }

            view.onReceiveSuccess(data);
        }

        @Override
        public void onSuccess(Map<String, String> status) {
            dispatchSuccess(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onReceiveError(errorCode, error);
        }
    }

    public interface RedPacketReceiveView {
        void onReceiveSuccess(Map<String, String> data);

        void onReceiveError(String errorCode, String error);
    }
}
