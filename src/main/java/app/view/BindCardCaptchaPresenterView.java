package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Presenter contract of the SMS step of binding a card: load the cards, bind or unbind one.
 */
public interface BindCardCaptchaPresenterView<V> extends Presenter<V> {

    //加载银行编辑信息
    void loadCards();

    //显示编辑信息
    void bindCard(BankInfo bankInfo);

    //显示编辑成功信息
    void unbindCard(BankInfo bankInfo);
}
