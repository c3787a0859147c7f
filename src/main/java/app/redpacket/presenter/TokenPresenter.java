/*
 * Requests an access token for the red packet service and reports it to a TokenView. requestToken
 * picks the token endpoint from the TokenData auth method. It then posts parameters built by
 * RedPacketApi. TokenCallback forwards the token or the error unless the presenter is detached.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.RpTokenHelper;
import app.util.RedPacketApi;

import com.easemob.redpacketsdk.bean.TokenData;

import redpacket.api.Callback;

public class TokenPresenter extends BasePresenter<TokenPresenter.TokenView> {

    public void requestToken(TokenData data) {
        BaseJsonObjectHelper<String> helper = new RpTokenHelper();
        helper.setCallback(new TokenCallback());
        // Only the two authMethod strings below choose an endpoint, and for any other value url is
        // still null when post is called. authMethod must be non-null because equals is called on
        // it.
        String url = null;
        if (data.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            url = "https://rpv2.easemob.com/token/easemob";
        } else if (data.authMethod.equals("AUTH_METHOD_YTX")) {
            url = "https://rpv2.easemob.com/token/ronglian";
        }
        helper.post(url, RedPacketApi.getInstance().getTokenParams(data));
    }

    public interface TokenView {

        void onTokenReceived(String data);

        void onTokenFailed(String code, String message);

    }

    public class TokenCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onTokenFailed(code, error);
        }

        public void handleSuccess(String token) {
            if (isDetached()) return;

            view.onTokenReceived(token);
        }

    }

}
