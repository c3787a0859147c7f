/*
 * Result of receiving a red packet, or its error code and message.
 */
package app.view;

public interface ReceiveResultView {

    //显示信息
    void showInfo(String ID, String MyAmount, String LandingPage);

    //展示信息
    void showMessage(String errorCode, String errorMessage);
}
