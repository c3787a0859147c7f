/*
 * Shows the audit chain of one repair request as a vertical list of steps. Each step shows the
 * auditor's position and name, a status text and color, the update time, the stated reason and a
 * round avatar. The list is held by reference and replaced whole through setData, which redraws
 * every row. A connecting line links each step to the next one and is hidden on the last step.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.lock.service.view.CircleBorderTransformation;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class RepairFlowAdapter extends RecyclerView.Adapter<RepairFlowAdapter.FlowViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setData is called. Until then getItemCount reports zero, so no bind happens.
     */
    private List<AttendanceRepairInfoBean.AuditInfoBean> data;//数据源

    public RepairFlowAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    class FlowViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;                 //姓名
        TextView stateText;                //状态
        TextView createTimeText;           //创建时间
        ImageView avatarImage;             //通过人的头像
        TextView explainText;              //补签理由
        View lineView;                     //竖线

        public FlowViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            createTimeText = (TextView) itemView.findViewById(R.id.tv_create_time);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_title);
            lineView = itemView.findViewById(R.id.view_line);
            explainText = (TextView) itemView.findViewById(R.id.tv_explain);

        }
    }

    @Override
    public void onBindViewHolder(FlowViewHolder holder, int position) {

        AttendanceRepairInfoBean.AuditInfoBean bean = data.get(position);
        // Status "2" swaps the connector to the gray vertical drawable and draws that view with a
        // software layer.
        if (bean.getStatus().equals("2")){
            Drawable drawable=context.getResources().getDrawable(R.drawable.line_vertical_gray);
            holder.lineView.setBackground(drawable);
            holder.lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        holder.nameText.setText(bean.getWorkPosition()+" "+bean.getStaffName());//职务和员工名字
        // The time is hidden for status "0" or "3" but still formatted, so updateTime must be
        // numeric seconds for every step. Appending "000" turns seconds into milliseconds.
        holder.createTimeText.setVisibility(bean.getStatus().equals("0")||bean.getStatus().equals("3") ?View.GONE : View.VISIBLE);
        holder.createTimeText.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Long.parseLong(bean.getUpdateTime()+"000")));//时间
        holder.stateText.setText(AppConstant.AttendanceHelper.getApprovalStatusText(bean.getStatus()));
        // The label and the color resource both come from AttendanceHelper, keyed by the same
        // status string.
        holder.stateText.setTextColor(ContextCompat.getColor(context,AppConstant.AttendanceHelper.getApprovalColor(bean.getStatus())));
        // The last step has nothing below it, so its line is hidden, and the else branch makes
        // recycled holders show the line again. With one step, that step has no line.
        if (position==data.size()-1){
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.explainText.setText(bean.getReason());
        // Glide loads the avatar with a circular border transform. The default avatar shows while
        // loading and when loading fails.
        DrawableRequestBuilder itemBuilder = Glide.with(context)
                .load(bean.getAvatar());
        itemBuilder.transform(new CircleBorderTransformation(context));
        itemBuilder.placeholder(R.drawable.default_avatar);
        itemBuilder.error(R.drawable.default_avatar);
        itemBuilder.into(holder.avatarImage);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show only after another
     * notify.
     */
    public void setData(List<AttendanceRepairInfoBean.AuditInfoBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public FlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_repair_flow, parent, false);

        return new FlowViewHolder(view);
    }
}
