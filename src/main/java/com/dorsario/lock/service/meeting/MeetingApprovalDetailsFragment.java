/*
 * Shows one meeting's approval details for the meeting_id argument and lets the current approver
 * agree to or reject it. onViewCreated finds the views and builds the adapters, binds the click
 * listeners, then calls loadMeeting to fetch the meeting. On success the content is revealed and
 * bindMeeting fills in the title, time, applicant, attendees and approval flow nodes. On failure
 * or a null result the content is hidden and an error view appears; tapping it reloads. Agree and
 * reject both pass through a dialog to submitApproval, which sends the audit, posts a TextNode
 * "approval" event so the history list refreshes, and then reloads. The loaded meeting is kept in
 * meeting and used by the agree, reject and show-all actions.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.event.EventBus;
import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.network.service.MeetingApi;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event2.TextNode;
import com.dorsario.lock.service.listener.ItemClickListener;
import com.dorsario.lock.service.util.SpanUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议审批详情
 */
public class MeetingApprovalDetailsFragment extends BaseFragment implements View.OnClickListener, WebErrorView.ErrorViewClickListener {

    private TextView mineNameView;
    private TextView rejectView;
    private LinearLayout finishLayout;
    private LinearLayout reasonLayout;
    private ImageView arrowImage;
    private NestedScrollView scrollView;
    private CommonEmptyView emptyView;
    private BaseItemAdapter infoAdapter, innerPeopleAdapter;
    private RecyclerView infoList, innerPeopleList;
    private EditText reasonEdit;
    private String TAG = MeetingApprovalDetailsFragment.class.getSimpleName();
    private List<PeopleBean> mList = new ArrayList<>();
    private LinearLayout infoListLayout;
    private String meetingId;
    private TextView agreeView;
    private boolean isFinish;
    private TextView showAllView;
    private MeetingApi mService;
    private Button stateButton;
    private TextView roomNameView;
    private TextView timeView;
    private TextView orgNameView;
    private TextView typeView;
    private TextView applyView;
    private TextView applyPartView;
    private TextView applyTimeView;
    private TextView peopleCountView;
    /**
     * The last meeting returned by getMeetingInfo; null until the first load succeeds.
     */
    MeetingBean meeting;
    /**
     * Approval flow nodes of the meeting. The same list starts as the info adapter's data and is
     * replaced on each bind.
     */
    List<MeetingBean> flowNodes = new ArrayList<>();

    private void bindMeeting(MeetingBean b) {
        if (b == null) {
            return;
        }

        // The agree/reject bar appears only while a flow node is waiting to be checked (its id is
        // not "0") and the status is 1; in every other case it is hidden. The page's reason input
        // stays hidden in both cases, and reject reasons are entered in the dialog from
        // showReasonDialog instead.
        if (b.getToCheckMeetingFlowNodeId().equals("0") || b.getAppMeetingStatus() != 1) {
            finishLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        } else {
            finishLayout.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.GONE);
        }

        roomNameView.setText(b.getMeetingRoomName());
        timeView.setText(MiscUtils.formatDateRange(b.getStartTime(), b.getEndTime()));
        typeView.setText(MiscUtils.meetingTypeLabel(b.getMeetingType()));
        applyView.setText(b.getStaff().getName());
        applyPartView.setText(b.getStaff().getOrgName());
        applyTimeView.setText(MiscUtils.formatDateTimeMinutes(b.getCreateTime()));
        // The count shows all attendees, while the horizontal list is given a limit of 3.
        peopleCountView.setText(b.getMeetingAccounts().size() + "人");
        innerPeopleAdapter.setLimitedData(b.getMeetingAccounts(), 3);

        flowNodes = b.getMeetingFlowNode();
        infoAdapter.setData(b.getMeetingFlowNode());

