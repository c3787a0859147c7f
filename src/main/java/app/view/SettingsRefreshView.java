package app.view;

/**
 * Result of the settings refresh.
 */
public interface SettingsRefreshView {

    void showWalletUpdated();

    void showWalletError(String code, String message);
}
