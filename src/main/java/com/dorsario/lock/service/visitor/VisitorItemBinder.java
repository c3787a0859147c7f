/*
 * Fills one visitor list row from a VistorItem and wires its four click handlers. Each handler is
 * its own listener class and gets this binder so it can reach the owning fragment. The status
 * label is set in order: first from the fragment's dictionary once that has loaded, then
 * overwritten with fixed text and a background for Status "1" or "2". For any other status the
 * dictionary text stays.
 */
package com.dorsario.lock.service.visitor;

import android.databinding.DataBindingUtil;
import android.util.Log;
import android.view.View;

import com.dorsario.lock.binding.VisitorItemBaseBinding;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.tjjrj.R;

class VisitorItemBinder implements BindingListAdapter.ItemBinder<VistorItem> {

    final VisitorMineFragment fragment;

    VisitorItemBinder(VisitorMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bind(CommonViewHolder holder, VistorItem item) {
        VisitorItemBaseBinding binding = DataBindingUtil.bind(holder.getRootView());
        binding.setVisitorItem(item);
        Log.i("LDY", "data: " + item);

        // The dictionary may still be loading; until it loads, the label keeps whatever text it
        // already had.
        if (fragment.dict != null && fragment.dict.visitStatusList != null) {
            holder.setText(R.id.btn_state, fragment.dict.visitStatusList.get(item.getVisitStatus()));
        }

        // For Status "1", VisitStatus "0" shows the first tag style and "not arrived"; any other
        // VisitStatus shows the second style and "arrived". The invitation button stays visible in
        // both cases.
        if ("1".equals(item.Status)) {
            if ("0".equals(item.VisitStatus)) {
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.visitor_bg_tag1);
                holder.setText(R.id.btn_state, "未到达");
                holder.getView(R.id.cv_invitation_btn).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.visitor_bg_tag2);
                holder.setText(R.id.btn_state, "已到达");
                holder.getView(R.id.cv_invitation_btn).setVisibility(View.VISIBLE);
            }

        } else if ("2".equals(item.Status)) {
            // Status "2" gets the third tag and the revoked label, and the invitation button is
            // hidden.
            holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.visitor_bg_tag3);
            holder.setText(R.id.btn_state, "已撤销");
            holder.getView(R.id.cv_invitation_btn).setVisibility(View.GONE);

        }
        // 查看详情
        binding.topLayout.setOnClickListener(new DetailsClickListener(this, item));

        holder.getView(R.id.btn_recall)
                .setOnClickListener(new CancelInvitationClickListener(this, item, binding, holder));

        holder.getView(R.id.btn_cancel).setOnClickListener(new VisitorCancelClickListener(this, holder));

        // sendButton posts the revoke request through VisitorRecallClickListener.
        binding.sendButton.setOnClickListener(new VisitorRecallClickListener(this, item, binding, holder));
    }

}
