/*
 * Two-way listener that copies visitorPhone's current text into the VisitorOABean held in the
 * binding's mVisitor field.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.VisitorOABean;

class VisitorPhoneListener implements InverseBindingListener {
    final VisitorOaDetailBinding binding;

    VisitorPhoneListener(VisitorOaDetailBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the edited phone back into the bound visitor
        String phone = TextViewBindingAdapter.getTextString(binding.visitorPhone);
        VisitorOABean visitor = binding.mVisitor;
        // With no visitor bound, the phone text is dropped, not stored.
        boolean hasVisitor = (visitor != null);
        if (hasVisitor) {
            visitor.setPhone(phone);
        }
    }
}
