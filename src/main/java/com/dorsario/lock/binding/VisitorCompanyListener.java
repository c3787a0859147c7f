/*
 * Two-way listener that copies visitorCompany's current text into the VisitorOABean held in the
 * binding's mVisitor field.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.VisitorOABean;

class VisitorCompanyListener implements InverseBindingListener {
    final VisitorOaDetailBinding binding;

    VisitorCompanyListener(VisitorOaDetailBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the edited company back into the bound visitor
        String company = TextViewBindingAdapter.getTextString(binding.visitorCompany);
        VisitorOABean visitor = binding.mVisitor;
        // With no visitor bound, the company text is dropped, not stored.
        boolean hasVisitor = (visitor != null);
        if (hasVisitor) {
            visitor.setCompany(company);
        }
    }
}
