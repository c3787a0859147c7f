/*
 * Runs a two-step device change. requestDeviceChange asks the server to start the change and hands
 * the returned billRef to the view; verifyDevice then posts the user's code together with a
 * billRef. The presenter does not keep the billRef itself, so the view must hold it between the
 * two calls. Both callbacks skip the view once detachView has run.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.SendSmsHelper;
import app.redpacket.api.VerifySmsHelper;
import redpacket.request.base.BaseJsonObjectHelper;

import java.util.HashMap;
import java.util.Map;

public class DeviceChangePresenter extends BasePresenter<DeviceChangePresenter.DeviceChangeView> {

    /**
     * Captcha and BillRef are sent as given. Success only triggers onVerifySuccess, and the
     * response string is discarded.
     */
    public void verifyDevice(String verifyCode, String billRef) {
        BaseJsonObjectHelper<String> helper = new VerifySmsHelper();
        helper.setCallback(new DeviceVerifyCallback());
        Map<String, String> params = new HashMap<>();
        params.put("Captcha", verifyCode);
        params.put("BillRef", billRef);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/change-device-verify", params);
    }

    /**
     * Passes null as the parameter map; the response is parsed as a string-to-string map.
     */
    public void requestDeviceChange() {
        BaseJsonObjectHelper<HashMap<String, String>> helper = new SendSmsHelper();
        helper.setCallback(new DeviceRequestCallback());
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/change-device-request", null);
    }

    public class DeviceVerifyCallback implements Callback<String> {

        public void dispatchVerify(String data) {
            if (isDetached()) {
                return;
            }

            view.onVerifySuccess();
        }

        @Override
        public void onSuccess(String status) {
            dispatchVerify(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onVerifyError(errorCode, error);
        }
    }

    public class DeviceRequestCallback implements Callback<HashMap<String, String>> {

        public void dispatchRequest(HashMap<String, String> data) {
            if (isDetached()) {
                return;
            }

            // Only the billRef entry is read. If the map lacks that key, HashMap.get returns null,
            // and that null reaches onRequestSuccess.
            String billRef = data.get("billRef");
            view.onRequestSuccess(billRef);
        }

        @Override
        public void onSuccess(HashMap<String, String> status) {
            dispatchRequest(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onRequestError(errorCode, error);
        }
    }

    public interface DeviceChangeView {
        void onVerifySuccess();

        void onVerifyError(String errorCode, String error);

        void onRequestSuccess(String data);

        void onRequestError(String errorCode, String error);
    }
}
