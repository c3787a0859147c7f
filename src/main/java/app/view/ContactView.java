package app.view;

/**
 * Contact callbacks. Each of the three error methods takes the message, then the code.
 */
public interface ContactView {

    void onRealNameLoaded(String realName, String idCardNo);

    void onBankInfoError(String code, String message);

    void onIdPhotoUploaded(String message);

    void onUploadError(String code, String message);
}
