package rp.core.ui.callback;

/**
 * Asked to reload the wallet balance after a recharge or a withdrawal.
 */
public interface RefreshCallback {
    void refreshBalance();
}
