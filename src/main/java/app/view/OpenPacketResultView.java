package app.view;

/**
 * Outcome of opening a packet: the amount received, the packet already emptied (equal or
 * lucky packet), or the server's error.
 */
public interface OpenPacketResultView {

    void showReceived(String redPacketId, String amount);

    void showAvgPacketOver();

    void showRandPacketOver();

    void showReceiveError(String code, String message);
}
