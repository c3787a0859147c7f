/*
 * Fetches red packet settings and hands them to a SettingsView as a String array, unless the
 * presenter is detached.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.RpSettingHelper;

import redpacket.api.Callback;

public class SettingsPresenter extends BasePresenter<SettingsPresenter.SettingsView> {

    public void updateSettings() {
        // The helper is held as a raw BaseJsonObjectHelper, so the compiler does not check that
        // its result type matches the String[] that SettingsCallback expects.
        BaseJsonObjectHelper helper = new RpSettingHelper();
        helper.setCallback(new SettingsCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/settings");
    }

    public interface SettingsView {

        void onSettingsLoaded(String[] data);

        void onSettingsFailed(String code, String message);

    }

    public class SettingsCallback implements Callback<String[]> {

        @Override
        public void onSuccess(String[] data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onSettingsFailed(code, error);
        }

        /**
         * The array is passed to onSettingsLoaded as received.
         */
        public void handleSuccess(String[] settings) {
            if (isDetached()) return;

            view.onSettingsLoaded(settings);
        }

    }

}
