/*
 * Click handler for a row's cancel button that undoes the revoke panel. It shows that row's
 * invitation button again and hides the row's second finish layout.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

class VisitorCancelClickListener implements View.OnClickListener {
    final VisitorItemBinder binder;
    final CommonViewHolder holder;

    VisitorCancelClickListener(VisitorItemBinder binder, CommonViewHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.getView(R.id.cv_invitation_btn).setVisibility(View.VISIBLE);
        holder.getView(R.id.cv_invitation_finish_layout2).setVisibility(View.GONE);
    }
}
