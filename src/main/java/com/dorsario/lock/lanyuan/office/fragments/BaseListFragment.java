/*
 * Shared base for pull-to-refresh lists of bookable spaces. A subclass supplies the space type,
 * empty text and page name, and every page load asks the visitor API for spaces of that type in
 * the current city and merchant. City and merchant come from the fragment arguments and change
 * through updateCity, which refreshes the list. Until setCities supplies a non-empty city list,
 * each page request also fetches cities and posts them on the EventBus.
 */
package com.dorsario.lock.lanyuan.office.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import app.event.EventBus;
import app.tracking.StatsReporter;

import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meetinglist.model.StationCityGroup;
import com.dorsario.lock.lanyuan.station.been.LanYuanCity;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.tjjrj.R;

import java.util.List;

public abstract class BaseListFragment extends PullToRefreshListFragment<MeetingListBean> {

    protected SpaceBookService apiService;
    protected List<LanYuanCity> cities;

    /**
     * Posts a StationCityGroup with the fetched list, or with null after the default error
     * handling, so subscribers hear back either way. The first argument, which requestPage fills
     * with cityId, is carried in the event.
     */
    private void loadCities(String type, String mMerchantId) {
        sendRequest(ApiClient.getInstance().getVisitorApi().getCities(mMerchantId),
                lanYuanCities -> EventBus.getDefault().post(new StationCityGroup(type, lanYuanCities)),
                throwable -> {
                    defaultRetrofitErrorHandle(throwable);
                    EventBus.getDefault().post(new StationCityGroup(type, null));
                });
    }

    public void setCities(List<LanYuanCity> cities) {
        this.cities = cities;
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // A refresh starts from the first page, with no start date.
        requestPage(null, 0, pageSize);
    }

    protected abstract String getPageName();

    protected String cityId = "";
    protected String mMerchantId = "";

    public void updateCity(String cityId, String merchantId) {
        // Only a different cityId triggers a reload; a new merchant with the same city is ignored.
        // this.cityId must be non-null here, so the arguments must carry cityId.
        if (!this.cityId.equals(cityId)) {
            this.cityId = cityId;
            this.mMerchantId = merchantId;
            requestRefresh(false);
        }
    }

    protected abstract int getType();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);

        // These overwrite the empty defaults, so getArguments() must be non-null when the view is
        // created.
        cityId = getArguments().getString("cityId");
        mMerchantId = getArguments().getString("merchantId");
        apiService = ApiClient.getInstance().getVisitorApi();
        setEmptyText(getEmptyText());
    }

    @Override
    protected void requestPage(String startDate, int start, int size) {
        if (this.cities == null || this.cities.size() == 0) {
            this.loadCities(this.cityId, this.mMerchantId);
        }
        // Paging goes by startDate and size; start is not sent.
        sendRequest(ApiClient.getInstance().getVisitorApi()
                .getSpaceBookList(getType(), cityId, mMerchantId, size, startDate), this::onDataLoaded, this::handleLoadError);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a view event carrying the subclass page name each time the page becomes visible.
        if (isVisibleToUser) {
            StatsReporter.reportEventValue(getContext(), "View_Home_Office", getPageName());
        }
    }

    protected abstract String getEmptyText();
}
