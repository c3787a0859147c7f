/*
 * Toggles one person's selection in PeopleAdapter from the check view's current selected state,
 * then tells the adapter's select listener the new state. The position and bean are the ones
 * captured when the row was bound.
 */
package com.dorsario.lock.service.adapter;

import android.view.View;

import com.dorsario.lock.service.been.PeopleBean;

class PeopleItemClickListener implements View.OnClickListener{
    final PeopleAdapter peopleAdapter;
    final PeopleAdapter.PeopleViewHolder holder;
    final int position;
    final PeopleBean bean;
    PeopleItemClickListener(PeopleAdapter adapter, PeopleAdapter.PeopleViewHolder peopleViewHolder, int position, PeopleBean bean) {
        this.peopleAdapter = adapter;
        holder = peopleViewHolder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Reads the view's state, not the bean; the two agree because each bind sets the view from
        // bean.isCheck().
        boolean checked = !holder.checkView.isSelected();
        peopleAdapter.setItemChecked(this.position, checked);
        if (peopleAdapter.selectListener != null) {
            peopleAdapter.selectListener.onSelectChanged(this.position, this.bean, checked);
        }
    }
}
