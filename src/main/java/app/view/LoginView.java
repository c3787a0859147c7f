package app.view;

/**
 * Login outcome callbacks. The error method takes the message before the code.
 */
public interface LoginView {

    //显示登录成功界面
    void showLoginSuccess();

    //显示登录失败信息
    void showLoginError(String errorMessage, String errorCode);
}
