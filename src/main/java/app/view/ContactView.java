package app.view;

/**
 * Contact callbacks. Each of the three error methods takes the message, then the code.
 */
public interface ContactView {

    //显示联系人
    void showContactList(String message);

    //显示上传联系人失败的错误状态
    void showContactSaveError(String errorMessage, String errorCode);

    //显示添加联系人失败的错误状态
    void showContactAddError(String errorMessage, String errorCode);

    //显示联系人错误状态
    void showContactError(String errorMessage, String errorCode);
}
