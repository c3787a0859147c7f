/*
 * Submits a withdrawal with an amount, card ID and payment password. It routes the String result,
 * or the error code and message, to a WithdrawView. The callback skips the view once isDetached
 * reports true.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import app.redpacket.api.WithdrawHelper;
import redpacket.api.Callback;
import redpacket.request.base.BaseJsonObjectHelper;

import java.util.HashMap;

public class WithdrawSubmitPresenter extends BasePresenter<WithdrawSubmitPresenter.WithdrawView> {

    public void withdraw(String cardId, String password, String money) {
        BaseJsonObjectHelper<String> baseJsonObjectHelper = new WithdrawHelper();
        baseJsonObjectHelper.setCallback(new WithdrawCallback());
        // The keys Amount, CardId and PayPwd name the request fields. money is sent as the string
        // given, with no parsing here.
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);
        params.put("CardId", cardId);
        params.put("PayPwd", password);
        baseJsonObjectHelper.post("https://rpv2.redpacket.example/api/hongbao/payment/withdraw", params);
    }

    public class WithdrawCallback implements Callback {

        @Override
        public void onError(String errorCode, String errorMsg) {
            if (isDetached()) {
                return;
            }

            view.showWithdrawError(errorCode, errorMsg);
        }

        @Override
        public void onSuccess(Object result) {
            // The cast relies on WithdrawHelper being assignable to a BaseJsonObjectHelper of
            // String.
            handleWithdrawResult((String) result);
        }

        public void handleWithdrawResult(String result) {
            if (isDetached()) {
                return;
            }

            view.showWithdrawSuccess(result);
        }
    }

    public interface WithdrawView {

        void showWithdrawError(String errorCode, String errorMsg);

        void showWithdrawSuccess(String result);
    }
}
