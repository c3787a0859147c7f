/*
 * Binds each row of the fee-type picker and mirrors its checkbox into the row's isSelect flag and
 * the fragment's selectedTypes list. Tapping anywhere on the row toggles the checkbox, which then
 * runs the same checked-change listener.
 */
package com.dorsario.lock.dsq.tenant;

import android.databinding.DataBindingUtil;

import com.dorsario.lock.binding.TenantTypeTempKeyBinding;
import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;

class BillTypeItemBinder implements BindingListAdapter.ItemBinder<TennantTypeBean> {
    final BillTypeListFragment billTypeListFragment;

    BillTypeItemBinder(BillTypeListFragment fragment) {
        this.billTypeListFragment = fragment;
    }

    @Override
    public void bind(CommonViewHolder holder, final TennantTypeBean typeBean) {
        final TenantTypeTempKeyBinding itemBinding = (TenantTypeTempKeyBinding)DataBindingUtil.bind(holder.getRootView());
        itemBinding.setTenantType(typeBean);
        itemBinding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            // The contains check keeps selectedTypes free of duplicates when the listener fires
            // for a row that is already in it; likewise the removal branch acts only when the row
            // is present.
            if (isChecked && !billTypeListFragment.contains(typeBean, billTypeListFragment.selectedTypes)) {
                typeBean.isSelect = true;
                billTypeListFragment.selectedTypes.add(typeBean);
            }

            if (!isChecked && billTypeListFragment.contains(typeBean, billTypeListFragment.selectedTypes)) {
                typeBean.isSelect = false;
                billTypeListFragment.selectedTypes.remove(typeBean);
            }

        });
        itemBinding.layoutTempKey.setOnClickListener((view) -> {
            // Toggling through setChecked fires the checkbox listener above, so row taps and
            // direct checkbox taps update selection the same way.
            itemBinding.checkBox.setChecked(!itemBinding.checkBox.isChecked());
        });
    }

}
