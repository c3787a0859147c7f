/*
 * Uploads a log text and reports the outcome to a LogView. The callback forwards the server's
 * reply string or the error, and does nothing once the view is detached.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.UploadLogHelper;
import redpacket.request.base.BaseJsonObjectHelper;

public class LogPresenter extends BasePresenter<LogPresenter.LogView> {

    /**
     * Sends the text through requestString instead of a parameter map, as reportEvent in
     * RedPacketReceivePresenter also does.
     */
    public void reportLog(String log) {
        BaseJsonObjectHelper<String> helper = new UploadLogHelper();
        helper.setCallback(new LogCallback());
        helper.requestString("https://rpv2.easemob.com/log", log);
    }

    public class LogCallback implements Callback<String> {

        public void dispatchLog(String data) {
            if (isDetached()) {
                return;
            }

            view.onLogSuccess(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchLog(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onLogError(errorCode, error);
        }
    }

    public interface LogView {
        void onLogSuccess(String data);

        void onLogError(String errorCode, String error);
    }
}
