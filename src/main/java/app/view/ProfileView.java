package app.view;

/**
 * Profile callbacks. Upload success passes the image URL as a string.
 */
public interface ProfileView {

    //显示用户信息加载
    void showProfileLoaded(String userAccount);

    //显示用户信息错误提示
    void showProfileError(String errorMessage, String errorCode);

    //显示上传用户成功提示
    void showProfileSuccess(String imgUrl);

    //显示上传用户错误提示
    void showUploadError(String errorMessage, String errorCode);
}
