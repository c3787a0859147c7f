/*
 * Links the sign refresh step to the token request. Refreshed TokenData is marked autoRegister "1"
 * and passed to requestToken with the same callback. A refresh failure is reported to the caller
 * with the code "Refresh Sign Error".
 */
package redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.easemob.redpacketsdk.bean.TokenData;

class SignRefreshHandler implements Callback<TokenData> {
    final TokenCallback callback;
    final RedPacketClient client;

    SignRefreshHandler(RedPacketClient app,TokenCallback tck) {
        client = app;
        callback = tck;
    }

    @Override
    public void onSuccess(final TokenData data) {
        Logger.log("RedPacket", "Refresh Sign Success TokenData : " + data.toString());
        data.autoRegister="1";
        client.requestToken(data, callback);
    }


    @Override
    public void onError(String error, String msg) {
        callback.onError("Refresh Sign Error", msg);
        Logger.log("RedPacket", "Refresh Sign Error :" + msg);
    }
}
