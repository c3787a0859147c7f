package app.view;

/**
 * Verification outcome callbacks. The error method takes the message first, then the code.
 */
public interface VerifyView {

    void onWithdrawSucceeded();

    void onWithdrawFailed(String code, String message);
}
