package app.view;

/**
 * Outcomes for checking and setting a password. Both error methods take the message first.
 */
public interface PasswordView {

    //显示密码正确
    void showPasswordChecked();

    //显示密码设置成功信息
    void showPasswordSuccess();

    //显示校验密码错误信息
    void showCheckPasswordError(String errorMessage, String errorCode);

    //显示密码设置错误信息
    void showSetPasswordError(String errorMessage, String errorCode);
}
