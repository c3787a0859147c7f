package app.view;

/**
 * Registration outcome callbacks. The error method takes the message first, then the code.
 */
public interface RegisterView {

    void showWalletUpdated();

    void showWalletError(String code, String message);
}
