package app.view;

/**
 * Result of a withdrawal.
 */
public interface VerifyView {

    void onWithdrawSucceeded();

    void onWithdrawFailed(String code, String message);
}
