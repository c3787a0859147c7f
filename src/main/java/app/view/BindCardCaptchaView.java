package app.view;

/**
 * Steps of binding a card on the SMS screen: the code sent, the card verified, or their errors.
 */
public interface BindCardCaptchaView {

    void showBindCardRequested(String billRef);

    void showBindCardVerified(String billRef);

    void showBindCardRequestError(String code, String message);

    void showBindCardVerifyError(String code, String message);
}
