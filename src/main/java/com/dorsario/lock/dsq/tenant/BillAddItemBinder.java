/*
 * Binds each fee-type row of the bill-adding list and keeps the owning fragment's shared state in
 * step with row edits. When an amount field loses focus, the binder rebuilds the fragment's
 * amounts list from every row in list and refreshes the total label. Text edits go to an
 * AmountTextWatcher. The remove button drops the row and resets the totals. All rows read and
 * write the same fragment fields: list, amounts and defaultAmount.
 */
package com.dorsario.lock.dsq.tenant;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;

import com.dorsario.lock.binding.TenantTypeSwipeBinding;
import com.dorsario.lock.dsq.bean.DsqFeeItemBean;
import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.tjjrj.R;

import java.util.Iterator;

class BillAddItemBinder implements BindingListAdapter.ItemBinder<TennantTypeBean> {
    final BillAddFragment billAddFragment;

    BillAddItemBinder(BillAddFragment fragment) {
        this.billAddFragment = fragment;
    }

    @Override
    public void bind(CommonViewHolder holder, final TennantTypeBean typeBean) {
        final TenantTypeSwipeBinding itemBinding = (TenantTypeSwipeBinding)DataBindingUtil.bind(holder.getRootView());
        itemBinding.setTenantType(typeBean);
        // The rebuild runs only when focus is lost, but the total label is rewritten on every
        // focus change, both gaining and losing.
        holder.getView(R.id.et_amount).setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                billAddFragment.amounts.clear();
                Iterator iterator = billAddFragment.list.iterator();

                while(iterator.hasNext()) {
                    TennantTypeBean bean = (TennantTypeBean)iterator.next();
                    if (!TextUtils.isEmpty(bean.amount)) {
                        // defaultAmount becomes the last non-empty amount in list order, not a
                        // sum: with rows "10" and "25" it is "25", and with "10" and "" it stays
                        // "10".
                        billAddFragment.defaultAmount = bean.amount;
                    }

                    // Rows with an empty amount still get a fee item, so after a rebuild amounts
                    // holds one entry for each row.
                    DsqFeeItemBean feeItem = new DsqFeeItemBean(bean.id, bean.amount);
                    billAddFragment.amounts.add(feeItem);
                }
            }

            billAddFragment.binding.tvTotal.setText(billAddFragment.formatAmount(billAddFragment.defaultAmount));
        });
        itemBinding.etAmount.addTextChangedListener(new AmountTextWatcher(this, itemBinding));
        holder.getView(R.id.btn_remove).setOnClickListener((view) -> {
            // After removal the adapter is refilled and reattached, and amounts is emptied; the
            // total shows 0.00 until the next focus loss rebuilds them.
            billAddFragment.list.remove(typeBean);
            billAddFragment.adapter.replaceData(billAddFragment.list);
            billAddFragment.binding.listView.setAdapter(billAddFragment.adapter);
            billAddFragment.amounts.clear();
            billAddFragment.binding.tvTotal.setText("0.00");
        });
    }
}
