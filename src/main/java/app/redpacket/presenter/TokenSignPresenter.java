/*
 * Posts a sign request built from TokenData and reports the resulting string to a TokenSignView.
 * requestSignToken hands the form map from RedPacketApi.getSignParams to the helper.
 * TokenSignCallback then forwards success or failure unless isDetached() is true.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import app.redpacket.api.AuthTokenHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import app.util.RedPacketApi;

import com.easemob.redpacketsdk.bean.TokenData;

import redpacket.api.Callback;

public class TokenSignPresenter extends BasePresenter<TokenSignPresenter.TokenSignView> {

    public void requestSignToken(TokenData data) {
        BaseJsonObjectHelper<String> helper = new AuthTokenHelper();
        helper.setCallback(new TokenSignCallback());

        helper.post("https://rpv2.easemob.com/token/sign", RedPacketApi.getInstance().getSignParams(data));
    }

    public interface TokenSignView {

        void onSignSucceeded(String data);

        void onSignFailed(String code, String message);

    }

    public class TokenSignCallback implements Callback<String> {

        @Override
        public void onSuccess(String data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onSignFailed(code, error);
        }

        /**
         * The string from the helper is passed to onSignSucceeded unchanged; no parsing or storage
         * happens here.
         */
        public void handleSuccess(String token) {
            if (isDetached()) return;

            view.onSignSucceeded(token);
        }

    }

}
