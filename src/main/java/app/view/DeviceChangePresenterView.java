/*
 * Presenter contract to request a device change and then verify it.
 */
package app.view;

import app.presenter.Presenter;

public interface DeviceChangePresenterView<V> extends Presenter<V> {

    //请求设备更换
    void requestDeviceChange();

    //验证设备
    void verifyDevice(String token, String verifyCode);
}
