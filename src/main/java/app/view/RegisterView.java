package app.view;

/**
 * Registration outcome callbacks. The error method takes the message first, then the code.
 */
public interface RegisterView {

    //显示注册成功信息
    void showRegisterSuccess();

    //显示注册失败信息
    void showRegisterError(String errorMessage, String errorCode);
}
