/*
 * Issues red packet send and transfer requests and their supporting calls: ID, ticket, device
 * change and paged detail query. It also loads the wallet as a PayInfo and posts a page-view log
 * event. Each request method creates a fresh helper with its own inner callback. Each callback
 * forwards the result, or the error code and message, to a RedPacketTransferView method unless
 * isDetached() is true. logPageView alone sets no callback, so its response never reaches the
 * view.
 */
package app.redpacket.presenter;

import android.text.TextUtils;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.PacketDetailHelper;
import app.redpacket.api.PacketIdHelper;
import app.redpacket.api.PayInfoHelper;
import app.redpacket.api.SendPacketHelper;
import app.redpacket.api.SendSmsHelper;
import app.redpacket.api.StatisticsHelper;
import app.redpacket.api.TransferIdHelper;
import app.redpacket.api.TransferPacketHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;
import app.util.RedPacketApi;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.api.Callback;

public class RedPacketTransferPresenter extends BasePresenter<RedPacketTransferPresenter.RedPacketTransferView> {

    /**
     * There are no fields, so the constructor has nothing to initialise.
     */
    public RedPacketTransferPresenter() {

    }

    /**
     * RedPacketApi builds the URL from userId, page and pageSize. No bounds are checked here.
     */
    public void queryRecords(String userId, int page, int pageSize) {
        BaseJsonObjectHelper<HashMap<String, Object>> helper = new PacketDetailHelper();
        helper.setCallback(new QueryCallback());
        helper.get(RedPacketApi.getInstance().getPacketDetailUrl(userId, page, pageSize));
    }

