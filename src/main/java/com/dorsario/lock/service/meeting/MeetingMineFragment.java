/*
 * Shows the meetings returned by getMyMeetingList for one calendar day, with the calendar marking
 * days that have meetings. onViewCreated finds the views, wires the listeners and sets
 * selectedDate, then calls autoRefresh; that starts a pull-to-refresh whose onRefreshBegin resets
 * paging and calls loadMeetings. Results collect in meetingList, which renderList passes to the
 * adapter, and loadMore appends further pages of ten. Booking events, cancelling a meeting and
 * ending one early all run the refresh again, and a booking also reloads the month's marked dates
 * through loadMarkedDates.
 */
package com.dorsario.lock.service.meeting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.necer.painter.InnerPainter;
import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;

import com.necer.calendar.EmuiCalendar;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.PtrHandler;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.network.service.MeetingApi;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.event2.TextNode;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingMineFragment extends BaseFragment implements View.OnClickListener, PtrHandler {


    TextView dateText;
    /**
     * Year and month of today, set in setListeners; onMeetingBooked uses them to bound the reload
     * of marked dates.
     */
    int year, month;
    /**
     * Day shown in the list, as "yyyy-MM-dd"; loadMeetings parses it back to millis, so it must be
     * set before the first refresh.
     */
    String selectedDate;
    String displayDate;
    private EmuiCalendar calendar;
    private Button applyButton;
    ImageView switchView;
    ImageView todayBackView;
    RecyclerView recyclerView;
    BaseItemAdapter mAdapter;
    PtrClassicFrameLayout refreshLayout;
    private CommonEmptyView emptyView;
    private MeetingApi meetingApi;

    /**
     * Days with meetings as "yyyy-MM-dd" strings, cleared on each loadMarkedDates so marks from an
     * earlier range do not linger.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Replaced by the server's list on page 1 and appended to on later pages, so it is not always
     * the list the adapter was built with; renderList hands the current one over.
     */
    private List<MeetingBean> meetingList;
    /**
     * 1-based page index; refreshData resets it to 1 and loadMore raises it before each further
     * request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set once a page returns fewer than ten items, and cleared only by refreshData.
     */
    boolean isLastPage = false;

    /**
     * Must run before setListeners, which uses the views found here. Besides wiring the list, it
     * jumps the calendar to today and requests marked dates for the current month, sending its
     * start and end as epoch seconds (millis divided by 1000, then turned into strings).
     */
    private void initView(View view) {

        meetingApi = ApiClient.getInstance().getDoorApi();

        dateText = (TextView) getView().findViewById(R.id.tv_select_date);
        todayBackView = (ImageView) getView().findViewById(R.id.iv_today_back);

        calendar = (EmuiCalendar) view.findViewById(R.id.calendar_meeting_mine);
        calendar.jumpDate(DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"));
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_meeting_me);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh_container);
        refreshLayout.setPtrHandler(this);
        setupRefresh();

        applyButton = (Button) view.findViewById(R.id.btn_meeting_mine_apply);
        switchView = (ImageView) view.findViewById(R.id.iv_meeting_mine_switch);

        emptyView = (CommonEmptyView) view.findViewById(R.id.common_eqt);
        emptyView.setEmptyText(R.string.no_meeting);
        emptyView.setMarginTop(DensityUtil.dip2px(getContext(),100));

        meetingList = new ArrayList<>();

        mAdapter = new MeetingMineAdapter(this,getContext(),R.layout.item_meeting_mine_item,meetingList);



        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new MeetingMineLoadMore(this));

        loadMarkedDates(""+ DateUtils.getMonthStart(new Date(System.currentTimeMillis()))/1000 ,"" + DateUtils.getMonthEnd(new Date(System.currentTimeMillis())) / 1000);
    }


    private void setListeners() {

        todayBackView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        switchView.setOnClickListener(this);

        calendar.setOnCalendarChangedListener(new MeetingMineCalendarListener(this));

        displayDate = MiscUtils.formatDateLong(System.currentTimeMillis());
        dateText.setText(displayDate);

        month = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "M"));
        year = Integer.parseInt(DateUtils.getCurrentYear());


    }

    /**
     * On success, shows a toast and then calls refreshLayout.autoRefresh(), the same call made after
     * cancelling or booking.
     */
    final void endMeetingEarly(String id) {
        sendRequest(meetingApi.endMeetingEarly(id), meetingBean -> {
                    Toast.makeText(getContext(), R.string.meeting_already_end, Toast.LENGTH_SHORT).show();
                    refreshLayout.autoRefresh();
                }
        );
    }

    /**
     * Requests one page of meetings for the whole day of date, 800 ms later on the view's handler.
     * The window runs from the day's start to exactly one day later, both in seconds: if date
     * parses to T ms, the call sends T/1000 and (T + 86400000)/1000, an 86400-second span.
     */
    private void loadMeetings(String date) {
        showWaitingProgress();
        getView().postDelayed(() ->
                sendRequest(
                        meetingApi.getMyMeetingList(
                                ""+DateUtils.parseMillis(date,"yyyy-MM-dd") / 1000,
                                "" + (DateUtils.parseMillis(date, "yyyy-MM-dd") + 86400000L) / 1000,
                                pageNum,
                                pageSize
                        ),
                        result -> {
                            // A short page (fewer than ten, matching pageSize) means there are no
                            // more pages; exactly ten still leaves isLastPage false, so one more
                            // request may come back empty.
                            if (result.dataList.size() < 10) {
                                isLastPage = true;
                            }

                            // Page 1 swaps in the new list so items from an earlier day or refresh
                            // drop out; later pages append.
                            if (pageNum == 1) {
                                meetingList = result.dataList;
                            } else {
                                meetingList.addAll(result.dataList);
                            }

                            renderList(meetingList);
                            // Emptiness is judged after rendering, so the adapter is already
                            // cleared when the empty view appears.
                            if (meetingList.size() <= 0) {
                                showEmpty();
                            } else {
                                showContent();
                            }

                        },
                        error -> onLoadError(error)

                ), 800
        );
    }

    private void setupRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setKeepHeaderWhenRefresh(true);
            refreshLayout.setDurationToCloseHeader(500);
        }
    }

    /**
     * Entry point for every refresh: go back to page 1 and allow paging again before loading
     * selectedDate.
     */
    private void refreshData() {
        pageNum = 1;
        isLastPage = false;
        loadMeetings(selectedDate);
    }

    /**
     * Shows progress, then refills dateList with the returned days, converting each getYmd value
     * from "yyyyMMdd" to "yyyy-MM-dd", hands the list to the calendar painter and redraws. The
     * cast assumes the calendar uses an InnerPainter.
     */
    final void loadMarkedDates(String startTime,String endTime) {
        showWaitingProgress();
        sendRequest(meetingApi.countMyMeetingByDate(startTime, endTime), datePoints -> {
                    dateList.clear();
                    for (int i = 0; i < datePoints.size(); i++) {
                        String dStr = DateUtils.formatDate(DateUtils.parseMillis(datePoints.get(i).getYmd(),"yyyyMMdd"), "yyyy-MM-dd");
                        dateList.add(dStr);
                    }
                    ((InnerPainter) calendar.getCalendarPainter()).setPointList(dateList);
                    calendar.notifyCalendar();
                    dismissProgress();
                },
                error -> defaultRetrofitErrorHandle(error));
    }

    /**
     * Switches to the error view only when nothing is listed yet, so a failed later page keeps the
     * rows already loaded; tapping the error view starts a fresh refresh from page 1.
     */
    protected void onLoadError(Throwable throwable) {
        defaultRetrofitErrorHandle(throwable);

        if (meetingList.size() <= 0) {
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
     * Passes datas to whatever adapter the RecyclerView holds and ends the refresh; the caller
     * decides between the empty view and the content.
     */
    protected void renderList(List datas) {
        if (mAdapter == null) {
            showContent();
        }

        ((BaseItemAdapter) recyclerView.getAdapter()).setData(datas);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // 结束刷新状态
        refreshLayout.refreshComplete(1);
    }

    /**
     * Works the same way as endMeetingEarly: a toast on success, then autoRefresh reloads page 1
     * for the selected day.
     */
    public void cancelMeeting(String id) {
        sendRequest(meetingApi.cancelMeeting(id), aBoolean -> {
                    Toast.makeText(getContext(), R.string.meeting_already_cancel, Toast.LENGTH_SHORT).show();
                    refreshLayout.autoRefresh();
                }
        );

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_today_back:
                calendar.toToday();
                break;
            case R.id.btn_meeting_mine_apply:


                MeetingBookFragment.launch(getContext());

                break;
            case R.id.iv_meeting_mine_switch:
                if (calendar.getState() == 100) {
                    calendar.toWeek();
                } else {
                    calendar.toMonth();
                }
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_mine,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeEvent(TextNode.class,this::onMeetingBooked);
        initView(view);
        setListeners();
        // Set before autoRefresh, because the refresh reaches loadMeetings, which parses this
        // value.
        selectedDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        refreshLayout.autoRefresh();
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the first row is fully visible or the list is empty, so
        // pulling down mid-list scrolls instead.
        return ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 || recyclerView.getLayoutManager().getItemCount() == 0;
    }


    /**
     * pageNum advances before the request, so each call asks for the next page of selectedDate.
     */
    public void loadMore() {
        pageNum ++;
        loadMeetings(selectedDate);
    }

    protected void showContent() {
        dismissProgress();

        emptyView.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        dismissProgress();

        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmptyView();
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshData();
    }

    /**
     * Reacts only to TextNode events whose text is "book_meeting_success": it reloads the day's
     * list and the marked dates for the stored year and month.
     */
    private void onMeetingBooked(TextNode node){

        if(node.text.equals("book_meeting_success")){
            refreshLayout.autoRefresh();
            loadMarkedDates(""+ DateUtils.getMonthStartMillis(year,month) / 1000,"" + DateUtils.getMonthEndMillis(year,month) / 1000);
        }
    }

    void showConfirmDialog(String title,String content,View.OnClickListener onClickListener) {
        CommonDialog mCommonDialog = new CommonDialog(getActivity());
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(content);
        mCommonDialog.setOkButtonDismissing(R.string.ok, onClickListener);
        mCommonDialog.setCancelButton(R.string.cancel, null);
        mCommonDialog.setOnCancelListener(dialog -> dialog.cancel());

        mCommonDialog.show();
    }
}
