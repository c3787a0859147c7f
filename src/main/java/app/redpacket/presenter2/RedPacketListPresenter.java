/*
 * Queries pages of red packet records through a QueryPresenter and passes each page to the view,
 * with list type 20 also receiving a "head" entry. The listType field is set by loadPage, so
 * loadPage must run before the query callbacks, which branch on it; the constructor's listType
 * goes only to the QueryPresenter.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.QueryPresenter;
import app.view.RedPacketListPresenterView;
import app.view.RedPacketListView;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;
import java.util.Map;

public class RedPacketListPresenter extends BasePresenter<RedPacketListView> implements QueryPresenter.QueryView, RedPacketListPresenterView<RedPacketListView> {
    private QueryPresenter model;
    private int listType;

    public RedPacketListPresenter(int listType) {
        model = new QueryPresenter(listType);
        model.attachView(this);
    }

    @Override
    public void loadPage(int listType, int pageIndex, int pageSize) {
        this.listType = listType;
        // The listType argument is stored for the callbacks; only pageIndex and pageSize go to the
        // model.
        model.queryRecords(pageIndex, pageSize);
    }

    @Override
    public void onQuerySucceeded(Map<String, Object> data) {
        if (listType == 20) {
            ArrayList<RedPacketInfo> list = (ArrayList<RedPacketInfo>) data.get("list");
            RedPacketInfo head = (RedPacketInfo) data.get("head");
            PageInfo page = (PageInfo) data.get("page");
            mView.showRedPacketPage(list, head, page);
        } else {
            ArrayList<RedPacketInfo> list = (ArrayList<RedPacketInfo>) data.get("list");
            PageInfo page = (PageInfo) data.get("page");
            mView.showRedPacketList(list, page);
        }
    }

    @Override
    public void onQueryFailed(String errorCode, String errorMessage) {
        // The error code is dropped and replaced by the list type as text: "20" for type 20 and
        // "30" for every other type.
        int showType;
        if (listType == 20)
            showType = 20;
        else
            showType = 30;

        mView.showError(String.valueOf(showType), errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        model.detachView();
    }
}
