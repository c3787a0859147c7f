/*
 * Sends payment-password requests to the red packet server and passes the results to a PayPwdView.
 * resetPayPassword posts an SMS code and a payPassword with a PayPwdCallback. That callback's
 * success and error paths each check isDetached() before calling the inherited view.
 * updateSettings only issues a settings GET and attaches no callback.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.RpSettingHelper;
import app.redpacket.api.SetPayPwdHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.HashMap;

import redpacket.api.Callback;

public class PayPwdPresenter extends BasePresenter<PayPwdPresenter.PayPwdView> {

    public void updateSettings() {
        Logger.log("SetPayPwdModel", "update setting");
        RpSettingHelper helper = new RpSettingHelper();
        helper.get("https://rpv2.easemob.com/api/hongbao/settings");
    }

    /**
     * Only smsCode and payPassword are read from the BankInfo; they become the form fields Captcha
     * and PayPwd, and no other BankInfo field is sent.
     */
    public void resetPayPassword(BankInfo data) {
        BaseJsonObjectHelper<String> helper = new SetPayPwdHelper();
        helper.setCallback(new PayPwdCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Captcha", data.smsCode);
        params.put("PayPwd", data.payPassword);

        helper.post("https://rpv2.easemob.com/api/hongbao/payment/reset-paypwd", params);
    }

    public interface PayPwdView {

        void onPasswordReset(String data);

        void onPasswordResetFailed(String code, String message);

    }

    /**
     * This is an inner, non-static class, so it reaches the enclosing presenter's view and
     * isDetached(). The response string is handed to the view unchanged.
     */
    public class PayPwdCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            PayPwdPresenter.this.view.onPasswordResetFailed(code, error);
        }

        public void handleSuccess(String data) {
            if (isDetached()) return;

            PayPwdPresenter.this.view.onPasswordReset(data);
        }

    }

}
