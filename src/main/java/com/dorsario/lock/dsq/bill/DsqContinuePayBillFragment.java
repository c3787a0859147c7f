/*
 * Shows the tenant's bills still awaiting payment for one village as a pull-to-refresh list. It
 * has the same structure as DsqCompletedPayBillFragment but uses a different request constant,
 * status field and header label. The village id and name come from the arguments bundle in
 * onCreate. Automatic refresh is off, so setUserVisibleHint triggers the load when the pager shows
 * this page. Results are handed to ContinueBillLoadCallback, and addSummaryHeader can insert a
 * to-be-paid total above the rows.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.dsq.tenant.BillDetailFragment;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class DsqContinuePayBillFragment extends PullToRefreshListFragment<DsqTenantBilBean> {
    /**
     * The header inflated by the most recent addSummaryHeader call; null before any.
     */
    View headerView = null;
    private String mVillageId;
    private String mVillageName;
    /**
     * Field reference used by onListItemClick to map taps to bills.
     */
    public ContinuePayBillAdapter adapter;


    // 用于显示在ListView,header里面的金额
    final void addSummaryHeader(String amount) {
        // No parent is passed, since addHeaderView attaches the view to the list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.dsq_listview_header, null, false);

        TextView sumAcount = (TextView) headerView.findViewById(R.id.dsq_sum_acount);
        TextView tvAcount = (TextView) headerView.findViewById(R.id.dsq_tv_acount);
        ImageView img = (ImageView) headerView.findViewById(R.id.dsq_img);
        sumAcount.setText("待缴总金额");
        // The caller supplies the amount already as text; only a yuan sign is prefixed.
        tvAcount.setText("¥" + amount);
        img.setImageResource(R.drawable.dsq_img_money);
        // Once added, the header occupies list position 0 and pushes bill rows to positions 1 and
        // up.
        getListView().addHeaderView(headerView);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new ContinuePayBillAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off auto refresh, so loading here is driven by setUserVisibleHint.
        setAutoRefresh(false);
        // Expects an arguments bundle holding the keys DsqBillManageFrament.start() writes.
        mVillageId = getArguments().getString("extra.key_bean");
        mVillageName = getArguments().getString("extra_room");
    }

    @Override
    public void onListItemClick(ListView lv, View view, int i, long id) {
        // Taps on position 0 are dropped as the header, and position i maps to bill i - 1. For
        // example, i = 1 opens the first bill, and any i beyond the adapter count does nothing.
        if (i == 0) return;
            if (i - 1 < adapter.getCount())
                BillDetailFragment.start(this, adapter.getItem(i - 1).BillOrderId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        // Unlike the completed list, this one also paints the list background.
        listView.setBackgroundColor(getResources().getColor(R.color.new_common_bg));
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    public class ContinuePayBillAdapter extends ListAdapter<DsqTenantBilBean> {
        private LayoutInflater mInflater;

        ContinuePayBillAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dsq_item_order, parent, false);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_meeting_mine_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_buka_tag);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address_name);
                holder.mDate = (TextView) convertView.findViewById(R.id.tv_date_time);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_acount);
                convertView.setTag(holder);
                view = convertView;
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            DsqTenantBilBean item = getItem(position);
                // This list colours by BillStatus rather than Status. A value of 0 uses the unpaid
                // scheme, 1 uses the completed scheme, and any other value leaves colours unset.
                switch (item.BillStatus) {
                    case 0:
                        holder.statusView.setTextColor(getResources().getColor(R.color.dsq_order_unpay));
                        holder.statusView.setBackground(getResources().getDrawable(R.drawable.dsq_continue_shape));
                        break;
                    case 1:
                        holder.statusView.setTextColor(getResources().getColor(R.color.dsq_order_state));
                        holder.statusView.setBackground(getResources().getDrawable(R.drawable.dsq_complete_shape));
                        break;
                }
                // The title appends the bill-type suffix to FeeTypeName. The amount below is shown
                // in its default string form after "¥ ".
                holder.mName.setText(item.FeeTypeName + "账单");
                holder.statusView.setText(item.StatusName);
                holder.nameView.setText(item.HouseHolderName);
                holder.mAddress.setText(item.FullName);
                holder.mDate.setText(item.Title);
                holder.amountView.setText("¥ " + item.Amount);

            return view;
        }

        private class ViewHolder {
            private TextView mName;
            private TextView statusView;
            private TextView nameView;
            private TextView mAddress;
            private TextView mDate;
            private TextView amountView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the pager reports this page visible, the list reloads with
        // requestRefresh(false).
        if (isVisibleToUser) {
            requestRefresh(false);
        }
    }

    @Override
    protected void requestPage(String account, int pageNumber, int pageSize) {
        // Same request as the completed list, except that 2 is passed where that list passes 3.
        // ContinueBillLoadCallback receives the requested page number.
        sendRequest(ApiClient.getInstance().getPaymentApi().getTenantBills(mVillageId, null, SessionHelper.getCurrentPhone(getContext()), 2, pageNumber, pageSize), new ContinueBillLoadCallback(this, pageNumber), this::handleLoadError);
    }
}
