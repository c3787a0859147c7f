package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.view.WithdrawBalanceView;
import app.view.WithdrawDetailView;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

/**
 * Loads the balance and the withdraw readiness through an owned WithdrawPresenter from the
 * presenter package, and reports the results to the attached WithdrawDetailView. getBalance leads
 * to onMoneyLoaded, which shows the balance and the full info. loadWithdrawDetail leads to
 * onCardLoaded, which checks the pay password and the card binding.
 */
public class WithdrawBalancePresenter extends BasePresenter<WithdrawDetailView> implements
        app.redpacket.presenter.WithdrawPresenter.WithdrawView, WithdrawBalanceView<WithdrawDetailView> {

    private app.redpacket.presenter.WithdrawPresenter withdrawPresenter = new app.redpacket.presenter.WithdrawPresenter();

    public WithdrawBalancePresenter() {
        withdrawPresenter.attachView(this);
    }

    @Override
    public void onMoneyError(String errorCode, String errorMessage) {
        mView.showMoneyError(errorCode, errorMessage);
    }

    @Override
    public void onMoneyLoaded(WithdrawInfo withdrawInfo) {
        mView.showBalance(withdrawInfo.balance);
        mView.showWithdrawInfo(withdrawInfo);
    }

    @Override
    public void onCardLoaded(WithdrawInfo withdrawInfo) {
        // With a pay password and isBindCard 1, the info goes to showWithdrawReady. Otherwise a
        // status code is shown: neither set gives 9, no card gives 2, and no password gives 8.
        // Values of isBindCard other than 0 and 1 show nothing.
        if (withdrawInfo.isPayPwd && withdrawInfo.isBindCard == 1) {
            mView.showWithdrawReady(withdrawInfo);

        } else if (!withdrawInfo.isPayPwd && withdrawInfo.isBindCard == 0) {
            mView.showCheckStatus(9);

        } else if (withdrawInfo.isBindCard == 0 && withdrawInfo.isPayPwd) {
            mView.showCheckStatus(2);

        } else if (withdrawInfo.isBindCard == 1 && !withdrawInfo.isPayPwd) {
            mView.showCheckStatus(8);
        }
    }

    @Override
    public void onCardError(String errorCode, String errorMessage) {
        mView.showCardError(errorCode, errorMessage);
    }

    @Override
    public void loadWithdrawDetail() {
        withdrawPresenter.loadWithdrawCard();
    }

    @Override
    public void getBalance() {
        withdrawPresenter.loadWithdrawMoney();
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        withdrawPresenter.detachView();
    }
}
