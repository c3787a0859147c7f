/*
 * Card selection screen callbacks: the loaded cards, removal success, and errors for loading and
 * for removal.
 */
package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

public interface BankSelectView {

    //显示删除卡成功提示
    void showRemoveCardSuccess();

    //显示卡片列表
    void showCards(ArrayList<BankInfo> bankList);

    //显示删除卡失败提示
    void showRemoveCardError(String errorMessage, String errorCode);

    //显示加载卡错误信息
    void showCardsLoadError(String errorMessage, String errorCode);
}
