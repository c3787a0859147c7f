/*
 * Shows meetings awaiting approval as a pull-to-refresh list and lets each one be approved or
 * rejected. requestPage loads rows through ApiClient into onDataLoaded. MeetingWaitingAdapter
 * binds each MeetingBean and wires its agree and reject buttons to submitApproval and a row tap to
 * the details screen. submitApproval confirms or asks for a reason in a CommonDialog, calls
 * auditMeeting, then posts a TextNode "approval" on EventBus. onApprovalEvent, subscribed in
 * onViewCreated, reloads the list on that event.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.event2.TextNode;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.listener.ItemClickListener;
import com.dorsario.tjjrj.R;

public class MeetingApprovalWaitingFragment extends PullToRefreshListFragment<MeetingBean> {

    private String TAG = MeetingApprovalWaitingFragment.class.getSimpleName();

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new MeetingWaitingAdapter(0);
    }


    public class MeetingWaitingAdapter extends ListAdapter<MeetingBean> {

        private int type = 0;

        public MeetingWaitingAdapter(int type){
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder cvh = null;
            // On first use the row is inflated and a holder is cached in its tag; recycled rows
            // reuse that holder, so the view lookups are not repeated.
            if(null == convertView){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_approval_waiting,parent,false);
                cvh = new CommonViewHolder(parent.getContext(),convertView);
                convertView.setTag(cvh);
            }else {

                cvh = (CommonViewHolder) convertView.getTag();
            }

            final MeetingBean item = getItem(position);
            final EditText  edt_reason = (EditText) cvh.getView(R.id.edt_reject_reason);
            // Listeners are reset on every bind so they capture this position's item; otherwise a
            // recycled row would act on the meeting it showed before. Reject sends "3" and agree
            // sends "2".
            cvh.setOnClickListener(R.id.btn_reject, v -> {
                submitApproval(item.getMeetingId(), item.getMeetingFlowNodeId(), "3", edt_reason.getText().toString());
            });
            cvh.getView(R.id.btn_agree).setOnClickListener(v -> {
                submitApproval(item.getMeetingId(), item.getMeetingFlowNodeId(), "2", edt_reason.getText().toString());
            });

            // The row-tap lambda needs this effectively-final copy, because cvh is assigned in
            // both branches above.
            CommonViewHolder finalCvh = cvh;
            cvh.setText(R.id.tv_meeting_mine_name, item.getTitle());

            // 会议室信息
            cvh.setText(R.id.tv_meeting_room_name, item.getMeetingRoomName());
            // Names longer than 6 characters are cut to 6 plus "...", and the result is written
            // back into the bean. For example, a 10-character name becomes 9 characters, and a
            // later bind of the same bean yields the same 9 characters again.
            String orgName = item.getMeetingStaff().getOrgName();
            if (orgName.length() > 6){
                orgName = orgName.substring(0, 6) + "...";
            }
            item.getMeetingStaff().setOrgName(orgName);
            // 部门信息
            cvh.setText(R.id.tv_orgName,item.getMeetingStaff().getOrgName() );

            // 开始、结束时间
            cvh.setText(R.id.tv_time, MiscUtils.formatDateRange(item.getStartTime(), item.getEndTime()));
            cvh.setButtonText(R.id.btn_type, MiscUtils.meetingTypeLabel(item.getMeetingType()));
            // Each status from 1 to 6 picks a badge colour and label; only 1 and 3 also relabel
            // the cancel button.
            switch (item.getAppMeetingStatus()){
                case 1:
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag);
                    cvh.setButtonText(R.id.btn_meeting_cancel, "撤销");
                    cvh.setText(R.id.btn_state, "审批中");
                    break;
                case 2:
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                    cvh.setText(R.id.btn_state, "未开始");
                    break;
                case 3:
                    cvh.setButtonText(R.id.btn_meeting_cancel, "提前结束");
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                    cvh.setText(R.id.btn_state, "进行中");
                    break;
                case 4:
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                    cvh.setText(R.id.btn_state, "已结束");
                    break;
                case 5:
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                    cvh.setText(R.id.btn_state, "已驳回");
                    break;
                case 6:
                    cvh.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                    cvh.setText(R.id.btn_state, "已撤销");
                    break;

            }

            cvh.itemView.setOnClickListener(v -> {
                Bundle extras = new Bundle();
                extras.putString("meeting_id", item.getMeetingId());
                extras.putBoolean("isFinish", false);
                MeetingApprovalDetailsFragment.launch(finalCvh.itemView.getContext(), extras);
            });
            return convertView;
        }

    }

    /**
     * An isPass of "2" takes the agree path with an empty note. Any other value opens the
     * rejection dialog, and the reason typed there is sent as the note.
     */
    public void submitApproval(String meetingId, String nodeId, String isPass, String notes){

        if (isPass.equals("2")){
            showConfirmDialog("确认同意会议申请？", "", v -> {
                showWaitingProgress();
                // On success a toast confirms the result, the progress indicator closes, and the
                // "approval" event prompts onApprovalEvent to reload the list.
                sendRequest(ApiClient.getInstance().getDoorApi().auditMeeting(meetingId, nodeId, isPass, ""),
                        response -> {
                            Toast.makeText(getContext(), "已同意", Toast.LENGTH_SHORT).show();
                            dismissProgress();
                            EventBus.getDefault().post(new TextNode("approval"));
                        });
            });
        }else {
            showReasonDialog("驳回原因", "", (v, reason) -> {
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getDoorApi().auditMeeting(meetingId, nodeId, isPass, reason),
                        response -> {
                            Toast.makeText(getContext(), "已驳回", Toast.LENGTH_SHORT).show();
                            dismissProgress();
                            EventBus.getDefault().post(new TextNode("approval"));
                        }, error -> handleLoadError(error));
            });
        }


    }


    /**
     * Only the "approval" and "book_meeting_success" texts trigger a refresh; any other TextNode
     * is ignored.
     */
    private void onApprovalEvent(TextNode message) {
        if(message.text.equals("approval")
                || message.text.equals("book_meeting_success")) {
            requestRefresh(true);
        }
    }

    @Override
    protected void requestRefreshData(int page) {
        // A refresh always restarts from page 1, passing the incoming number as the page-size
        // argument.
        requestPage(null,1,page);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView lv = getListView();
        // setDivider resets the divider height to the drawable's own height, so the zero height
        // has to be applied after it. The 10dp top padding spaces the first row from the top edge.
        lv.setDivider(ContextCompat.getDrawable(getContext(),R.drawable.common_divider));
        lv.setDividerHeight(0);

        lv.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);

        setEmptyText(getEmptyText());
        subscribeEvent(TextNode.class, message -> onApprovalEvent(message));
    }

    @Override
    protected void requestPage(String keyWord, int page, int pageSize) {
        // Each request passes the fixed first argument "1" with the given page and size. Results
        // go to onDataLoaded and errors go to handleLoadError.
        sendRequest(ApiClient.getInstance().getDoorApi().getMyCheckMeetingList("1", page, pageSize),
                result -> onDataLoaded(result),
                error -> handleLoadError(error));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stats are reported only when the page becomes visible, with the list title used as both
        // the event name and the value.
        if (isVisibleToUser){
            StatsReporter.reportEventValue(getContext(), getListTitle(), getListTitle());
        }
    }

    private void showConfirmDialog(String title, String message, View.OnClickListener onOK){
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        // onOK is passed straight to the OK button, so the approval request starts as soon as the
        // user confirms.
        commonDialog.setOkButtonDismissing(R.string.ok, onOK);
        commonDialog.setCancelButton(R.string.cancel, null);
        // Cancelling only closes the dialog; onOK is not called.
        commonDialog.setOnCancelListener(dialog -> {
            dialog.cancel();
        });
        commonDialog.show();
    }

    private void showReasonDialog(String title, String message, ItemClickListener onOK) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle(title);

        // dialog 中添加 EditText
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The reason field is inflated from its own layout and added to the dialog body, and its
        // input passes through a WaitingLengthFilter built with 50.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edt_reason_layout, null);
        EditText edtReason = (EditText) contentView.findViewById(R.id.edt_reason);
        edtReason.setFilters(new InputFilter[]{new WaitingLengthFilter(this, 50)});
        commonDialog.addContentView(contentView, layoutParams);


        commonDialog.setMessage(message);
        commonDialog.setOkButton(R.string.ok, v -> {
            // A blank or whitespace-only reason shows a toast and keeps the dialog open. Otherwise
            // the dialog is dismissed and the trimmed text goes to onOK, so "  late  " arrives as
            // "late".
            if (TextUtils.isEmpty(edtReason.getText().toString().trim())){
                Toast.makeText(getContext(), "请输入附言", Toast.LENGTH_SHORT).show();
                return;
            }
            commonDialog.dismiss();
            onOK.onItemClick(v, edtReason.getText().toString().trim());
        });
        commonDialog.setCancelButton(R.string.cancel, null);
        commonDialog.setOnCancelListener(dialog -> {
            dialog.cancel();
        });
        commonDialog.show();

    }


    /**
     * setUserVisibleHint uses this as the stats event name and value.
     */
    protected String getListTitle() {
        return "待审批会议";
    }


    /**
     * The list shows this when a load returns no rows; onViewCreated sets it once.
     */
    protected String getEmptyText() {
        return "没有待审批会议";
    }
}
