/*
 * Presenter contract for bank name, branch and card loads, each tagged with a request type, plus
 * card info updates.
 */
package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

public interface WithdrawView<V> extends Presenter<V> {

    //加载银行卡列表
    void loadBankList(String presetName, int requestType);

    //加载分行信息
    void loadBranches(String province, String city, String presetCityName, int requestType);

    //更新卡信息
    void updateCardInfo(WithdrawInfo withdrawInfo);

    //加载卡片列表
    void loadCards(int requestType);
}
