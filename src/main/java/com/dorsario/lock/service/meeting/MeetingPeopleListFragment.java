/*
 * Shows the attendee list of one meeting without any network call: the accounts come from the
 * MeetingBean passed in the arguments under "meeting_bean". Each page request builds a PageResult
 * from that list and hands it to onDataLoaded in the base list fragment. onViewCreated turns off
 * load-more and pull-to-refresh, so the accounts appear as a single page.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import app.tracking.StatsReporter;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.adapter.PeopleListAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class MeetingPeopleListFragment extends PullToRefreshListFragment<PeopleBean> {
    private MeetingBean meetingBean;
    @Override
    protected PageAdapter createAdapter(Context context) {
        return new PeopleListAdapter(getChildFragmentManager(),false);
    }

    /**
     * Every page number ends up in requestPage with no filter.
     */
    @Override
    protected void requestRefreshData(int pageNo) {
        requestPage(null, 0, pageNo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bean is read here; a request made before this point sees null and passes on a
        // PageResult whose dataList is left as constructed.
        meetingBean = getArguments().getParcelable("meeting_bean");
        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_people));
        listView.setDividerHeight(DensityUtil.dip2px(getContext(),1 ));
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);
        listView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.length_10dp),0,0);

        setEmptyText(getEmptyText());
        setLoadMoreEnabled(false);
        ptrLayout.setPullToRefresh(false);
    }

    /**
     * filterText, filterType and pageNo have no effect: every call returns the full account list
     * as one page. The cast requires getMeetingAccounts to return an ArrayList, otherwise it
     * throws ClassCastException.
     */
    @Override
    protected void requestPage(String filterText, int filterType, int pageNo) {
        PageResult<PeopleBean> pageResult = new PageResult<>();
        if(meetingBean != null){
            pageResult.dataList = (ArrayList<PeopleBean>) this.meetingBean.getMeetingAccounts();
        }

        onDataLoaded(pageResult);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reports the page name as both event key and value each time the fragment becomes visible
        // to the user.
        if (isVisibleToUser) {
            StatsReporter.reportEventValue(getContext(), getPageName(), getPageName());
        }
    }

    protected String getPageName() {
        return "参会人员";
    }

    protected String getEmptyText() {
        return "没有数据";
    }
}
