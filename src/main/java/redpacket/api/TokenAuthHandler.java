/*
 * Handles the token reply for the EASEMOB and YTX routes. On success it caches the token and
 * records the user id that fetchToken's account check compares against. It then notifies
 * onTokenReady and the client's optional ResultCallback, and refreshes settings. A failure goes to
 * both the TokenCallback and the ResultCallback.
 */
package redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;
import app.view.ImTokenView;

import com.easemob.redpacketsdk.bean.TokenData;

class TokenAuthHandler implements ImTokenView {
    final TokenCallback callback;
    final RedPacketClient client;
    final TokenData tokenData;

    TokenAuthHandler(RedPacketClient app, TokenData token, TokenCallback tck) {
        client = app;
        tokenData = token;
        callback = tck;
    }

    @Override
    public void showTokenMessage(String data) {
        Logger.log("RedPacket", "Request RPToken Success");
        PrefStore.getInstance().setLmToken(data);
        // authMethod, set in fetchToken, picks the id to store: appUserId for EASEMOB and userName
        // for YTX. Any other value stores none.
        if (tokenData.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            PrefStore.getInstance().setAppUserId(tokenData.appUserId);
        } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
            PrefStore.getInstance().setAppUserId(tokenData.userName);
        }
        callback.onTokenReady();
        if ( client.callback != null )
            client.callback.onSuccess();
        client.updateSettings(callback);
    }

    @Override
    public void showTokenError(String error, String msg) {
        Logger.log("RedPacket", "Request RPToken Error :" + msg);
        callback.onError(error, msg);
        if ( client.callback != null )
            client.callback.onError(error,msg);
    }
}
