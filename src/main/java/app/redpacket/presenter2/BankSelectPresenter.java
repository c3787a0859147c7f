/*
 * Drives a card selection screen through an owned BankCardManagePresenter. Card list loading and
 * card removal are forwarded to it, and its results are passed on to the attached BankSelectView.
 * It registers itself as that presenter's view when built, and detaching it also detaches the
 * inner presenter.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.BankCardManagePresenter;
import app.view.BankCardListPresenterView;
import app.view.BankSelectView;
import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

public class BankSelectPresenter extends BasePresenter<BankSelectView> implements BankCardManagePresenter.CardManageView,
        BankCardListPresenterView<BankSelectView> {

    private BankCardManagePresenter cardManagePresenter = new BankCardManagePresenter();

    public BankSelectPresenter() {
        cardManagePresenter.attachView(this);
    }

    @Override
    public void loadCardList() {
        cardManagePresenter.loadCardList();
    }

    //展示银行卡信息
    @Override
    public void onCardsLoaded(ArrayList<BankInfo> bankList) {
        mView.showCards(bankList);
    }

    //加载银行卡列表信息错误
    @Override
    public void onCardsLoadError(String errorCode, String errorMessage) {
        mView.showCardsLoadError(errorCode, errorMessage);
    }

    @Override
    public void removeCard(String cardId) {
        cardManagePresenter.removeCard(cardId);
    }

    //删除银行卡成功
    @Override
    public void onRemoveCardSuccess(String cardId) {
        // The removed card id is not passed on, so the view only learns that the removal
        // succeeded.
        mView.showRemoveCardSuccess();
    }

    //删除银行卡失败
    @Override
    public void onRemoveCardError(String errorCode, String errorMessage) {
        mView.showRemoveCardError(errorCode, errorMessage);
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The inner presenter is detached whatever the flag is.
        cardManagePresenter.detachView();
    }

}
