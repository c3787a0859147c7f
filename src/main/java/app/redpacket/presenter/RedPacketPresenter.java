/*
 * Issues the requests behind sending red packets and transfers. Each public method builds one
 * request helper, attaches a matching inner callback and fires a GET or POST. Every callback maps
 * to a pair of RedPacketView methods, one for success and one for failure. Each callback returns
 * without touching the view once isDetached() is true. The presenter keeps no state between calls.
 * Values the server returns, such as a generated ID, a ticket or a billRef, reach the caller only
 * through the view methods.
 */
package app.redpacket.presenter;

import android.text.TextUtils;

import app.mvp.BasePresenter;
import app.redpacket.api.ApplyPayHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.PacketDetailHelper;
import app.redpacket.api.PacketIdHelper;
import app.redpacket.api.RpSettingHelper;
import app.redpacket.api.SendPacketHelper;
import app.redpacket.api.SendSmsHelper;
import app.redpacket.api.TransferIdHelper;
import app.redpacket.api.TransferPacketHelper;
import app.redpacket.api.VerifyPayHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.RedPacketApi;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;

import redpacket.api.Callback;

public class RedPacketPresenter extends BasePresenter<RedPacketPresenter.RedPacketView> {

    /**
     * There are no fields, so the constructor has nothing to set up.
     */
    public RedPacketPresenter() {

    }

    /**
     * RedPacketApi builds the detail URL from userId, page and pageSize. The raw map reply goes to
     * onQuerySucceeded, or the error goes to onQueryFailed.
     */
    public void queryRecords(String userId, int page, int pageSize) {
        BaseJsonObjectHelper<HashMap<String, Object>> helper = new PacketDetailHelper();
        helper.setCallback(new QueryCallback());
        helper.get(RedPacketApi.getInstance().getPacketDetailUrl(userId, page, pageSize));
    }

    /**
     * The amount string is sent as given, together with the card and identity fields of the
     * BankInfo. On success the callback passes the returned string to onRechargeRequested, whose
     * parameter is named billRef.
     */
    public void requestRecharge(BankInfo data, String money) {
        // chongzhi
        BaseJsonObjectHelper<String> helper = new ApplyPayHelper();
        helper.setCallback(new RechargeCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);
        params.put("CardId", data.bankCardId);
        params.put("CardNo", data.cardNo);
        params.put("IDCard", data.IDNo);
        params.put("Realname", data.realName);
        params.put("Telephone", data.phoneNo);

        helper.post("https://rpv2.easemob.com/api/hongbao/payment/recharge-request", params);
    }

    /**
     * Posts the same card and identity fields that requestRecharge sends, read here from a
     * PayInfo, plus BillRef and Captcha. money is again a separate string argument and is not
     * checked.
     */
    public void verifyRecharge(PayInfo data, String money) {
        BaseJsonObjectHelper<String> helper = new VerifyPayHelper();
        helper.setCallback(new VerifyCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);
        params.put("BillRef", data.billRef);
        params.put("CardId", data.bankCardId);
        params.put("CardNo", data.cardNo);
        params.put("IDCard", data.IDNo);
        params.put("Realname", data.realName);
        params.put("Telephone", data.phoneNo);
        params.put("Captcha", data.smsCode);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/recharge-verify", params);
    }

    /**
     * No callback is attached, so no RedPacketView method is called for this GET's result.
     */
    public void updateSettings() {
        Logger.log("PwdPayModel", "update setting");
        RpSettingHelper helper = new RpSettingHelper();
        helper.get("https://rpv2.easemob.com/api/hongbao/settings");
    }

