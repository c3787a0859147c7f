/*
 * Choice handler for the visit-type dialog. It shows the chosen option's text, stores it on the
 * visitor bean, and stores the matching value looked up from the dictionary's visit-type list.
 */
package com.dorsario.lock.service.visitor;

import android.content.DialogInterface;

import com.dorsario.lock.service.visitor.util.VisitTypeUtil;

import java.util.List;

class VisitTypeClickListener implements DialogInterface.OnClickListener {
    final VisitorOAFragment fragment;
    final List options;

    VisitTypeClickListener(VisitorOAFragment fragment, List list) {
        this.fragment = fragment;
        options = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_POSITIVE is negative, so it can never be a list index; the positive button leaves
        // the current choice unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        fragment.binding.tvVisitType.setText((String) options.get(which));
        fragment.visitorBean.VisitTypeStr = (String) options.get(which);
        // The value is looked up by the displayed text, so options must hold the same strings as
        // the names in visitTypeList.
        fragment.visitorBean.VisitType = VisitTypeUtil.getTypeValue(fragment.dictBean.visitTypeList, (String) options.get(which));
    }
}
