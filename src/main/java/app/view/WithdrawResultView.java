package app.view;

/**
 * Result of a withdrawal.
 */
public interface WithdrawResultView {

    void onWithdrawSucceeded();

    void onWithdrawFailed(String code, String message);
}
