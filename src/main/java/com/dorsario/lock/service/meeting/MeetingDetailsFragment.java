/*
 * Shows one meeting's details, fetched by the id in the fragment arguments, and lets the user
 * cancel the meeting or end it early depending on its status. onViewCreated looks up the views and
 * builds the attendee and approval-flow adapters, wires the click listeners, then calls
 * loadDetail. loadDetail requests the meeting and either passes it to bindMeeting or to the error
 * handler, which swaps the page for an error view. bindMeeting fills the text fields, feeds both
 * adapters, and picks the state label, badge, title icon and action-button handler from the app
 * meeting status. Each successful cancel, early finish or reminder reloads the whole detail, so
 * the screen shows the status the server now reports.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.MeetingApi;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.util.SpanUtils;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and the error view's retry callback; the error view's click in onClick
 * and onErrorViewClick both lead to loadDetail.
 */
public class MeetingDetailsFragment extends BaseFragment implements View.OnClickListener, WebErrorView.OnErrorViewClickListener {
    private MeetingApi mService;
    private TextView nameText;
    private TextView roomNameText;
    private TextView timeText;
    private TextView orgNameText;
    private TextView typeText;
    private TextView applyText;
    private TextView applyPartText;
    private TextView applyTimeText;
    private TextView innerPeopleCountText;
    private RecyclerView innerPeopleRecycler;
    private RecyclerView infoRecycler;
    private BaseItemAdapter infoAdapter;
    private TextView showAllText;
    private LinearLayout infoListLayout;
    private LinearLayout finishLayout;
    private ImageView arrowImage;
    /**
     * Read once from the "meeting_id" argument, falling back to "0" when the key is absent, and
     * passed to the detail, cancel and finish requests.
     */
    private String meetingId;
    /**
     * Handed to the attendee adapter at construction; bindMeeting later points this field at the
     * server's list, while the adapter gets its data through setLimitedData.
     */
    private List<PeopleBean> mList = new ArrayList<>();
    List<MeetingBean> flowNodes = new ArrayList<>();
    /**
     * Last meeting loaded successfully; it stays null until the first non-null response and is
     * passed as a Parcelable to the member list from onClick.
     */
    MeetingBean meetingBean;
    private Button actionButton;
    private Button stateButton;
    private NestedScrollView scrollView;
    private CommonEmptyView emptyView;
    private BaseItemAdapter innerPeopleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: bindListeners sets listeners on the views it looks up, and
        // loadDetail needs the mService and meetingId it assigns.
        initView();
        bindListeners();

