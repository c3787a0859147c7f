/*
 * On click, opens the visitor details screen for the bound item's Id, using the binder's fragment
 * to get a context.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.visitor.bean.VistorItem;

class DetailsClickListener implements View.OnClickListener {
    final VisitorItemBinder binder;
    final VistorItem data;

    DetailsClickListener(VisitorItemBinder visitorItemBinder, VistorItem item) {
        binder=visitorItemBinder;
        data=item;
    }

    @Override
    public void onClick(View v) {
        VisItorDetailsFragment.start(binder.fragment.getContext(),data.Id);
    }
}
