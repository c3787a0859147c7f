/*
 * Submits a revoke for one list item when its send button is tapped, using the reason typed into
 * the row's content edit. The request goes through the owning fragment's sendRequest. On success
 * it shows a toast, hides the row's second finish layout and asks the fragment to reload from 0.
 * No failure handler is passed.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;
import android.widget.Toast;

import com.dorsario.lock.binding.VisitorItemBaseBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.tjjrj.R;

class VisitorRecallClickListener implements View.OnClickListener {
    final VisitorItemBinder binder;
    final VistorItem data;
    final VisitorItemBaseBinding binding;
    final CommonViewHolder holder;

    VisitorRecallClickListener(VisitorItemBinder binder, VistorItem data, VisitorItemBaseBinding binding, CommonViewHolder holder) {
        this.binder = binder;
        this.data = data;
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The reason is read at click time, so text typed after binding is included; an empty
        // field is sent as an empty string.
        binder.fragment
                .sendRequest(ApiClient.getInstance().getRepairApi().rejectInvitation(data.Id, binding.contentEdit.getText().toString()),
                        (DictBean bean) -> {
                            Toast.makeText(binder.fragment.getContext(), "撤销成功", Toast.LENGTH_SHORT).show();
                            holder.getView(R.id.cv_invitation_finish_layout2).setVisibility(View.GONE);
                            binder.fragment.requestRefreshData(0);
                        });
    }
}
