/*
 * Choice handler for the visitor-type dialog, the counterpart of VisitTypeClickListener. It writes
 * to the department view and the bean's VisitorType fields, and looks the value up in the
 * dictionary's visitor-type list.
 */
package com.dorsario.lock.service.visitor;

import android.content.DialogInterface;

import com.dorsario.lock.service.visitor.util.VisitTypeUtil;

import java.util.List;

class VisitorTypeClickListener implements DialogInterface.OnClickListener {
    final VisitorOAFragment fragment;
    final List options;

    VisitorTypeClickListener(VisitorOAFragment fragment, List list) {
        this.fragment = fragment;
        options = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button's negative id is ignored; any other value is used as an index into
        // options.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        fragment.binding.tvDepartment.setText((String) options.get(which));
        fragment.visitorBean.VisitorTypeStr = (String) options.get(which);
        // The value is looked up by the option text, so options and visitorTypeList must use the
        // same names.
        fragment.visitorBean.VisitorType = VisitTypeUtil.getTypeValue(fragment.dictBean.visitorTypeList, (String) options.get(which));
    }
}
