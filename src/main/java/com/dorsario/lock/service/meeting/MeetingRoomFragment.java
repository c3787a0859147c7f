/*
 * Lists meeting rooms for a chosen day, with optional filters for room number and a time window. A
 * refresh goes from onRefreshBegin to refreshData, which decides whether to keep the filters,
 * resets paging and calls requestRoomList; loadMore fetches further pages of ten with the same
 * parameters. Filters arrive as TimeRange events handled by onTimeRangeSelected, which stores them
 * as epoch-second strings and triggers a refresh. The right title bar opens FilterDialogFragment,
 * seeded with the current date and room number.
 */
package com.dorsario.lock.service.meeting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.necer.calendar.EmuiCalendar;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.PtrHandler;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.event2.TextNode;
import com.dorsario.lock.service.event2.TimeRange;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.service.view.BottomTabPopup;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingRoomFragment extends BaseFragment implements View.OnClickListener, PtrHandler {

    TextView dateText;
    String selectedDate;
    String displayDate;
    private EmuiCalendar calendar;
    ImageView switchView;
    ImageView todayBackView;
    private BaseItemAdapter mAdapter;
    private List<MeetingRoomBean> roomList = new ArrayList<>();
    private Button chooseButton;
    private ImageView tabBottomView;
    private BottomTabPopup roomTabPopup;
    private List<String> dateList = new ArrayList<>();

    private RecyclerView recyclerView;
    private CommonEmptyView emptyView;

    private Date mDate;
    /**
     * Room number filter; it is null until refreshData or a TimeRange event sets it, and "" means
     * no filter.
     */
    String mNumber;
    /**
     * Filter window bounds, as epoch seconds in string form; "" means unset, and every unfiltered
     * refresh sends it.
     */
    String mStartTime = "";
    String mEndTime = "";
    /**
     * Passed to the filter dialog as "isToday".
     */
    boolean today = true;

    PtrClassicFrameLayout refreshLayout;

    private String TAG = MeetingRoomFragment.class.getSimpleName();

    /**
     * Paging state shared by refreshData, loadMore and requestRoomList; the page size of ten is
     * also what the isLastPage test compares against.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    boolean isLastPage = false;

    /**
     * Looks every view up through getView(), so it must run from onViewCreated or later, and
     * before setupListeners.
     */
    private void initView() {
        dateText = (TextView) getView().findViewById(R.id.tv_select_date);

        todayBackView = (ImageView) getView().findViewById(R.id.iv_today_back);
        calendar = (EmuiCalendar) getView().findViewById(R.id.calendar_meeting_room);

        calendar.jumpDate(DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"));

        switchView = (ImageView) getView().findViewById(R.id.iv_meeting_mine_switch);

        refreshLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.ptr_refresh_container);
        refreshLayout.setPtrHandler(this);
        setupRefresh();

        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_meeting_room);

        chooseButton = (Button) getView().findViewById(R.id.btn_meeting_room_choose);
        tabBottomView = (ImageView) getView().findViewById(R.id.iv_meeting_room_tab_bottom);
        roomTabPopup = new BottomTabPopup(getContext(), tabBottomView, 4, 80);

        emptyView = (CommonEmptyView) getView().findViewById(R.id.common_eqt);
        emptyView.setEmptyText("暂无会议");
        emptyView.setMarginTop(DensityUtil.dip2px(getContext(),124));


        mAdapter = new MeetingRoomAdapter(this, getContext(), R.layout.item_meeting_room_layout, roomList);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new MeetingRoomLoadMore(this));

    }

    /**
     * Besides the listeners, this sets today as selectedDate and limits the calendar to the range
     * from today to 2678400000 ms later, which is 31 days ahead.
     */
    private void setupListeners() {
        todayBackView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        switchView.setOnClickListener(this);

        calendar.setOnCalendarChangedListener(new MeetingRoomCalendarListener(this));

        selectedDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        displayDate = MiscUtils.formatDateLong(System.currentTimeMillis());
        dateText.setText(displayDate);

        calendar.setDateInterval(DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"),DateUtils.formatDate(System.currentTimeMillis() + 2678400000L,"yyyy-MM-dd"));
    }

    private void setupRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setKeepHeaderWhenRefresh(true);
            refreshLayout.setDurationToCloseHeader(500);
        }
    }

    /**
     * filterApplied lets exactly one refresh keep the filters set by onTimeRangeSelected; any
     * other refresh, such as a manual pull, clears them first. Example: a TimeRange event sets
     * mStartTime and filterApplied, and autoRefresh arrives here. The filters are sent and the
     * flag drops back to false, so the next pull lists all rooms.
     */
    private void refreshData() {

        if(!filterApplied) {
            mStartTime = "";
            mEndTime = "";
            mNumber = "";
        } else {
            filterApplied = false;
        }

        pageNum = 1;
        isLastPage = false;
        // Sends the start of the selected day as epoch seconds narrowed to int, with "y" as
        // searchDate.
        requestRoomList("", "", mNumber, "", "y", (int) (DateUtils.parseMillis(selectedDate,"yyyy-MM-dd") / 1000), mStartTime, mEndTime,  pageNum, pageSize);

    }


    /**
     * Switches to the error view only when no rooms are listed yet; tapping it runs a fresh page-1
     * refresh.
     */
    protected void onLoadError(Throwable throwable) {
        defaultRetrofitErrorHandle(throwable);

        if (roomList.size() <= 0) {
            showEmpty();
            emptyView.showErrorView();
            emptyView.getErrorView().setErrorViewClickListener(() -> {
                refreshLayout.autoRefresh();
            });
        }

        // 结束刷新状态
        refreshLayout.refreshComplete(2);
    }

    /**
     * The choice between the empty view and content reads the roomList field before the adapter
     * gets datas, so callers should pass roomList itself, as requestRoomList does.
     */
    protected void renderList(List datas) {
        dismissProgress();

        if (roomList.size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }

        ((BaseItemAdapter) recyclerView.getAdapter()).setData(datas);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // 结束刷新状态
        refreshLayout.refreshComplete(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_today_back:
                calendar.toToday();
                break;
            case R.id.btn_meeting_room_choose:


                MeetingBookFragment.launch(getContext());

                break;
            case R.id.iv_meeting_mine_switch:
                if (calendar.getState() == 100) {
                    calendar.toWeek();
                } else {
                    calendar.toMonth();
                }

                break;
            // Opens the filter dialog with the current day, the room number and the today flag.
            case R.id.right_title_bar:
                Bundle bundle = new Bundle();
                bundle.putString("date",selectedDate);
                bundle.putString("number",mNumber);
                bundle.putBoolean("isToday",today);
                //调起dialog
                FilterDialogFragment dialogFragment = new FilterDialogFragment();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getChildFragmentManager(),FilterDialogFragment.class.getName());
                break;
            default:
                break;
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_room,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDate = new Date();
        subscribeEvent(TimeRange.class, this::onTimeRangeSelected);
        subscribeEvent(TextNode.class, this::onMeetingBooked);



        initView();
        setupListeners();
        // initView and setupListeners must finish first, because this refresh reads selectedDate,
        // which setupListeners sets.
        refreshLayout.autoRefresh();
    }

    /**
     * Reuses the current filters and day; pageNum goes up before the request.
     */
    public void loadMore() {
        pageNum ++;
        requestRoomList("", "", mNumber, "", "y", (int) (DateUtils.parseMillis(selectedDate,"yyyy-MM-dd") / 1000), mStartTime, mEndTime,  pageNum, pageSize);
    }

    protected void showContent() {
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmptyView();
    }

    private void onMeetingBooked(TextNode node){

        if(node.text.equals("book_meeting_success")){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshData();
    }


    /**
     * True only between a TimeRange event and the refresh it triggers.
     */
    private boolean filterApplied = false;
    /**
     * Clears isLastPage so paging can continue under the new filter.
     */
    private void onTimeRangeSelected(TimeRange timeRange) {
        isLastPage = false;
        filterApplied = true;

        if(!TextUtils.isEmpty(timeRange.startTime)) {
            // startTime is a clock time in "HH:mm:ss", joined to selectedDate to give that moment
            // in epoch seconds.
            mStartTime = "" + (DateUtils.parseMillis(selectedDate + " "+ timeRange.startTime, "yyyy-MM-dd HH:mm:ss") / 1000);
        } else {
            mStartTime = "";
        }


        if(!TextUtils.isEmpty(timeRange.endTime)) {
            // endTime is a length in hours, not a clock time. Appending "000" to mStartTime turns
            // its seconds back into millis, the hours are added as millis, and the sum is divided
            // by 1000. Example: startTime "09:00:00" on the selected day gives S seconds, and
            // endTime "1.5" adds 5400000 ms, so mEndTime is S + 5400.
            Double endTime = Double.parseDouble(timeRange.endTime);
            mEndTime = "" + ((new Long(mStartTime + "000") + (int) (endTime * 60 * 60 * 1000)) / 1000);
        } else {
            mEndTime = "";
        }

        mNumber = timeRange.number;
        refreshLayout.autoRefresh();
    }

    public void requestRoomList(String no,String poolId,String roomNumber, String capacity, String searchDate,int date, String startTime,String endTime,int page,int pageSize) {

        // Shows progress, then sends the request 800 ms later on the view's handler.
        showWaitingProgress();
        getView().postDelayed(() -> sendRequest(ApiClient.getInstance().getDoorApi().getMeetingRoomList(roomNumber,searchDate,date,startTime,endTime,page,pageSize), pagedListItem -> {

                            List<MeetingRoomBean> _roomBeanList = pagedListItem.dataList;


                            // Fewer than ten rows marks the last page. Page 1 replaces roomList so
                            // rows from an earlier day or filter disappear; later pages append.
                            if(_roomBeanList.size() < 10) {
                                isLastPage = true;
                            }

                            if(page == 1) {
                                roomList = _roomBeanList;
                            } else {
                                roomList.addAll(_roomBeanList);
                            }


                            renderList(roomList);
                        },
                        this::onLoadError), 800);

    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {

        // Pulling is allowed only when the first row is fully visible or the list is empty, so
        // pulling down mid-list scrolls instead.
        return ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 || recyclerView.getLayoutManager().getItemCount() == 0;
    }
}
