/*
 * Device change results: the outcomes of the request and of the verification, each as a success or
 * an error.
 */
package app.view;

public interface MessageView {

    //显示验证成功
    void showVerifySuccess();

    //显示请求成功
    void showRequestSuccess(String message);

    //显示请求错误
    void showRequestError(String errorMessage, String errorCode);

    //显示验证错误
    void showVerifyError(String errorMessage, String errorCode);
}
