/*
 * Receives the result of the settings refresh started by updateSettings. Success passes
 * onSettingsLoaded on to the token callback, but errors are only logged and never reach the
 * caller.
 */
package redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.view.SettingsRefreshView;

class SettingsHandler implements SettingsRefreshView {
    final RedPacketClient client;
    final TokenCallback callback;

    SettingsHandler(RedPacketClient appClient, TokenCallback tck) {
        client = appClient;
        callback = tck;
    }

    @Override
    public void showWalletUpdated() {
        callback.onSettingsLoaded();
    }

    @Override
    public void showWalletError(String error, String msg) {
        Logger.log("RedPacket", "init setting error :" + msg);
    }
}
