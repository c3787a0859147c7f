/*
 * Drives the bank card screen by wrapping a BindCardPresenter. It registers itself as that
 * presenter's view, forwards card lookup, real-name loading, recharge and binding requests to it,
 * and turns each callback into a call on the attached BankDetailView. Results reach the view only
 * through mView, so attach must run before any request is made. The BankInfo given to
 * requestRecharge is kept until the recharge succeeds, and the returned bill reference is then
 * added to it.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.BindCardPresenter;
import app.view.BankDetailView;
import app.view.BankInfoView;
import com.easemob.redpacketsdk.bean.BankInfo;

public class BankInfoPresenter extends BasePresenter<BankDetailView> implements BindCardPresenter.BindCardView,
        BankInfoView<BankDetailView> {

    private BindCardPresenter bindCardPresenter = new BindCardPresenter();
    private BankInfo bankInfo;

    public BankInfoPresenter() {
        // Makes this object the receiver of the inner presenter's results.
        bindCardPresenter.attachView(this);
    }

    @Override
    public void queryBankInfo(String bankCardNumber) {
        bindCardPresenter.queryBankInfo(bankCardNumber);
    }

    //银行卡信息
    @Override
    public void onBankInfoLoaded(BankInfo bankInfo) {
        // Only the bank name and the card number length reach the view.
        mView.showBankInfo(bankInfo.bankName, bankInfo.cardNoLength);

    }

    //银行卡信息
    @Override
    public void onBankInfoError(String errorCode, String errorMessage) {
        mView.showBankInfoError(errorCode, errorMessage);
    }

    @Override
    public void requestRecharge(BankInfo bankInfo, String verifyCode) {
        // Kept so that the success callback can add the bill reference to this same object.
        // onRechargeSuccess reads it without a check, so a recharge must be requested before that
        // callback runs.
        this.bankInfo = bankInfo;
        bindCardPresenter.requestRecharge(bankInfo, verifyCode);
    }

    //实名信息
    @Override
    public void onRealNameLoaded(BankInfo bankInfo) {
        mView.showRealName(bankInfo.realName, bankInfo.IDNo);
    }

    //实名错误信息
    @Override
    public void onRealNameError(String errorCode, String errorMessage) {
        mView.showRealNameError(errorCode, errorMessage);
    }

    //充值成功
    @Override
    public void onRechargeSuccess(String billRef) {
        bankInfo.billRef = billRef;
        mView.showRechargeSuccess(bankInfo);
    }

    //充值错误信息
    @Override
    public void onRechargeError(String errorCode, String errorMessage) {
        mView.showRechargeError(errorCode, errorMessage);
    }


    @Override
    public void requestBindCard(BankInfo bankInfo) {
        bindCardPresenter.requestBindCard(bankInfo);
    }

    //绑定成功
    @Override
    public void onBindCardSuccess(String message) {
        mView.showBindCardSuccess(message);
    }

    //绑定错误信息
    @Override
    public void onBindCardError(String errorCode, String errorMessage) {
        mView.showBindCardError(errorCode, errorMessage);
    }


    @Override
    public void loadRealNameInfo() {
        bindCardPresenter.loadRealNameInfo();
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        bindCardPresenter.detachView();
    }

}
