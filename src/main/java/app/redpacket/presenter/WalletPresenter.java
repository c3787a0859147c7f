/*
 * Loads wallet information and passes it to a WalletView. queryWallet issues a GET, and
 * PayInfoHelper's result reaches WalletCallback. WalletCallback calls onWalletLoaded or
 * onWalletFailed and does nothing once the presenter is detached.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.PayInfoHelper;

import com.easemob.redpacketsdk.bean.PayInfo;

import redpacket.api.Callback;

public class WalletPresenter extends BasePresenter<WalletPresenter.WalletView> {

    public void queryWallet() {
        BaseJsonObjectHelper<PayInfo> helper = new PayInfoHelper();
        helper.setCallback(new WalletCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/wallet");
    }

    public interface WalletView {

        void onWalletLoaded(PayInfo data);

        void onWalletFailed(String code, String message);

    }

    /**
     * As an inner class, it uses the enclosing presenter's view. The PayInfo is passed on without
     * inspection.
     */
    public class WalletCallback implements Callback<PayInfo> {

        @Override
        public void onSuccess(PayInfo data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onWalletFailed(code, error);
        }

        public void handleSuccess(PayInfo data) {
            if (isDetached()) return;

            view.onWalletLoaded(data);
        }

    }

}
