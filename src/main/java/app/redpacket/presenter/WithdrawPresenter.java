/*
 * Loads what a withdrawal screen needs: the withdrawal card and the available balance, both parsed
 * as WithdrawInfo. The two requests share no state and use separate callbacks, so they can be sent
 * in any order or together, and each result arrives on its own view method. Responses after
 * detachView are dropped.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.CardInfoHelper;
import app.redpacket.api.ChangeBalanceHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

public class WithdrawPresenter extends BasePresenter<WithdrawPresenter.WithdrawView> {

    /**
     * GET without parameters; the card's WithdrawInfo goes to onCardLoaded, and failures go to
     * onCardError.
     */
    public void loadWithdrawCard() {
        BaseJsonObjectHelper<WithdrawInfo> helper = new CardInfoHelper();
        helper.setCallback(new CardCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/payment/card");
    }

    /**
     * Separate GET for the balance; its WithdrawInfo goes to onMoneyLoaded, and failures go to
     * onMoneyError.
     */
    public void loadWithdrawMoney() {
        BaseJsonObjectHelper<WithdrawInfo> helper = new ChangeBalanceHelper();
        helper.setCallback(new MoneyCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/payment/money");
    }

    /**
     * Inner class bound to this presenter, so it sees whichever view is attached when the response
     * arrives.
     */
    public class CardCallback implements Callback<WithdrawInfo> {

        public void dispatchCard(WithdrawInfo info) {
            if (isDetached()) {
                return;
            }

            view.onCardLoaded(info);
        }

        @Override
        public void onSuccess(WithdrawInfo status) {
            dispatchCard(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onCardError(errorCode, error);
        }
    }

    /**
     * Same guard-then-forward pattern for the balance request.
     */
    public class MoneyCallback implements Callback<WithdrawInfo> {

        public void dispatchMoney(WithdrawInfo info) {
            if (isDetached()) {
                return;
            }

            view.onMoneyLoaded(info);
        }

        @Override
        public void onSuccess(WithdrawInfo status) {
            dispatchMoney(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onMoneyError(errorCode, error);
        }
    }

    public interface WithdrawView {
        void onCardLoaded(WithdrawInfo info);

        void onCardError(String errorCode, String error);

        void onMoneyLoaded(WithdrawInfo info);

        void onMoneyError(String errorCode, String error);
    }
}
