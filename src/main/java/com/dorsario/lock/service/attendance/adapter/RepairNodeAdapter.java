/*
 * Shows the approval nodes of a repair flow as a row of people. Each node shows the name of its
 * last auditor with a round avatar above the node's name. When there is no such auditor with an
 * avatar, it shows an add-auditor icon instead. Tapping a head opens AttCardPersonFragment with
 * the whole node passed as a Parcelable.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.service.attendance.fragment.attcard.AttCardPersonFragment;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.view.CircleBorderTransformation;
import com.dorsario.tjjrj.R;

import java.util.List;

public class RepairNodeAdapter extends RecyclerView.Adapter<RepairNodeAdapter.NodeViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setData is called. Until then getItemCount reports zero, so no bind happens.
     */
    private List<AttendanceNodeBean.DataBean> data;//数据源

    public RepairNodeAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);


    }

    class NodeViewHolder extends RecyclerView.ViewHolder {

        ImageView headerImage;      //头像
        TextView nameText;        //名字
        TextView deptText;             //部门/职位
        View topLine;               //顶部的线
        View bottomLine;            //底部的线

        public NodeViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.line1);
            bottomLine = itemView.findViewById(R.id.line2);
            headerImage = (ImageView) itemView.findViewById(R.id.img_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deptText = (TextView) itemView.findViewById(R.id.tv_dept);

        }
    }

    @Override
    public void onBindViewHolder(NodeViewHolder holder, int position) {

        AttendanceNodeBean.DataBean dataBean = data.get(position);
        // getLastAuditStaff is expected to be non-null, since its fields decide which branch runs.
        AttendanceNodeBean.DataBean.LastAuditStaffBean bean = dataBean.getLastAuditStaff();
        dataBean.getStaffs();
        String nodeName = dataBean.getNodeName();
        String name = "";
        // An avatar is loaded only when both staffId and avatar are non-empty. Otherwise the name
        // stays empty and the add-auditor icon is set as the background.
        if (!TextUtils.isEmpty(bean.getStaffId()) && !TextUtils.isEmpty(bean.getAvatar())){
            name = bean.getStaffName();
            String avatar = bean.getAvatar();
            DrawableRequestBuilder itemBuilder = Glide.with(context)
                    .load(avatar);
            // dontAnimate skips Glide's crossfade, so the loaded image replaces the placeholder at
            // once.
            itemBuilder.dontAnimate();
            itemBuilder.transform(new CircleBorderTransformation(context));
            itemBuilder.placeholder(R.drawable.default_avatar);
            itemBuilder.error(R.drawable.default_avatar);
            itemBuilder.into(holder.headerImage);
        }else {
            holder.headerImage.setBackgroundResource(R.drawable.ic_add_auditor);
        }
        holder.nameText.setText(name);
        holder.deptText.setText(nodeName);
        // The avatar view is made visible and the label alpha reset to 1 on every bind, so
        // recycled holders start from the same look.
        holder.headerImage.setVisibility(View.VISIBLE);
        holder.deptText.setAlpha(1);
        // The lines join the heads: the first node has no line above and the last none below, so a
        // single node shows neither. INVISIBLE keeps their space in the layout.
        holder.topLine.setVisibility(position==0 ? View.INVISIBLE:View.VISIBLE);
        holder.bottomLine.setVisibility(position==data.size()-1 ? View.INVISIBLE:View.VISIBLE);
        // The lambda captures this position's dataBean, and DataBean must be Parcelable for
        // putParcelable to accept it.
        holder.headerImage.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("dataBean",dataBean);
            AttCardPersonFragment.start(context,bundle);
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    public void setData(List<AttendanceNodeBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_layout_person, parent, false);
        return new NodeViewHolder(view);
    }
}
