/*
 * Binds repair records to read-only list rows. Each row shows who applied, the audit result as a
 * colored tag, the date, weekday and time being repaired, and the reason. A refusal reason row
 * appears only when auditStatus is "2".
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.service.been.AttendanceRepairListBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 功能：补签记录
 */
public class AttendanceRepairAdapter extends ListAdapter<AttendanceRepairListBean.DataListBean> {

    private Context context;
    private LayoutInflater inflater;

    public AttendanceRepairAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and reused through the holder kept in the view's tag.
        AttendanceRepairListBean.DataListBean item = getData().get(position);
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attendance_repairl, parent, false);
            holder = new CommonViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        TextView tv_item_content = (TextView) holder.getView(R.id.tv_meeting_mine_name);
        TextView tvTag = (TextView) holder.getView(R.id.tv_buka_tag);
        TextView tvZone = (TextView) holder.getView(R.id.tv_buka_time_zone);
        TextView tvRefuseReason = (TextView) holder.getView(R.id.tv_buka_refuse_reason);
        TextView tv_buka_reason = (TextView) holder.getView(R.id.tv_buka_reason);
        TextView tv_buka_time = (TextView) holder.getView(R.id.tv_buka_time_1);
        LinearLayout layout_buka_refuse_reason = (LinearLayout) holder.getView(R.id.layout_buka_refuse_reason);
        tv_item_content.setText(item.getStaffName()+"的补卡申请");
        tvTag.setText(AppConstant.AttendanceHelper.getApprovalResultText(item.getAuditStatus()));
        // The tag background is the green drawable for auditStatus "1", the default drawable for
        // "0" and the orange one for any other value. auditStatus must be non-null, since equals
        // is called on it.
        tvTag.setBackground(item.getAuditStatus().equals("1") ? context.getResources().getDrawable(R.drawable.attendence_bg_tag_green)
                :(item.getAuditStatus().equals("0") ? context.getResources().getDrawable(R.drawable.attendence_bg_tag)
                : context.getResources().getDrawable(R.drawable.attendence_bg_tag_orange)));
        // repairTime is in seconds and gets "000" appended to become milliseconds. The line shows
        // the date and a Chinese weekday name, then 上班 when workType is "1" and 下班 for any other
        // value.
        tvZone.setText(new SimpleDateFormat("yyyy.MM.dd E", Locale.CHINA).format(Long.parseLong(item.getRepairTime()+"000"))+(item.getWorkType().equals("1")?"上班":"下班"));
        // The same timestamp again, shown as hour and minute only.
        tv_buka_time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(Long.parseLong(item.getRepairTime()+"000")));
        // An empty refusal text is shown as 无.
        tvRefuseReason.setText(item.getRefuse().equals("")?"无":item.getRefuse());
        tv_buka_reason.setText(AppConstant.AttendanceHelper.getTravelTypeText(item.getReason()));
        // The refusal row is shown only for auditStatus "2" and hidden otherwise, which also
        // resets recycled rows.
        layout_buka_refuse_reason.setVisibility(item.getAuditStatus().equals("2") ? View.VISIBLE:View.GONE);

        return convertView;
    }

}
