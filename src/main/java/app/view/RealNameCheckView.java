package app.view;

/**
 * Results of the real-name check: the stored name and ID number, and the ID photo upload.
 */
public interface RealNameCheckView {

    void onRealNameLoaded(String realName, String idCardNo);

    void onBankInfoError(String code, String message);

    void onIdPhotoUploaded(String message);

    void onUploadError(String code, String message);
}
