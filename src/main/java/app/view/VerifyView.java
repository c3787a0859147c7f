package app.view;

/**
 * Verification outcome callbacks. The error method takes the message first, then the code.
 */
public interface VerifyView {

    //显示验证成功界面
    void showVerifySuccess();

    //显示验证错误信息
    void showVerifyError(String errorMessage, String errorCode);
}
