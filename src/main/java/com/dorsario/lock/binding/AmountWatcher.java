/*
 * Called on each text change of etAmount, it copies the field's text into the amount of the tenant
 * type the binding holds at that moment.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.dsq.bean.TennantTypeBean;

// Writes the text edited in etAmount back into the bound tenant type.
class AmountWatcher implements InverseBindingListener {
    final TenantTypeSwipeBindingImpl binding;

    AmountWatcher(TenantTypeSwipeBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        String amountetAmount = TextViewBindingAdapter.getTextString(this.binding.etAmount);
        TennantTypeBean tenantType = this.binding.tenantType;
        // tenantType != null
        boolean tenantTypeJavaLangObjectNull = false;


        tenantTypeJavaLangObjectNull = (tenantType) != (null);
        // With nothing bound the edit is dropped, and a stored edit marks nothing dirty, so no
        // rebind follows.
        if (tenantTypeJavaLangObjectNull) {


            tenantType.amount = amountetAmount;
        }
    }
}