        // The status picks the title icon: 1 approval, 3 processing, 4 over, 5 not approved, 6
        // cancelled. Any other value, such as 2, keeps the not-arrived icon.
        int iconResId = R.drawable.icon_meeting_notarrived;
        switch (b.getAppMeetingStatus()) {
            case 1:
                iconResId = R.drawable.icon_meeting_approval;
                break;
            case 5:
                iconResId = R.drawable.icon_meeting_notapproved;
                break;
            case 6:
                iconResId = R.drawable.icon_meeting_cancel;
                break;
            case 3:
                iconResId = R.drawable.icon_meeting_processing;
                break;
            case 4:
                iconResId = R.drawable.icon_meeting_over;
                break;
        }
        mineNameView.setText(SpanUtils.buildIconText(getContext(), b.getTitle(), iconResId));
    }


    /**
     * Makes the page and the action bar visible and hides the error view. loadMeeting calls it
     * before bindMeeting so that bindMeeting can still hide the action bar afterwards.
     */
    private void showContent() {
        finishLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void loadMeeting() {
        showWaitingProgress();
        sendRequest(mService.getMeetingInfo(meetingId), bean -> {
            dismissProgress();
            // A successful response with no body is handled like a network failure and shows the
            // error view.
            if (bean == null) {
                defaultRetrofitErrorHandle(new Throwable());
            } else {
                showContent();
                meeting = bean;
                bindMeeting(meeting);
            }
        }, e -> {
            defaultRetrofitErrorHandle(e);
        });
    }

    /**
     * Must run after onCreateView, since every lookup goes through getView(). meeting_id defaults
     * to "0" and isFinish to false when they are absent.
     */
    private void initView() {
        mService = ApiClient.getInstance().getDoorApi();
        isFinish = getArguments().getBoolean("isFinish", false);
        meetingId = getArguments().getString("meeting_id", "0");
        mineNameView = getView().findViewById(R.id.tv_meeting_mine_name);
        stateButton = getView().findViewById(R.id.btn_state);
        roomNameView = getView().findViewById(R.id.tv_meeting_room_name);
        timeView = getView().findViewById(R.id.tv_meeting_time);
        orgNameView = getView().findViewById(R.id.tv_orgName);
        typeView = getView().findViewById(R.id.tv_meeting_type);
        applyView = getView().findViewById(R.id.tv_apply);
        applyPartView = getView().findViewById(R.id.tv_apply_part);
        applyTimeView = getView().findViewById(R.id.tv_apply_time);
        peopleCountView = getView().findViewById(R.id.tv_meeting_details_inner_people_count);
        innerPeopleList = getView().findViewById(R.id.rv_meeting_details_meeting_inner_people);
        infoList = getView().findViewById(R.id.rv_meeting_details_info);
        infoListLayout = getView().findViewById(R.id.ll_meeting_details_info_list_layout);
        finishLayout = getView().findViewById(R.id.ll_meeting_details_finish_layout);
        reasonLayout = getView().findViewById(R.id.ll_reason_layout);
        reasonEdit = getView().findViewById(R.id.edt_reason);
        arrowImage = getView().findViewById(R.id.iv_arrow_right);
        agreeView = getView().findViewById(R.id.tv_agree);
        rejectView = getView().findViewById(R.id.tv_reject);
        scrollView = getView().findViewById(R.id.scroll_view);
        emptyView = getView().findViewById(R.id.common_eqt);

        innerPeopleAdapter = new ApprovalPeopleAdapter(this, getContext(), R.layout.item_meeting_detials_inner_people_layout, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        innerPeopleList.setLayoutManager(linearLayoutManager);
        innerPeopleList.setAdapter(innerPeopleAdapter);

        infoAdapter = new ApprovalDetailsAdapter(this, getContext(), R.layout.item_meeting_detials_info_list, flowNodes);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(getContext());
        infoLayoutManager.setSmoothScrollbarEnabled(true);
        infoLayoutManager.setAutoMeasureEnabled(true);
        infoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is off for the flow-node list so it scrolls as part of the outer
        // NestedScrollView rather than on its own.
        infoList.setHasFixedSize(true);
        infoList.setNestedScrollingEnabled(false);
        infoList.setLayoutManager(infoLayoutManager);
        infoList.setAdapter(infoAdapter);
        showAllView = getView().findViewById(R.id.tv_meeting_details_inner_people_show_all);

    }

    private void bindListeners() {
        showAllView.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
        emptyView.getErrorView().setOnClickListener(this);
        emptyView.getErrorView().setErrorViewClickListener(this);
    }

    @Override
    public void defaultRetrofitErrorHandle(Throwable e) {
        // Besides the base handling, hides the content and the action bar and shows the empty
        // view's error state. Tapping that view calls onErrorViewClick, which reloads.
        super.defaultRetrofitErrorHandle(e);
        finishLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmptyError();
    }

    @Override
    public void onErrorViewClick() {
        loadMeeting();
    }

    /**
     * status "2" agrees and "3" rejects, as passed by onClick. process_id is the meeting's
     * to-check flow node id, and reject_reason is empty for an agreement. On success a toast names
     * the outcome, the TextNode "approval" event makes MeetingApprovalFinishFragment refresh, and
     * the meeting is reloaded so the page shows the new state.
     */
    public void submitApproval(String id, String process_id, String status, String reject_reason) {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getDoorApi().auditMeeting(id
                , process_id
                , status
                , reject_reason), o -> {
            EventBus.getDefault().post(new TextNode("approval"));
            Toast.makeText(getActivity(), status.equals("3") ? "已驳回" : "已同意", Toast.LENGTH_SHORT).show();
            dismissProgress();
            loadMeeting();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reject:
                // Reject needs a non-empty reason from the dialog. Both actions read meeting, so
                // they depend on a load having completed.
                showReasonDialog("驳回原因", "", ((view, reason) -> submitApproval(meeting.getId(), meeting.getToCheckMeetingFlowNodeId(), "3", reason)));
                break;
            case R.id.tv_agree: // 点击同意审批
                String content = "确认同意会议申请？";
                showConfirmDialog(content, "", ((view -> submitApproval(meeting.getId(), meeting.getToCheckMeetingFlowNodeId(), "2", ""))));
                break;
            case R.id.iv_arrow_right:
                MeetingInnerPeopleFragment.start(getContext());
                break;
            case R.id.tv_meeting_details_inner_people_show_all:
                Bundle args = new Bundle();
                // The whole meeting is passed as a Parcelable, so the member page receives the
                // loaded meeting, or null if none has loaded yet.
                args.putParcelable("meeting_bean", meeting);
                MeetingNumbersFragment.launch(getContext(), args);
                break;
            // Tapping the error view retries the same way onErrorViewClick does.
            case R.id.error:
                loadMeeting();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approval_meeting_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        bindListeners();
        loadMeeting();
    }

    /**
     * Opens this fragment in a TitleBarFragmentActivity titled with the meeting-details string.
     * args should carry meeting_id and may carry isFinish.
     */
    public static void launch(Context context, Bundle args) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.meeting_details), args, MeetingApprovalDetailsFragment.class));
    }

    /**
     * 发送审批提醒
     */
    final void sendRemind(String meetingId, String flowNodeId, String auditStaffId, String auditStaffName, String remarks) {
        // Sends an audit reminder for one flow node and approver, then shows a toast and reloads
        // the meeting.
        sendRequest(mService.addMeetingAuditRemind(meetingId, flowNodeId, auditStaffId, auditStaffName, remarks), (b) -> {
            Toast.makeText(getActivity(), getString(R.string.already_remind), Toast.LENGTH_SHORT).show();
            loadMeeting();
        });
    }

    // 通用确认对话框
    void showConfirmDialog(String title, String message, View.OnClickListener clickListener) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setOkButtonDismissing(R.string.ok, clickListener);
        commonDialog.setCancelButton(R.string.cancel, null);
        commonDialog.setOnCancelListener(dialog -> {
            dialog.cancel();
        });
        commonDialog.show();
    }

    // 弹窗中放了输入框，点击同意，直接保存原因
    private void showReasonDialog(String title, String message, ItemClickListener listener) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edt_reason_layout, null);
        EditText editReason = contentView.findViewById(R.id.edt_reason);
        // The reason field gets an ApprovalDetailsLengthFilter built with the value 50.
        editReason.setFilters(new InputFilter[]{new ApprovalDetailsLengthFilter(this, 50)});
        commonDialog.setScrollContent(contentView);
        commonDialog.setMessage(message);

        // A blank or whitespace-only reason shows a prompt and returns without dismissing.
        // Otherwise the dialog is dismissed first and the trimmed reason goes to the listener,
        // which for a reject calls submitApproval.
        commonDialog.setOkButton(R.string.ok, view -> {
            if (TextUtils.isEmpty(editReason.getText().toString().trim())) {
                Toast.makeText(getContext(), R.string.reject_reason, Toast.LENGTH_SHORT).show();
                return;
            }
            commonDialog.dismiss();
            listener.onItemClick(view, editReason.getText().toString().trim());
        });

        commonDialog.setCancelButton(R.string.cancel, null);
        commonDialog.setOnCancelListener(dialog -> {
            dialog.cancel();
        });

        commonDialog.show();
    }
}
