/*
 * Forwards wallet refreshes to a SettingsPresenter it owns, with itself attached as that
 * presenter's view. refresh asks for updated settings. A loaded result only tells the
 * SettingsRefreshView the wallet changed, without passing the data on. A failure passes code and
 * error through, and detachView releases both presenters.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.SettingsPresenter;
import app.redpacket.presenter.SettingsPresenter.SettingsView;
import app.view.SettingsRefreshView;
import app.view.WalletView;

public class WalletPresenter extends BasePresenter<SettingsRefreshView> implements SettingsView, WalletView<SettingsRefreshView> {

    private SettingsPresenter walletManager;

    public WalletPresenter() {
        walletManager = new SettingsPresenter();

        walletManager.attachView(this);
    }

    public void refresh() {
        walletManager.updateSettings();
    }

    @Override
    public void onSettingsLoaded(String[] data) {
        mView.showWalletUpdated();
    }

    @Override
    public void onSettingsFailed(String code, String error) {
        mView.showWalletError(code, error);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        walletManager.detachView();
    }
}
