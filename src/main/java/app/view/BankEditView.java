package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Presenter contract that loads bank edit data and reports edit results.
 */
public interface BankEditView<V> extends Presenter<V> {

    //加载银行编辑信息
    void loadCards();

    //显示编辑信息
    void bindCard(BankInfo bankInfo);

    //显示编辑成功信息
    void unbindCard(BankInfo bankInfo);
}
