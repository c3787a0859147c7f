package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Add card callbacks. Error methods vary: some pair a code with a message, some take only a
 * message, and some take an int codeType first.
 */
public interface BankAddView {

    //显示添加银行卡信息
    void showAddInfo(String billRef);

    //显示添加失败信息
    void showAddFailure(String errorMessage, String errorCode);

    //显示添加成功
    void showAddSuccess(String message);

    //显示添加状态
    void showAddStatus(String statusMessage, String errorMessage);

    //显示添加错误信息
    void showAddError(String errorMessage);

    //显示添加银行卡错误码
    void showAddBankCodeError(int codeType, String errorMessage);

    //显示是否已添加银行卡
    void showBankAdded(BankInfo bankInfo);

    //显示银行卡错误码信息
    void showBankCodeMessage(int codeType, String location);

    //显示添加银行卡错误信息
    void showAddBankError(String errorMessage, String errorCode);

    //显示银行卡错误码错误信息
    void showBankCodeError(int codeType, String errorMessage);
}
