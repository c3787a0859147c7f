/*
 * List of the user's visits with a calendar above it, built on PullToRefreshListFragment.
 * onViewCreated calls initViews, bindListeners and loadData in that order, since each step uses
 * views found by the one before. loadData fetches a config pair into dict and marks visit days on
 * the calendar. requestRefreshData and requestPage load pages of visits filtered by filterId into
 * a BindingListAdapter whose rows are bound by VisitorItemBinder.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.necer.painter.InnerPainter;

import com.necer.calendar.EmuiCalendar;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.meeting.MeetingBookFragment;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorMineFragment extends PullToRefreshListFragment implements View.OnClickListener {


    ImageView switchButton;

    /**
     * Filled asynchronously by the config request in loadData; it stays null until that reply
     * arrives.
     */
    DictBean dict;
    String filterId;
    private EmuiCalendar calendar;
    TextView dateText;


    /**
     * Set by the first successful refresh, whether or not that refresh returned any rows.
     */
    boolean loaded = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_visitor_mine;
    }


    private void initViews(View view) {
        calendar = view.findViewById(R.id.calendar_meeting_mine);
        switchButton = (ImageView) view.findViewById(R.id.iv_meeting_mine_switch);
        // Uses getView instead of the passed view; during onViewCreated both refer to the same
        // root.
        dateText = (TextView) getView().findViewById(R.id.tv_select_date);

        AppTitleBar titleBar=getTitleBar();
        if (titleBar!=null){
            titleBar.setTitle("我的访客");
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
    }

    private void bindListeners() {
        switchButton.setOnClickListener(this);
        calendar.setOnCalendarChangedListener(new CalendarListener(this));
    }


    private void loadData() {
        sendRequest(ApiClient.getInstance().getRepairApi().getConfigPair("1"), bean -> dict = bean);
        final InnerPainter painter = (InnerPainter) calendar.getCalendarPainter();
        // Only the keys of the returned map are used: each key is turned into a string and given
        // to the calendar painter as a marked day, and the calendar is then redrawn.
        sendRequest(ApiClient.getInstance().getRepairApi().getVisitDayList(""), map -> {
            List<String> dayList = new ArrayList<>();
            for (Object obj : map.keySet()) {
                dayList.add(obj.toString());
            }
            painter.setPointList(dayList);
            calendar.notifyCalendar();
        });
        setEmptyText("暂无访客");
        // The pull handler is installed only after both requests have been sent, and it is given
        // this fragment.
        ptrLayout.setPtrHandler(new PullRefreshHandler(this));
        // The date label starts at today's date, formatted by MiscUtils.
        String date = MiscUtils.formatDateLong(System.currentTimeMillis());
        dateText.setText(date);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new BindingListAdapter<>(R.layout.item_visitor_mine_item, new VisitorItemBinder(this));
    }

    @Override
    protected void requestRefreshData(int pageCount) {
        // A refresh always asks for offset 0 and pageCount items. An empty result clears the list
        // and shows the empty text; otherwise the result becomes the adapter's page.
        // refreshComplete is called on success in both cases, and failures go to handleLoadError.
        sendRequest(ApiClient.getInstance().getRepairApi().getVisitList(filterId, 0, pageCount), result -> {
            loaded = true;
            if (result.dataList.size() == 0) {
                clear();
                showEmptyText();
            } else {
                ((ListAdapter) getListAdapter()).setPage(result);
                onDataLoaded(result);
            }
            ptrLayout.refreshComplete(1);
        }, this::handleLoadError);
    }

    @Override
    protected void requestPage(String s, int r, int pageCount) {
        // Later pages start at offset r and are passed to onDataLoaded; failures use the same
        // handleLoadError.
        sendRequest(ApiClient.getInstance().getRepairApi().getVisitList(filterId, r, pageCount), result -> onDataLoaded(result), this::handleLoadError);
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Always returns false, so this check never allows a pull-to-refresh.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_meeting_mine_apply:
                MeetingBookFragment.launch(getContext());
                break;
            case R.id.iv_meeting_mine_switch:
                // A calendar state of 100 switches it to week view; any other state switches it to
                // month view.
                if (calendar.getState() == 100) {
                    calendar.toWeek();
                } else {
                    calendar.toMonth();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        loadData();
    }


}
