/*
 * Loads one page of red packet records and reports the result to a QueryView. The type given at
 * construction picks the helper and the URL builder. A value of 1 selects the received-records
 * pair and any other value selects the sent-records pair. Both paths share a QueryCallback, which
 * drops the result once the presenter is detached.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import redpacket.request.base.BaseJsonObjectHelper;
import app.redpacket.api.ReceivedRecordHelper;
import app.redpacket.api.SendRecordHelper;
import app.util.RedPacketApi;

import java.util.Map;

import redpacket.api.Callback;

public class QueryPresenter extends BasePresenter<QueryPresenter.QueryView> {

    /**
     * Set once in the constructor; queryRecords treats only the value 1 specially.
     */
    private int type;

    public QueryPresenter(int type) {
        this.type = type;
    }

    /**
     * page and pageSize go to RedPacketApi unchecked to build the URL. For example, type 0 with
     * page 2 and pageSize 10 requests the sent-records URL for those two values.
     */
    public void queryRecords(int page, int pageSize) {
        BaseJsonObjectHelper<Map<String, Object>> helper;
        String url;
        if (type == 1) {
            helper = new ReceivedRecordHelper();
            helper.setCallback(new QueryCallback());
            url = RedPacketApi.getInstance().getReceivedRecordsUrl(page, pageSize);

        } else {
            helper = new SendRecordHelper();
            helper.setCallback(new QueryCallback());
            url = RedPacketApi.getInstance().getSendRecordsUrl(page, pageSize);
        }

        helper.get(url);
    }

    public interface QueryView {

        void onQuerySucceeded(Map<String, Object> data);

        void onQueryFailed(String code, String message);

    }

    public class QueryCallback implements Callback<Map<String, Object>> {

        @Override
        public void onSuccess(Map<String, Object> data) {
            handleSuccess(data);
        }

        @Override
        public void onError(String code, String error) {
            if (isDetached()) return;

            view.onQueryFailed(code, error);
        }

        public void handleSuccess(Map<String, Object> data) {
            if (isDetached()) return;

            view.onQuerySucceeded(data);
        }

    }

}
