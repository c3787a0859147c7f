/*
 * Two-way listener that copies visitorName's current text into the VisitorOABean held in the
 * binding's mVisitor field.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.VisitorOABean;

class VisitorNameListener implements InverseBindingListener {
    final VisitorOaDetailBinding binding;

    VisitorNameListener(VisitorOaDetailBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the edited name back into the bound visitor
        String name = TextViewBindingAdapter.getTextString(binding.visitorName);
        VisitorOABean visitor = binding.mVisitor;
        // With no visitor bound, the name text is dropped, not stored.
        boolean hasVisitor = (visitor != null);
        if (hasVisitor) {
            visitor.setName(name);
        }
    }
}