    /**
     * A GET with no parameters. PayInfoHelper yields a PayInfo, which WalletCallback forwards to
     * onWalletLoaded.
     */
    public void queryWallet() {
        BaseJsonObjectHelper<PayInfo> helper = new PayInfoHelper();
        helper.setCallback(new WalletCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/wallet");
    }

    /**
     * Posts with null params and expects the new ID back as a plain string.
     */
    public void generateId() {
        BaseJsonObjectHelper<String> helper = new PacketIdHelper();
        helper.setCallback(new IdCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/generate-id", null);
    }

    /**
     * Works like generateId, but the returned string reaches onTicketReceived.
     */
    public void requestTransferTicket() {
        BaseJsonObjectHelper<String> helper = new TransferIdHelper();
        helper.setCallback(new TicketCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/transfer-ticket", null);
    }

    /**
     * No form params are sent. The reply map is unpacked in DeviceChangeCallback.
     */
    public void changeDevice() {
        BaseJsonObjectHelper<HashMap<String, String>> helper = new SendSmsHelper();
        helper.setCallback(new DeviceChangeCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/change-device-request", null);
    }

    /**
     * Builds a JSON event holding the current time and the stored device ID, then posts it with no
     * callback. If a put throws JSONException, the trace is printed and the partly filled object
     * is still posted.
     */
    public void logPageView() {
        BaseJsonObjectHelper<String> helper = new StatisticsHelper();
        JSONObject data = new JSONObject();
        try {
            data.put("name", "page.view");
            data.put("url", "page.send_red_packet");
            // Appending "" stores the epoch milliseconds as a string rather than a number; for
            // example, 1000 becomes "1000".
            data.put("timestamp", System.currentTimeMillis() + "");
            data.put("device-id", PrefStore.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postJson sends the JSONObject itself, while every other request in this class sends a
        // string map or null.
        helper.postJson("https://rpv2.easemob.com/log", data);
    }

    /**
     * Logs the packet's toString() first, then fills the form. chatType 1 selects the
     * single-recipient branch.
     */
    public void sendRedPacket(RedPacketInfo packet) {
        Logger.log("SendPacketParams", packet.toString());

        BaseJsonObjectHelper<String> helper = new SendPacketHelper();
        helper.setCallback(new SendCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", packet.redPacketId);
        params.put("Amount", packet.redPacketAmount);
        params.put("Message", packet.redPacketGreeting);
        params.put("PayPwd", packet.payPwd);
        // A null or empty nickname becomes "[unknown]" and an empty avatar becomes "none".
        params.put("Nickname", TextUtils.isEmpty(packet.fromNickName) ? "[unknown]" : packet.fromNickName);
        params.put("Avatar", TextUtils.isEmpty(packet.fromAvatarUrl) ? "none" : packet.fromAvatarUrl);
        params.put("BillRef", packet.tradeNo);
        // For chatType 1, Type is added only if groupMoneyType is non-empty. For any other value,
        // GroupId, Count, Type and Recipient are all put, and Type may be null. For example,
        // totalCount 3 becomes Count "3".
        if (packet.chatType == 1) {
            params.put("Recipient", packet.toUserId);
            if (!TextUtils.isEmpty(packet.groupMoneyType)) {
                params.put("Type", packet.groupMoneyType);
            }
        } else {
            params.put("GroupId", packet.toGroupId);
            params.put("Count", packet.totalCount + "");
            params.put("Type", packet.groupMoneyType);
            params.put("Recipient", packet.toUserId);
        }
        helper.post("https://rpv2.easemob.com/api/hongbao/send", params);
    }

    /**
     * Message is left out when the greeting is empty. Sender and recipient nickname and avatar get
     * the "[unknown]" and "none" fallbacks, and BillRef comes from tradeNo.
     */
    public void transferRedPacket(RedPacketInfo packet) {
        Logger.log("TransferParams", packet.toString());

        BaseJsonObjectHelper<String> helper = new TransferPacketHelper();
        helper.setCallback(new TransferCallback());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", packet.redPacketId);
        params.put("Amount", packet.redPacketAmount);
        if (!TextUtils.isEmpty(packet.redPacketGreeting)) {
            params.put("Message", packet.redPacketGreeting);
        }
        params.put("PayPwd", packet.payPwd);
        params.put("Nickname", TextUtils.isEmpty(packet.fromNickName) ? "[unknown]" : packet.fromNickName);
        params.put("Avatar", TextUtils.isEmpty(packet.fromAvatarUrl) ? "none" : packet.fromAvatarUrl);
        params.put("RNickname", TextUtils.isEmpty(packet.toNickName) ? "[unknown]" : packet.toNickName);
        params.put("RAvatar", TextUtils.isEmpty(packet.toAvatarUrl) ? "none" : packet.toAvatarUrl);
        params.put("BillRef", packet.tradeNo);
        params.put("Recipient", packet.toUserId);
        helper.post("https://rpv2.easemob.com/api/hongbao/transfer", params);
    }

    /**
     * Each failure method takes the code and message given to the matching callback's onError.
     */
    public interface RedPacketTransferView {

        void onQuerySucceeded(HashMap<String, Object> data);

        void onQueryFailed(String code, String message);

        void onTransferSucceeded(String data);

        void onTransferFailed(String code, String message);

        void onWalletLoaded(PayInfo data);

        void onWalletFailed(String code, String message);

        void onDeviceChanged(String billRef, String phone);

        void onDeviceChangeFailed(String code, String message);

        void onIdGenerated(String id);

        void onIdFailed(String code, String message);

        void onTicketReceived(String id);

        void onTicketFailed(String code, String message);

        void onSendSucceeded(String data);

        void onSendFailed(String code, String message);
    }

    /**
     * As an inner class, it can reach the enclosing presenter's view and isDetached(). The map is
     * forwarded unread.
     */
    public class QueryCallback implements Callback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            // Returns without calling the view when isDetached() is true. Every callback method in
            // this class opens with this guard.
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onQueryFailed(code, error);
        }

        public void handleSuccess(HashMap<String, Object> data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onQuerySucceeded(data);
        }

    }

    /**
     * Reads billRef and phoneNo from the reply map. A missing key gives null, which is passed to
     * onDeviceChanged unchanged.
     */
    public class DeviceChangeCallback implements Callback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onDeviceChangeFailed(code, error);
        }

        public void handleSuccess(HashMap<String, String> data) {
            if (isDetached()) return;

            String billRef = data.get("billRef");
            String phoneNo = data.get("phoneNo");
            RedPacketTransferPresenter.this.view.onDeviceChanged(billRef, phoneNo);
        }

    }

    /**
     * Forwards the PayInfo built by PayInfoHelper to onWalletLoaded, or the error to
     * onWalletFailed.
     */
    public class WalletCallback implements Callback<PayInfo> {

        @Override
        public void onSuccess(PayInfo data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onWalletFailed(code, error);
        }

        public void handleSuccess(PayInfo data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onWalletLoaded(data);
        }

    }

    /**
     * Passes the generated ID string through to onIdGenerated.
     */
    public class IdCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onIdFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onIdGenerated(data);
        }

    }

    /**
     * Passes the ticket string through to onTicketReceived.
     */
    public class TicketCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onTicketFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onTicketReceived(data);
        }

    }

    /**
     * Routes the send result to onSendSucceeded or onSendFailed.
     */
    public class SendCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onSendFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onSendSucceeded(data);
        }

    }

    /**
     * Routes the transfer result to onTransferSucceeded or onTransferFailed.
     */
    public class TransferCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onTransferFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketTransferPresenter.this.view.onTransferSucceeded(data);
        }

    }

}
