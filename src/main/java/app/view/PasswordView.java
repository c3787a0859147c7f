package app.view;

/**
 * Outcomes for checking and setting a password. Both error methods take the message first.
 */
public interface PasswordView {

    void showReceived(String redPacketId, String amount);

    void showAvgPacketOver();

    void showRandPacketOver();

    void showReceiveError(String code, String message);
}
