package app.view;

/**
 * Profile callbacks. Upload success passes the image URL as a string.
 */
public interface ProfileView {

    void showBindCardRequested(String billRef);

    void showBindCardVerified(String billRef);

    void showBindCardRequestError(String code, String message);

    void showBindCardVerifyError(String code, String message);
}
