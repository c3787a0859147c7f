package app.view;

/**
 * Pay-password reset outcome: the reset went through, or the server's code and message.
 */
public interface SetPayPasswordView {

    void showNoBankCard();

    void showBankMessage(String code, String message);
}
