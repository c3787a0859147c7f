package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Presenter contract of setting the pay password: submit the new password with the SMS code,
 * then refresh the settings.
 */
public interface SetPayPasswordPresenterView<V> extends Presenter<V> {

    //显示银行信息
    void submitBankInfo(BankInfo bankInfo);

    //加载银行卡
    void onBankAccepted();
}
