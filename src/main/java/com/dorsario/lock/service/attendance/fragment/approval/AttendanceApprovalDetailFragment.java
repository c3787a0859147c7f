/*
 * Shows one attendance repair request for approval: it loads the request by id, fills in the
 * applicant, date, time, reason, explanation and leave type, and lists the audit flow. An approve
 * or reject bar is shown only when the current user's entry in that flow allows action. Approving
 * and rejecting both call the same audit endpoint with a status and a remark, then post ClearEvent
 * so other lists refresh. The id comes from the launch arguments and must be read before
 * loadDetail runs.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.attcard.AttendanceRepairFragment;
import com.dorsario.lock.service.attendance.adapter.RepairFlowAdapter;
import com.dorsario.lock.service.event.ClearEvent;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttendanceApprovalDetailFragment extends BaseFragment {

    /**
     * API client singleton used for every request in this screen.
     */
    private ApiClient factory = ApiClient.getInstance();
    private LinearLayout leaveTypeLayout, approvalBottomLayout;
    private TextView nameText, workPeriodText, workTimeText, approvalReasonText, leaveContentText, refuseReasonLabel,
            refuseReasonText, cancelButton, confirmButton;
    private RepairFlowAdapter adapter;
    private RecyclerView recyclerView;
    private AlertDialog dialog, secondaryDialog;
    /**
     * Set from the current user's audit entry; it controls whether the approve or reject bar is
     * shown.
     */
    private boolean canApprove;
    /**
     * Leave type names, indexed by leave type minus one.
     */
    private String[] holidayTypes;
    /**
     * Stays null until the detail request returns; the reject path refuses to submit without it.
     */
    private AttendanceRepairInfoBean repairInfo;
    /**
     * Repair request id, parsed from the string argument "id".
     */
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(getContext()).create();
        secondaryDialog = new AlertDialog.Builder(getContext()).create();
        // Loaded here, before onViewCreated starts loadDetail, which indexes into it.
        holidayTypes = getResources().getStringArray(R.array.att_holiday_type);
        return inflater.inflate(R.layout.fragment_attendance_approval_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        if (getArguments() != null) {
            // A missing or empty id only shows a toast and leaves the views empty; a non-numeric
            // id makes parseInt throw a NumberFormatException.
            if (TextUtils.isEmpty(getArguments().getString("id"))) {
                ToastUtil.showToast(getContext().getString(R.string.att_repair_no_detail), getContext());
            } else {
                id = Integer.parseInt( getArguments().getString("id"));
                loadDetail();
            }
        }
        // Buttons get their handlers whether or not a detail load started; the bar itself stays as
        // the layout sets it until loadDetail decides.
        bindListeners();


    }

    private void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.approval_name);
        workPeriodText = (TextView) view.findViewById(R.id.approval_buka_work_period_content);
        workTimeText = (TextView) view.findViewById(R.id.approval_buka_work_time_content);
        approvalReasonText = (TextView) view.findViewById(R.id.approval_buka_approval_reason_content);
        cancelButton = (TextView) view.findViewById(R.id.attcard_approval_cancel);
        confirmButton = (TextView) view.findViewById(R.id.attcard_approval_confirm);
        refuseReasonLabel = (TextView) view.findViewById(R.id.approval_buka_approval_reason_refuse);
        refuseReasonText = (TextView) view.findViewById(R.id.approval_buka_approval_reason_tv_refuse);
        approvalBottomLayout = (LinearLayout) view.findViewById(R.id.layout_approval_bottom);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        leaveTypeLayout = (LinearLayout) view.findViewById(R.id.leave_type_content);
        leaveContentText = (TextView) view.findViewById(R.id.approval_buka_approval_reason_leave_content);

        adapter = new RepairFlowAdapter(getContext());
        recyclerView.setAdapter(adapter);

        //跳转到补卡历史纪录
        getTitleBar().setRightIcon(R.drawable.lishijilu, clickedView -> {
            AttendanceRepairFragment.start(getContext());
        });
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(v -> {
                showApproveDialog();
        });
        cancelButton.setOnClickListener(v -> {
            showRejectDialog();
        });
    }

    private void showApproveDialog() {
        CommonDialog mDialog = new CommonDialog(getContext());
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("提示");
        mDialog.setMessage("确定通过审批吗？");
        // Approval sends status 1 with an empty remark.
        mDialog.setOkButtonDismissing(R.string.ok, v -> submitApproval("", 1));
        mDialog.setCancelButton(R.string.cancel, v -> {
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void showRejectDialog() {
        CommonDialog mDialog = new CommonDialog(getContext());
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("驳回原因");
        mDialog.showMultiLineInput("请输入文字", 100, 5);
        mDialog.setOkButtonDismissing(R.string.ok, v -> {
            String content = mDialog.getInputText();
            // An empty reason keeps the request from being sent and only shows a prompt.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast("请填写驳回理由", getContext());
            } else if (repairInfo == null) {
                ToastUtil.showToast(getContext().getString(R.string.att_repair_no_detail), getContext());
            } else {
                // Reject sends status 2 with the typed reason and uses the id from the loaded
                // detail. Unlike approval it shows no progress and does not leave the page; on
                // success it only posts ClearEvent and a toast, and failures are only printed.
                ApiClient.getInstance().getCouponApi().auditRepair(Integer.parseInt(repairInfo.getId()), AppPreferences.getSmoToken(getContext()), content, 2).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(repairResultBean -> {
                            EventBus.getDefault().post(new ClearEvent());
                            ToastUtil.showToast("审批成功", getContext());
                        }, throwable -> {
                            throwable.printStackTrace();
                        }
                );

            }
        });
        mDialog.setCancelButton(R.string.cancel, v -> {
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /**
     * auditStatus is the audit status: 1 means approved, and anything else is reported as rejected.
     * ClearEvent makes subscribed lists refresh before the page closes.
     */
    private void submitApproval(String remake, int auditStatus) {
        // The progress indicator stays up until either callback dismisses it.
        showProgress(getContext().getString(R.string.att_appro_ing));
        sendRequest(factory.getCouponApi().auditRepair(id, AppPreferences.getSmoToken(getContext()), remake, auditStatus), repairResultBean -> {
            dismissProgress();
            ToastUtil.showLayoutToast(R.layout.attd_toast_layout, auditStatus == 1 ? getContext().getString(R.string.att_appro_success) : "已驳回", getContext());
            EventBus.getDefault().post(new ClearEvent());
            // Leaves the detail page once the audit succeeds; a failure keeps the user here.
            getActivity().onBackPressed();
        }, throwable -> {
            dismissProgress();
            throwable.printStackTrace();
        });
    }


    public static void start(Context context, Bundle bundle) {
        // A null bundle launches nothing; the empty title is replaced with the staff name once the
        // detail loads.
        if (bundle != null) {
            context.startActivity(TitleBarFragmentActivity.createIntent(context, "", bundle, AttendanceApprovalDetailFragment.class));
        }
    }

    /**
     * Fetches the repair detail by id and fills the views. Only a non-null response dismisses the
     * progress indicator and fills the screen; the error path shows a toast and dismisses it.
     */
    public void loadDetail() {
        showProgress(getContext().getString(R.string.att_progress));
        sendRequest(factory.getCouponApi().getRepairInfo(AppPreferences.getSmoToken(getContext()), id), response -> {
            repairInfo = response;
            if (response != null) {
                dismissProgress();
                nameText.setText(response.getStaffName());
                // Dates arrive as second counts in text; appending "000" makes milliseconds, so
                // "1500000000" becomes 1500000000000. A work type of "1" adds one label and any
                // other value adds the other.
                workPeriodText.setText(new SimpleDateFormat("yyyy.MM.dd E", Locale.CHINA).format(Long.parseLong(response.getDate() + "000")) + (response.getWorkType().equals("1") ? "上班" : "下班"));
                workTimeText.setText(DateUtils.getDateTimeFormat().format(Long.parseLong(response.getApplyTime() + "000")));
                approvalReasonText.setText(AppConstant.AttendanceHelper.getTravelTypeText(response.getReason()));
                // An empty explanation is shown as a placeholder word instead of a blank field.
                refuseReasonText.setText(response.getExplain().equals("") ? "无" : response.getExplain());
                // Leave type "0" hides the row; other values are 1-based, so "2" shows
                // holidayTypes[1].
                if (!response.getLeaveType().equals("0")) {
                    leaveTypeLayout.setVisibility(View.VISIBLE);
                    leaveContentText.setText(holidayTypes[Integer.parseInt(response.getLeaveType()) - 1]);
                } else {
                    leaveTypeLayout.setVisibility(View.GONE);
                }


                getTitleBar().setTitle(response.getStaffName() + getContext().getString(R.string.att_repair_expland));
                if (response.getAuditInfoBeanList().size() > 0) {
                    // This local id is the user's office id and shadows the request id field
                    // inside this block.
                    String id = AppPreferences.getUserOfficeId(getContext());
                    for (AttendanceRepairInfoBean.AuditInfoBean auditInfoBean : response.getAuditInfoBeanList()) {
                        if (id.equals(auditInfoBean.getStaffId())) {
                            // Statuses "0" and "3" allow action; the first entry whose staff id
                            // matches the user decides, and if none matches, the bar keeps its
                            // layout visibility.
                            if (auditInfoBean.getStatus().equals("0") || auditInfoBean.getStatus().equals("3")) {
                                canApprove = true;
                            } else {
                                canApprove = false;
                            }
                            approvalBottomLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
                            break;
                        }
                    }
                    // The whole audit list goes to the flow adapter, whether or not the user has
                    // an entry in it.
                    adapter.setData(response.getAuditInfoBeanList());
                }
            }
        }, throwable -> {
            ToastUtil.showToast(getContext().getString(R.string.att_repair_no_detail), getContext());
            dismissProgress();
            throwable.printStackTrace();
        });
    }
}
