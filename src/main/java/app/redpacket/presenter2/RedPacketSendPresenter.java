/*
 * Runs the send, transfer and recharge flows through one RedPacketPresenter and turns each outcome
 * into a view call, often with a numeric show type. A red packet id is fetched once with
 * generateId or requestTransferTicket, cached in redPacketId and reused by later sends until a
 * success with a non-empty message clears it. redPacketInfo holds the packet of the latest send or
 * resend and is read by the id, ticket and query callbacks, so one of those methods must run
 * first. Some send failures lead to a device change or a records query, whose callbacks report the
 * final error.
 */
package app.redpacket.presenter2;

import android.text.TextUtils;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RedPacketPresenter;
import app.util.PrefStore;
import app.view.PasswordPayView;
import app.view.RedPacketPayView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.HashMap;

public class RedPacketSendPresenter extends BasePresenter<PasswordPayView> implements RedPacketPresenter.RedPacketView, RedPacketPayView<PasswordPayView> {
    private RedPacketPresenter model;
    private RedPacketInfo redPacketInfo;
    private String redPacketId;
    private BankInfo bankInfo;

    private String networkErrorMsg = "网络异常，红包发送失败，请稍后重试。";
    /**
     * Formatted with redPacketAmount as %1$s; used when the packet has a tradeNo.
     */
    private String networkErrorFormat = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";

    public RedPacketSendPresenter() {
        model = new RedPacketPresenter();
        model.attachView(this);
    }

    @Override
    public void loadCards() {
        PrefStore store = PrefStore.getInstance();
        store.setSha256(true);
        model.updateSettings();
    }

    @Override
    public void sendRedPacket(RedPacketInfo rpInfo) {
        this.redPacketInfo = rpInfo;

        //没有红包ID时先生成，否则直接发送红包
        if (TextUtils.isEmpty(redPacketId)) {
            model.generateId();
        } else {
            rpInfo.redPacketId = redPacketId;
            model.sendRedPacket(rpInfo);
        }

    }

    @Override
    public void resendRedPacket(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        // Follows the same pattern as sendRedPacket with the transfer calls: without a cached id a
        // ticket is requested, and onTicketReceived continues with transferRedPacket.
        if (TextUtils.isEmpty(redPacketId)) {
            model.requestTransferTicket();
        } else {
            redPacketInfo.redPacketId = redPacketId;
            model.transferRedPacket(redPacketInfo);
        }
    }

    @Override
    public void onIdGenerated(String redPacketId) {
        // The id is written into both the pending packet and the cache before sending, so a later
        // retry reuses it.
        redPacketInfo.redPacketId = redPacketId;
        this.redPacketId = redPacketId;

        model.sendRedPacket(redPacketInfo);
    }

    @Override
    public void onIdFailed(String errorCode, String errorMessage) {
        int showType;
        String message;
        // The choice depends on whether the packet has a tradeNo: without one the view gets type
        // 11 and the plain network message, with one it gets type 9 and the message naming
        // redPacketAmount, for example "10.00" filling %1$s.
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            showType = 11;
            message = networkErrorMsg;
        } else {
            showType = 9;
            message = String.format(networkErrorFormat, redPacketInfo.redPacketAmount);
        }

