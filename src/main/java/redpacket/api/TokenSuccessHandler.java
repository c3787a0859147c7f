/*
 * Handles the token reply for the sign route, which is reached through SignRefreshHandler. On
 * success it stores the token and the data's appUserId whatever the authMethod, signals
 * onTokenReady, then starts a settings refresh. Errors reach only the TokenCallback, not the
 * client's ResultCallback.
 */
package redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;
import app.view.SignTokenView;

import com.easemob.redpacketsdk.bean.TokenData;

class TokenSuccessHandler implements SignTokenView {
    final TokenCallback callback;
    final RedPacketClient client;
    final TokenData tokenData;

    TokenSuccessHandler(RedPacketClient app,TokenData token, TokenCallback tck) {
        client = app;
        tokenData=token;
        callback = tck;
    }

    @Override
    public void showTokenError(String error, String msg) {
        callback.onError(error,msg);
        Logger.log("RedPacket", "Request RPToken Error :" + msg);
    }

    @Override
    public void showTokenMessage(String data) {
        Logger.log("RedPacket", "Request RPToken Success");
        PrefStore.getInstance().setLmToken(data);
        PrefStore.getInstance().setAppUserId(tokenData.appUserId);
        callback.onTokenReady();
        client.updateSettings(callback);
    }
}
