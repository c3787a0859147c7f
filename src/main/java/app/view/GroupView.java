package app.view;

/**
 * Group list callbacks. The error method takes the code first, then the message.
 */
public interface GroupView {

    //显示群组列表
    void showGroupSuccess(String message);

    //显示群组错误信息
    void showGroupError(String errorCode, String errorMessage);
}
