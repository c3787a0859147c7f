package app.view;

/**
 * Share outcome callbacks. The error method takes the message before the code.
 */
public interface ShareView {

    //展示分享成功
    void showShareSuccess(String message);

    //显示分享失败
    void showShareError(String errorMessage, String errorCode);
}