    /**
     * Posts with null params. IdCallback hands the returned string to onIdGenerated.
     */
    public void generateId() {
        BaseJsonObjectHelper<String> helper = new PacketIdHelper();
        helper.setCallback(new IdCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/generate-id", null);
    }

    /**
     * Follows the same pattern as generateId, but the returned string goes to onTicketReceived.
     */
    public void requestTransferTicket() {
        BaseJsonObjectHelper<String> helper = new TransferIdHelper();
        helper.setCallback(new TicketCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/transfer-ticket", null);
    }

    /**
     * Posts with no params. DeviceChangeCallback then pulls billRef and phoneNo out of the
     * returned map.
     */
    public void changeDevice() {
        BaseJsonObjectHelper<HashMap<String, String>> helper = new SendSmsHelper();
        helper.setCallback(new DeviceChangeCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/change-device-request", null);
    }

    /**
     * Logs the packet's toString() first, then fills the form. Which fields are sent depends on
     * chatType.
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
        // An empty sender nickname becomes "[unknown]" and an empty avatar becomes "none", so
        // neither field is blank.
        params.put("Nickname", TextUtils.isEmpty(packet.fromNickName) ? "[unknown]" : packet.fromNickName);
        params.put("Avatar", TextUtils.isEmpty(packet.fromAvatarUrl) ? "none" : packet.fromAvatarUrl);
        params.put("BillRef", packet.tradeNo);
        // chatType 1 sends a single Recipient and adds Type only when groupMoneyType is non-empty.
        // Any other chatType takes the group branch, which always puts GroupId, Count, Type and
        // Recipient.
        if (packet.chatType == 1) {
            params.put("Recipient", packet.toUserId);
            if (!TextUtils.isEmpty(packet.groupMoneyType)) {
                params.put("Type", packet.groupMoneyType);
            }
        } else {
            params.put("GroupId", packet.toGroupId);
            // Appending "" turns the int into its decimal string because the form map holds only
            // strings; for example, totalCount 5 is sent as Count "5".
            params.put("Count", packet.totalCount + "");
            params.put("Type", packet.groupMoneyType);
            params.put("Recipient", packet.toUserId);
        }
        helper.post("https://rpv2.easemob.com/api/hongbao/send", params);
    }

    /**
     * Unlike sendRedPacket, Message is omitted when the greeting is empty. The nickname and avatar
     * of both sender and recipient get the "[unknown]" and "none" fallbacks. Recipient is always
     * included, and no GroupId or Count is sent.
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
     * Each request has one success method and one failure method. Failure methods receive the code
     * and message from the callback's onError unchanged.
     */
    public interface RedPacketView {

        void onQuerySucceeded(HashMap<String, Object> data);

        void onQueryFailed(String code, String message);

        void onRechargeRequested(String billRef);

        void onRechargeFailed(String code, String message);

        void onVerifySucceeded(String data);

        void onVerifyFailed(String code, String message);

        void onDeviceChanged(String billRef, String phone);

        void onDeviceChangeFailed(String code, String message);

        void onIdGenerated(String id);

        void onIdFailed(String code, String message);

        void onTicketReceived(String id);

        void onTicketFailed(String code, String message);

        void onSendSucceeded(String data);

        void onSendFailed(String code, String message);

        void onTransferSucceeded(String data);

        void onTransferFailed(String code, String message);
    }

    /**
     * As an inner class, it calls the enclosing presenter's view. On success the raw response
     * string goes to onRechargeRequested.
     */
    public class RechargeCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            // Returns before touching view when isDetached() is true. Every callback method in
            // this class opens with the same guard.
            if (isDetached()) return;

            RedPacketPresenter.this.view.onRechargeFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onRechargeRequested(data);
        }

    }

    /**
     * The success string goes to onVerifySucceeded and errors go to onVerifyFailed; both are
     * skipped after detach.
     */
    public class VerifyCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onVerifyFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onVerifySucceeded(data);
        }

    }

    /**
     * Passes the detail map straight to onQuerySucceeded without reading any keys.
     */
    public class QueryCallback implements Callback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onQueryFailed(code, error);
        }

        public void handleSuccess(HashMap<String, Object> data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onQuerySucceeded(data);
        }

    }

    /**
     * Unlike the other callbacks, this one unpacks the reply before calling the view.
     */
    public class DeviceChangeCallback implements Callback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onDeviceChangeFailed(code, error);
        }

        public void handleSuccess(HashMap<String, String> data) {
            if (isDetached()) return;

            // A key missing from the map gives null from HashMap.get, and that null is passed on
            // to onDeviceChanged as is.
            String billRef = data.get("billRef");
            String phoneNo = data.get("phoneNo");
            RedPacketPresenter.this.view.onDeviceChanged(billRef, phoneNo);
        }

    }

    /**
     * Forwards the generated ID string to onIdGenerated.
     */
    public class IdCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onIdFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onIdGenerated(data);
        }

    }

    /**
     * Forwards the returned ticket string to onTicketReceived.
     */
    public class TicketCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onTicketFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onTicketReceived(data);
        }

    }

    /**
     * Reports the send outcome to onSendSucceeded or onSendFailed.
     */
    public class SendCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onSendFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onSendSucceeded(data);
        }

    }

    /**
     * Reports the transfer outcome to onTransferSucceeded or onTransferFailed.
     */
    public class TransferCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onTransferFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            RedPacketPresenter.this.view.onTransferSucceeded(data);
        }

    }

}