        mView.showSendError(showType, message);
    }

    @Override
    public void onTicketReceived(String redPacketId) {
        redPacketInfo.redPacketId = redPacketId;
        this.redPacketId = redPacketId;

        model.transferRedPacket(redPacketInfo);
    }

    @Override
    public void onTicketFailed(String errorCode, String errorMessage) {
        int showType;
        String message;
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            showType = 11;
            message = "网络异常，转账发送失败，请稍后重试。";
        } else {
            showType = 9;
            message = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。", redPacketInfo.redPacketAmount);
        }

        mView.showTransferError(showType, message);
    }

    @Override
    public void onSendFailed(String errorCode, String errorMessage) {
        // An empty or null errorCode produces no view call.
        if (!TextUtils.isEmpty(errorCode)) {
            int showType;
            // Code "101" triggers a device change through refresh, whose outcome arrives in
            // onDeviceChanged or onDeviceChangeFailed.
            if (errorCode.equals("101")) {
                refresh();
            } else if (errorCode.equals("3003")) {
                showType = 5;
                mView.showVerifyTip(showType, errorMessage);
            } else if (errorCode.equals("3005")) {
                showType = 6;
                mView.showVerifyTip(showType, errorMessage);
            } else {
                // "1021" maps to 8, "-100" to 10 and any other code to 9; handleErrorCode then
                // refetches records for 10 and shows the error for 9.
                handleErrorCode(errorCode.equals("1021") ? 8 :
                        errorCode.equals("-100") ? 10 : 9
                        , errorMessage);
            }
        }
    }

    /**
     * Only show types 10 and 9 lead to a call here; any other value returns without touching the
     * view.
     */
    private void handleErrorCode(int showType, String errorMessage) {
        if (showType == 10) {
            //重新请求
            fetchDetail(redPacketId, 0, 12);
        } else if (showType == 9) {
            mView.showSendError(showType, errorMessage);
        }
    }

    public void fetchDetail(String redPacketId, int pageIndex, int pageSize) {
        // The records query for the cached id ends in onQuerySucceeded or onQueryFailed, and both
        // of them show a send error.
        model.queryRecords(redPacketId, pageIndex, pageSize);
    }

    @Override
    public void onSendSucceeded(String msg) {
        // The cached id is cleared only when msg is non-empty; an empty message leaves it for the
        // next send and shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            mView.showSendSucceeded(msg);
            this.redPacketId = null;
        }
    }

    @Override
    public void onQuerySucceeded(HashMap<String, Object> data) {
        //无论有无tradeNo都提示发送失败
        int showType;
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            showType = 11;
        } else {
            showType = 9;
        }

        // The returned data is not read; only tradeNo picks the show type.
        mView.showSendError(showType, "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。");
    }

    @Override
    public void onQueryFailed(String errorCode, String errorMessage) {
        int showType;
        // Only 3011 gets the network message, and that branch formats redPacketAmount. Every other
        // code shows the server message as type 7.
        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("3011")) {
            if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
                showType = 11;
                errorMessage = networkErrorMsg;
            } else {
                showType = 9;
                errorMessage = String.format(networkErrorFormat, redPacketInfo.redPacketAmount);
            }
        } else {
            showType = 7;
        }

        mView.showSendError(showType, errorMessage);
    }

    @Override
    public void sendBankTransfer(BankInfo info, String sourcePhone) {
        // Kept so that onRechargeRequested can attach the returned billRef to the same BankInfo
        // object before showing it.
        bankInfo = info;
        model.requestRecharge(info, sourcePhone);
    }

    @Override
    public void onRechargeRequested(String billRef) {
        bankInfo.billRef = billRef;
        mView.showRechargeRequested(bankInfo);
    }

    @Override
    public void onRechargeFailed(String errorCode, String errorMessage) {
        mView.showRechargeError(errorCode, errorMessage);
    }

    @Override
    public void sendPayment(PayInfo info, String vcode) {
        model.verifyRecharge(info, vcode);
    }

    @Override
    public void onVerifyFailed(String errorCode, String errorMessage) {
        mView.showVerifyError(errorCode, errorMessage);
    }

    @Override
    public void onTransferSucceeded(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mView.showTransferSucceeded(msg);
            this.redPacketId = null;
        }
    }

    @Override
    public void onTransferFailed(String errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorCode)) {
            int showType;
            if (errorCode.equals("101")) {
                refresh();
            } else if (errorCode.equals("3003")) {
                showType = 5;
                mView.showVerifyTip(showType, errorMessage);
            } else if (errorCode.equals("3005")) {
                showType = 6;
                mView.showVerifyTip(showType, errorMessage);
            } else {
                // Unlike onSendFailed, "-100" gets no records query here and falls into type 9
                // with the other codes.
                showType = errorCode.equals("1021") ? 8 : 9;
                mView.showTransferError(showType, errorMessage);
            }
        }
    }

    public void refresh() {
        model.changeDevice();
    }

    @Override
    public void onDeviceChanged(String errorCode, String errorMessage) {
        mView.showDeviceChanged(errorCode, errorMessage);
    }

    @Override
    public void onDeviceChangeFailed(String errorCode, String errorMessage) {
        int showType;
        // errorCode must be non-null, because equals is called on it directly; "1025" maps to 12
        // and any other code to 7.
        if (errorCode.equals("1025")) {
            showType = 12;
        } else {
            showType = 7;
        }

        mView.showSendError(showType, errorMessage);
    }

    @Override
    public void onVerifySucceeded(String errorMessage) {
        mView.showVerifySucceeded(errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        model.detachView();
    }
}