        loadDetail();
    }

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the meeting-details
     * string; args should carry "meeting_id".
     */
    public static void startWithArgs(Context context, Bundle args) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.meeting_details), args, MeetingDetailsFragment.class));
    }

    private void initView() {
        mService = ApiClient.getInstance().getDoorApi();
        // getArguments() is dereferenced directly, so the fragment must be started with an
        // arguments Bundle, for example through startWithArgs.
        meetingId = getArguments().getString("meeting_id", "0");
        nameText = (TextView) getView().findViewById(R.id.tv_meeting_mine_name);
        stateButton = (Button) getView().findViewById(R.id.btn_state);
        roomNameText = (TextView) getView().findViewById(R.id.tv_meeting_room_name);
        timeText = (TextView) getView().findViewById(R.id.tv_meeting_time);
        orgNameText = (TextView) getView().findViewById(R.id.tv_orgName);
        typeText = (TextView) getView().findViewById(R.id.tv_meeting_type);
        applyText = (TextView) getView().findViewById(R.id.tv_apply);
        applyPartText = (TextView) getView().findViewById(R.id.tv_apply_part);
        applyTimeText = (TextView) getView().findViewById(R.id.tv_apply_time);
        innerPeopleCountText = (TextView) getView().findViewById(R.id.tv_meeting_details_inner_people_count);
        innerPeopleRecycler = (RecyclerView) getView().findViewById(R.id.rv_meeting_details_meeting_inner_people);
        infoRecycler = (RecyclerView) getView().findViewById(R.id.rv_meeting_details_info);
        infoListLayout = (LinearLayout) getView().findViewById(R.id.ll_meeting_details_info_list_layout);
        finishLayout = (LinearLayout) getView().findViewById(R.id.ll_meeting_details_finish_layout);
        arrowImage = (ImageView) getView().findViewById(R.id.iv_arrow_right);
        actionButton = (Button) getView().findViewById(R.id.btn_meeting_me_finish_layout);
        scrollView = (NestedScrollView) getView().findViewById(R.id.scroll_view);
        emptyView = (CommonEmptyView) getView().findViewById(R.id.common_eqt);
        // The attendee strip is a horizontal list; its adapter receives this fragment, the item
        // layout and the still-empty mList.
        innerPeopleAdapter = new MeetingDetailsPeopleAdapter(this, getContext(), R.layout.item_meeting_detials_inner_people_layout, mList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        innerPeopleRecycler.setLayoutManager(manager);
        innerPeopleRecycler.setAdapter(innerPeopleAdapter);

        infoAdapter = new MeetingDetailsApprovalAdapter(this, getContext(), R.layout.item_meeting_detials_info_list, flowNodes);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(getContext());
        infoLayoutManager.setSmoothScrollbarEnabled(true);
        infoLayoutManager.setAutoMeasureEnabled(true);
        infoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The flow list sits inside the NestedScrollView, so nested scrolling is turned off and
        // the layout manager auto-measures, letting the outer view scroll the whole page.
        infoRecycler.setHasFixedSize(true);
        infoRecycler.setNestedScrollingEnabled(false);
        infoRecycler.setLayoutManager(infoLayoutManager);
        infoRecycler.setAdapter(infoAdapter);
        showAllText = (TextView) getView().findViewById(R.id.tv_meeting_details_inner_people_show_all);
    }

    private void bindListeners() {
        showAllText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Retry is wired in two ways: a plain click goes to onClick, and the view's own callback
        // goes to onErrorViewClick.
        emptyView.getErrorView().setOnClickListener(this);
        emptyView.getErrorView().setErrorViewClickListener(this);
    }

    /**
     * Shows a progress indicator and requests the meeting. A null body is handled like a network
     * failure by passing a new Throwable to defaultRetrofitErrorHandle. On success the content is
     * made visible before binding, so a fresh load after an error brings the page back.
     */
    private void loadDetail() {
        showWaitingProgress();
        sendRequest(mService.getMeetingInfo(meetingId), rka -> {
            dismissProgress();
            if (rka == null) {
                defaultRetrofitErrorHandle(new Throwable());
                return;
            }
            showContent();
            meetingBean = rka;
            bindMeeting(meetingBean);
        }, e -> {
            defaultRetrofitErrorHandle(e);
        });
    }

    /**
     * Undoes the visibility changes made in defaultRetrofitErrorHandle; bindMeeting may hide
     * finishLayout again for statuses that offer no action.
     */
    private void showContent() {
        finishLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Posts an audit reminder with the five values passed unchanged, then toasts and reloads so
     * the flow list reflects it; no error callback is supplied here.
     */
    final void sendRemind(String id, String remindNote, String remindToHrId, String remindType, String type) {
        sendRequest(mService.addMeetingAuditRemind(id, remindNote, remindToHrId, remindType, type), b -> {
            Toast.makeText(getActivity(), getString(R.string.already_remind), Toast.LENGTH_SHORT).show();
            loadDetail();
        });
    }

    /**
     * Null is ignored and the previous view state stays. getStaff() and getMeetingAccounts() are
     * dereferenced without checks, so the bean must carry both.
     */
    private void bindMeeting(MeetingBean meetingBean) {
        if (meetingBean == null) {
            return;
        }
        roomNameText.setText(meetingBean.getMeetingRoomName());
        timeText.setText(MiscUtils.formatDateRange(meetingBean.getStartTime(), meetingBean.getEndTime()));
        typeText.setText(MiscUtils.meetingTypeLabel(meetingBean.getMeetingType()));
        applyText.setText(meetingBean.getStaff().getName());
        applyPartText.setText(meetingBean.getStaff().getOrgName());
        applyTimeText.setText(MiscUtils.formatDateTimeMinutes(meetingBean.getCreateTime()));
        // The strip shows at most three people (setLimitedData limit 3), and the show-all link
        // appears from three attendees up: 2 accounts hide it, 3 or 5 show it.
        if (meetingBean.getMeetingAccounts().size() < 3) {
            showAllText.setVisibility(View.GONE);
        } else {
            showAllText.setVisibility(View.VISIBLE);
        }
        // The count is the number followed by a fixed suffix; for example, 4 accounts give "4人".
        innerPeopleCountText.setText(meetingBean.getMeetingAccounts().size() + "人");
        mList = meetingBean.getMeetingAccounts();
        innerPeopleAdapter.setLimitedData(meetingBean.getMeetingAccounts(), 3);
        flowNodes = meetingBean.getMeetingFlowNode();
        infoAdapter.setData(meetingBean.getMeetingFlowNode());
        // Default title icon, kept for status 2 and for any status outside 1 to 6, since the
        // switch leaves it unchanged there.
        int iconRes = R.drawable.icon_meeting_notarrived;
        // Statuses 1 and 2 show the flow list and bind the action to a confirmed cancelMeeting; 3
        // binds it to a confirmed finishMeeting; 4, 5 and 6 hide finishLayout so no action is
        // offered. Only 1 and 2 set infoListLayout visible; the other statuses leave its
        // visibility as it was.
        switch (meetingBean.getAppMeetingStatus()) {
            case 1:
                infoListLayout.setVisibility(View.VISIBLE);
                stateButton.setText(getString(R.string.approval_on));
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag);
                actionButton.setText("撤销");
                finishLayout.setVisibility(View.VISIBLE);
                // Replaces the listener set in bindListeners, so this button no longer reaches
                // onClick; the listener is rebuilt on every bind.
                actionButton.setOnClickListener(view -> showConfirmDialog("提示", "确认撤销会议申请?", (view1) -> cancelMeeting(meetingId)));
                iconRes = R.drawable.icon_meeting_approval;
                break;
            case 2:
                infoListLayout.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.VISIBLE);
                actionButton.setText("撤销");
                stateButton.setText("未开始");
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                actionButton.setOnClickListener(view -> showConfirmDialog("提示", "确认撤销会议申请?", (view1) -> cancelMeeting(meetingId)));
                break;
            case 3:
                stateButton.setText("进行中");
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag_green);
                actionButton.setText("提前结束");
                finishLayout.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(view -> showConfirmDialog("提示", "确认提前结束会议吗?", view1 -> finishMeeting(meetingId)));
                iconRes = R.drawable.icon_meeting_processing;
                break;
            case 4:
                finishLayout.setVisibility(View.GONE);
                stateButton.setText("已结束");
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag_green);
                iconRes = R.drawable.icon_meeting_over;
                break;
            case 5:
                finishLayout.setVisibility(View.GONE);
                stateButton.setText("已驳回");
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag_red);
                iconRes = R.drawable.icon_meeting_notapproved;
                break;
            case 6:
                finishLayout.setVisibility(View.GONE);
                stateButton.setText("已撤销");
                stateButton.setBackgroundResource(R.drawable.attendence_bg_tag_red);
                iconRes = R.drawable.icon_meeting_cancel;
                break;
        }
        // Built last because iconRes only has its final value after the switch.
        nameText.setText(SpanUtils.buildIconText(getContext(), meetingBean.getTitle(), iconRes));

    }

    /**
     * Ends the meeting early on the server, then toasts and reloads, so the status shown becomes
     * the one the server returns.
     */
    private void finishMeeting(String meetingId) {
        sendRequest(mService.endMeetingEarly(meetingId), (b) -> {
            Toast.makeText(getActivity(), "会议已结束", Toast.LENGTH_SHORT).show();
            loadDetail();
        });
    }

    @Override
    public void onClick(View view) {
        // Show-all hands the whole loaded meeting to the member list; the arrow opens the
        // inner-people picker with no arguments; the error id reloads.
        switch (view.getId()) {
            case R.id.tv_meeting_details_inner_people_show_all:
                Bundle bundle = new Bundle();
                bundle.putParcelable("meeting_bean", meetingBean);
                MeetingNumbersFragment.launch(getContext(), bundle);
                break;
            case R.id.iv_arrow_right:
                MeetingInnerPeopleFragment.start(getContext());
                break;
            case R.id.error:
                loadDetail();
                break;
        }
    }

    /**
     * Same flow as finishMeeting, but it calls the cancel endpoint; it is reached from the
     * confirmation dialog bound for statuses 1 and 2.
     */
    public void cancelMeeting(String meetingId) {
        sendRequest(mService.cancelMeeting(meetingId), (b) -> {
            Toast.makeText(getActivity(), "会议已撤销", Toast.LENGTH_SHORT).show();
            loadDetail();
        });
    }

    /**
     * Runs the base handling first, then replaces the page with the error view; used both for
     * request failures and for a null meeting body.
     */
    @Override
    public void defaultRetrofitErrorHandle(Throwable e) {
        super.defaultRetrofitErrorHandle(e);

        finishLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showErrorView();
    }

    @Override
    public void onErrorViewClick() {
        loadDetail();
    }

    /**
     * OK dismisses the dialog and runs onClickListener; the cancel button has no action, and
     * cancelling the dialog, for example with back, just closes it.
     */
    final void showConfirmDialog(String title, String prompt, View.OnClickListener onClickListener) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(prompt);
        dialog.setOkButtonDismissing(R.string.ok, onClickListener);
        dialog.setCancelButton(R.string.cancel, null);
        dialog.setOnCancelListener((di) -> di.cancel());
        dialog.show();
    }

}
