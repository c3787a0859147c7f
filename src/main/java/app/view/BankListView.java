/*
 * Results of bank data loads: bank names, branches with the common prefix removed, the user's
 * cards, load errors and card update results.
 */
package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

public interface BankListView {

    //显示银行卡列表
    void showBankList(ArrayList<BankInfo> bankList);

    //显示分支列表
    void showBranches(ArrayList<BankInfo> bankList, String presetCityName);

    //显示卡片列表
    void showCardList(ArrayList<BankInfo> cardList);

    //显示错误信息
    void showError(String errorCode, String errorMessage);

    //显示更新成功提示
    void showUpdateSuccess();

    //显示更新失败提示
    void showUpdateError(String errorMessage, String errorCode);
}
