/*
 * Runs the device change flow through an owned DeviceChangePresenter. requestDeviceChange starts
 * the flow, and verifyDevice submits a token together with a verify code. The success or error of
 * each step comes back here and is shown on the attached MessageView. Detaching this presenter
 * detaches the inner one too.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.DeviceChangePresenter;
import app.view.MessageView;
import app.view.DeviceChangePresenterView;

public class SettingPresenter extends BasePresenter<MessageView> implements DeviceChangePresenter.DeviceChangeView,
        DeviceChangePresenterView<MessageView> {

    private DeviceChangePresenter deviceChangePresenter = new DeviceChangePresenter();

    public SettingPresenter() {
        // Registers this object for the inner presenter's callbacks.
        deviceChangePresenter.attachView(this);
    }

    @Override
    public void requestDeviceChange() {
        deviceChangePresenter.requestDeviceChange();
    }

    @Override
    public void onRequestSuccess(String sendStatus) {
        // The send status string is passed through as the view's message.
        mView.showRequestSuccess(sendStatus);
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        mView.showRequestError(errorCode, errorMessage);
    }

    @Override
    public void verifyDevice(String token, String verifyCode) {
        deviceChangePresenter.verifyDevice(token, verifyCode);
    }

    @Override
    public void onVerifySuccess() {
        // A successful verification carries no data.
        mView.showVerifySuccess();
    }

    @Override
    public void onVerifyError(String errorCode, String errorMessage) {
        mView.showVerifyError(errorCode, errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        deviceChangePresenter.detachView();
    }
}
