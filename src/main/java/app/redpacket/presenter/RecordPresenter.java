/*
 * Loads one page of records of a given type and hands the parsed response map, or the error code
 * and message, to the view. Nothing is delivered after detachView.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.PacketDetailHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import app.util.RedPacketApi;

import java.util.HashMap;

public class RecordPresenter extends BasePresenter<RecordPresenter.RecordsView> {

    /**
     * type, page and size are passed straight into getPacketDetailUrl. This method does no range
     * checks, so paging rules are whatever that URL builder and the server apply.
     */
    public void loadRecords(String type, int page, int size) {
        BaseJsonObjectHelper<HashMap<String, Object>> helper = new PacketDetailHelper();
        helper.setCallback(new RecordsCallback());
        helper.get(RedPacketApi.getInstance().getPacketDetailUrl(type, page, size));
    }

    /**
     * The map is passed on as is; its keys are not read here.
     */
    public class RecordsCallback implements Callback<HashMap<String, Object>> {

        public void dispatchRecords(HashMap<String, Object> data) {
            if (isDetached()) {
                return;
            }

            view.onRecordsLoaded(data);
        }

        @Override
        public void onSuccess(HashMap<String, Object> status) {
            dispatchRecords(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onRecordsError(errorCode, error);
        }
    }

    public interface RecordsView {
        void onRecordsLoaded(HashMap<String, Object> data);

        void onRecordsError(String errorCode, String error);
    }
}
