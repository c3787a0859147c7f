package app.view;

/**
 * Result of the settings refresh.
 */
public interface RegisterView {

    void showWalletUpdated();

    void showWalletError(String code, String message);
}
