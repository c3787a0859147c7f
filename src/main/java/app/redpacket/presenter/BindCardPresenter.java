/*
 * Covers the steps around adding a bank card: looking up bank details from a card number, loading
 * the stored real-name details, requesting a card binding and requesting a recharge. Each call
 * builds its own helper and callback, so the four requests are independent and may overlap. Every
 * callback is an inner class that reads the presenter's view when the result arrives and skips it
 * once detachView has run. Late responses after the screen goes away are therefore ignored rather
 * than failing on a null view.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.ApplyPayHelper;
import app.redpacket.api.BindCardHelper;
import app.redpacket.api.CardBinHelper;
import app.redpacket.api.ReviewInfoHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import app.util.RedPacketApi;
import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.HashMap;

public class BindCardPresenter extends BasePresenter<BindCardPresenter.BindCardView> {

    /**
     * getCardBin turns the card number into a lookup URL; the parsed BankInfo reaches
     * onBankInfoLoaded.
     */
    public void queryBankInfo(String bankCardNumber) {
        BaseJsonObjectHelper<BankInfo> helper = new CardBinHelper();
        helper.setCallback(new BankInfoCallback());
        helper.get(RedPacketApi.getInstance().getCardBin(bankCardNumber));
    }

    /**
     * Unlike requestBindCard, this sends the stored card id along with the card number and
     * identity fields, plus the amount as the caller's string. No field is checked for null or
     * format here.
     */
    public void requestRecharge(BankInfo info, String amount) {
        BaseJsonObjectHelper<String> helper = new ApplyPayHelper();
        helper.setCallback(new RechargeCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        params.put("CardId", info.bankCardId);
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/recharge-request", params);
    }

    /**
     * GET with no parameters; the parsed BankInfo goes to onRealNameLoaded, or the error goes to
     * onRealNameError.
     */
    public void loadRealNameInfo() {
        BaseJsonObjectHelper<BankInfo> helper = new ReviewInfoHelper();
        helper.setCallback(new RealNameCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/realname/info");
    }

    /**
     * Posts the card number, ID number, real name and phone. RealNamePresenter.requestBindCard
     * sends the same four fields to the same endpoint.
     */
    public void requestBindCard(BankInfo bankInfo) {
        BaseJsonObjectHelper<String> helper = new BindCardHelper();
        helper.setCallback(new BindCardCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/bindcard-request", params);
    }

    /**
     * Forwards the card lookup result or error unless the view is detached.
     */
    private class BankInfoCallback implements Callback<BankInfo> {

        public void dispatchBankInfo(BankInfo info) {
            if (isDetached()) {
                return;
            }

            view.onBankInfoLoaded(info);
        }

        @Override
        public void onSuccess(BankInfo status) {
            dispatchBankInfo(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onBankInfoError(errorCode, error);
        }
    }

    /**
     * Forwards the recharge response string to onRechargeSuccess, or the error to onRechargeError.
     */
    public class RechargeCallback implements Callback<String> {

        public void dispatchRecharge(String data) {
            if (isDetached()) {
                return;
            }

            view.onRechargeSuccess(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchRecharge(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onRechargeError(errorCode, error);
        }
    }

    /**
     * Guard-then-forward for the real-name lookup, with the same detach check as the other
     * callbacks.
     */
    private class RealNameCallback implements Callback<BankInfo> {

        public void dispatchRealName(BankInfo info) {
            if (isDetached()) {
                return;
            }

            view.onRealNameLoaded(info);
        }

        @Override
        public void onSuccess(BankInfo status) {
            dispatchRealName(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onRealNameError(errorCode, error);
        }
    }

    /**
     * Forwards the binding response string to onBindCardSuccess, or the error to onBindCardError.
     */
    private class BindCardCallback implements Callback<String> {

        public void dispatchBindCard(String data) {
            if (isDetached()) {
                return;
            }

            view.onBindCardSuccess(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchBindCard(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onBindCardError(errorCode, error);
        }
    }

    public interface BindCardView {
        void onBankInfoLoaded(BankInfo info);

        void onBankInfoError(String errorCode, String error);

        void onRealNameLoaded(BankInfo info);

        void onRealNameError(String errorCode, String error);

        void onRechargeSuccess(String data);

        void onRechargeError(String errorCode, String error);

        void onBindCardSuccess(String data);

        void onBindCardError(String errorCode, String error);
    }
}
