/*
 * Binds attendance repair requests to list rows and lets an approver pass or reject each one
 * through the same remote audit call. Each row shows the staff name, the reason text and the
 * creation time, and in mode 1 the pass and reject buttons are hidden. Passing sends status 1 with
 * the text typed into the row's input. Rejecting sends status 2 with text from a dialog, which
 * must not be empty. Either success posts a ClearEvent on the EventBus and shows a toast, and
 * tapping the row opens the detail fragment.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.event.ClearEvent;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：考勤审核
 */
public class AttendanceApprovalAdapter extends ListAdapter<AttendanceRepairAuditListBean.DataListBean> {

    private Context context;
    private LayoutInflater inflater;
    private AlertDialog dialog;
    /**
     * Mode flag set by the constructor. Mode 1 hides the row's action buttons, and mode 2 also
     * makes the detail screen show its bottom approval buttons. Any other value shows the row
     * buttons but not the detail buttons.
     */
    private int type = 2;

    public AttendanceApprovalAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
        dialog = new AlertDialog.Builder(context).create();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceRepairAuditListBean.DataListBean item = getData().get(position);
        CommonViewHolder holder;
        // Standard view recycling: a fresh row is inflated once and keeps its CommonViewHolder in
        // the tag, so later calls reuse the views already looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attendance_approval, parent, false);
            holder = new CommonViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        TextView tv_item_content = (TextView) holder.getView(R.id.tv_meeting_mine_name);
        View tvTag = holder.getView(R.id.tv_buka_tag);
        // These parts of the shared row layout are hidden on every bind, since this list shows no
        // status tag, repair time zone or refusal reason.
        tvTag.setVisibility(View.GONE);
        holder.getView(R.id.layout_buka_time_zone).setVisibility(View.GONE);
        holder.getView(R.id.layout_buka_refuse_reason).setVisibility(View.GONE);
        TextView tv_buka_reason = (TextView) holder.getView(R.id.tv_buka_reason);
        TextView tv_buka_time = (TextView) holder.getView(R.id.tv_buka_time);
        EditText buka_edt_reason = (EditText) holder.getView(R.id.buka_edt_reason);
        LinearLayout ll_meeting_action_layout = (LinearLayout) holder.getView(R.id.ll_meeting_action_layout);
        LinearLayout layout_item_meeting_edit = (LinearLayout) holder.getView(R.id.cv_buka_edit_layout);
        Button btn_buka_cancle = (Button) holder.getView(R.id.btn_buka_cancle);
        Button btn_buka_send = (Button) holder.getView(R.id.btn_buka_send);
        ll_meeting_action_layout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        tv_item_content.setText(item.getStaffName());
        tv_buka_reason.setText(AppConstant.AttendanceHelper.getTravelTypeText(item.getReason()));
        // createTime is in seconds, and appending "000" turns it into milliseconds, e.g. "1500"
        // becomes 1500000. A value that is not all digits makes parseLong throw.
        tv_buka_time.setText(DateUtils.getDateFormat().format(Long.parseLong(item.getCreateTime() + "000")));
        // Listeners are set again on every bind, so a recycled row acts on the item at its current
        // position.
        holder.getView(R.id.btn_buka_cancle).setOnClickListener(view -> {
            showRejectDialog(item);
        });
        holder.getView(R.id.btn_buka_send).setOnClickListener(view -> {
            // This local dialog shadows the field of the same name.
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("提示");
            dialog.setMessage("确定通过审批吗？");
            dialog.setOkButtonDismissing(R.string.ok, view1 -> {
                // The pass reason is read when OK is pressed, from the EditText in this row, and
                // it may be empty.
                String reason = buka_edt_reason.getText().toString();
                // applyId must parse as an int. The request runs on the io scheduler and its
                // result is handled on the main thread, so the toast and the event post happen on
                // the UI thread.
                ApiClient.getInstance().getCouponApi().auditRepair(Integer.parseInt(item.getApplyId()),
                        AppPreferences.getSmoToken(context), reason, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(t -> {
                            // Listeners for ClearEvent are told that an audit went through; errors
                            // go to ToastUtil.handleError instead.
                            EventBus.getDefault().post(new ClearEvent());
                            ToastUtil.show("审批成功", context);
                        }, e -> ToastUtil.handleError(e, context));
            });
            dialog.setCancelButton(R.string.cancel, view12 -> {
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
        holder.getView(R.id.cv_meeting_mine_item_layout).setOnClickListener(view -> {//跳转审批详情
            Bundle bundle = new Bundle();
            bundle.putString("name", item.getStaffName());
            bundle.putString("id", item.getApplyId());
            if (type == 2) {
                bundle.putBoolean("isShowBottomBtn", true);//是否显示底部审批按钮
            } else {
                bundle.putBoolean("isShowBottomBtn", false);
            }
            AttendanceApprovalDetailFragment.start(context, bundle);
        });
        return convertView;
    }

    /**
     * Asks for a refusal text and sends it with status 2. An empty input only shows a toast and
     * sends no request.
     */
    private void showRejectDialog(AttendanceRepairAuditListBean.DataListBean item) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("驳回原因");
        dialog.showMultiLineInput("请输入文字", 100, 5);
        dialog.setOkButtonDismissing(R.string.ok, view1 -> {
            String refuse = dialog.getInputText();
            if (TextUtils.isEmpty(refuse)) {
                ToastUtil.show("请填写驳回理由", context);
            } else {
                ApiClient.getInstance().getCouponApi().auditRepair(Integer.parseInt(item.getApplyId()),
                        AppPreferences.getSmoToken(context), refuse, 2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(t -> {
                            EventBus.getDefault().post(new ClearEvent());
                            ToastUtil.show("审批成功", context);
                        }, e -> ToastUtil.handleError(e, context));
            }
        });
        dialog.setCancelButton(R.string.cancel, view12 -> {
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
