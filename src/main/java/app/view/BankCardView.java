package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Presenter contract that also exposes loadBankCards. V is the attached view type.
 */
public interface BankCardView<V> extends Presenter<V> {

    //显示银行信息
    void submitBankInfo(BankInfo bankInfo);

    //加载银行卡
    void onBankAccepted();
}
