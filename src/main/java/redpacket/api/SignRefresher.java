/*
 * Hook supplied by the app that produces fresh sign TokenData for a token request.
 */
package redpacket.api;

import com.easemob.redpacketsdk.bean.TokenData;

public interface SignRefresher {
    void refreshSign(Callback<TokenData> callback);
}
