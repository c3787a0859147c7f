/*
 * Handles real-name card binding in two steps. requestBindCard posts the card and identity fields;
 * verifyBindCard then posts the same fields plus a BillRef and an SMS code taken from the same
 * BankInfo. The presenter keeps no state between the steps, so the caller must fill billRef and
 * smsCode on the BankInfo before verifying. updateSettings refreshes settings without telling the
 * view. Results that arrive after detachView are ignored.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.BindCardHelper;
import app.redpacket.api.BindVerifyHelper;
import app.redpacket.api.RpSettingHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.HashMap;

public class RealNamePresenter extends BasePresenter<RealNamePresenter.RealNameView> {

    /**
     * Logs before sending. Because no callback is set, neither success nor failure reaches the
     * view.
     */
    public void updateSettings() {
        Logger.log("PhoneCaptchaModel", "update setting");
        // fire-and-forget request, no callback attached
        RpSettingHelper helper = new RpSettingHelper();
        helper.get("https://rpv2.easemob.com/api/hongbao/settings");
    }

    /**
     * Posts the same four fields to the same endpoint as BindCardPresenter.requestBindCard, but
     * reports through RealNameView.
     */
    public void requestBindCard(BankInfo bankInfo) {
        BaseJsonObjectHelper<String> helper = new BindCardHelper();
        helper.setCallback(new BindCardRequestCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/bindcard-request", params);
    }

    /**
     * BillRef and Captcha are read from bankInfo.billRef and bankInfo.smsCode. If those were not
     * set before the call, whatever they hold is sent as is.
     */
    public void verifyBindCard(BankInfo bankInfo) {
        BaseJsonObjectHelper<String> helper = new BindVerifyHelper();
        helper.setCallback(new BindCardVerifyCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);
        params.put("BillRef", bankInfo.billRef);
        params.put("Captcha", bankInfo.smsCode);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/bindcard-verify", params);
    }

    /**
     * Forwards the request response string to onBindCardRequested, or the error to
     * onBindCardRequestError.
     */
    private class BindCardRequestCallback implements Callback<String> {

        public void dispatchRequested(String data) {
            if (isDetached()) {
                return;
            }

            view.onBindCardRequested(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchRequested(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onBindCardRequestError(errorCode, error);
        }
    }

    /**
     * Same pattern for the verify step, ending at onBindCardVerified or onBindCardVerifyError.
     */
    private class BindCardVerifyCallback implements Callback<String> {

        public void dispatchVerified(String data) {
            if (isDetached()) {
                return;
            }

            view.onBindCardVerified(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchVerified(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onBindCardVerifyError(errorCode, error);
        }
    }

    public interface RealNameView {
        void onBindCardRequested(String data);

        void onBindCardRequestError(String errorCode, String error);

        void onBindCardVerified(String data);

        void onBindCardVerifyError(String errorCode, String error);
    }
}
