/*
 * A pull-to-refresh paged list of wallet trade records, fetched with trade-list filter 1 and drawn
 * with the shared item_wallet row layout. The base list fragment triggers requestRefreshData for a
 * reload and requestPage for further pages, and both call loadIncome. Loaded data goes to
 * onDataLoaded and errors to handleLoadError. IncomeAdapter, created in createAdapter, fills each
 * row with a signed amount, the trade type name, a relative time and the balance.
 */
package com.dorsario.lock.user.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;
import com.dorsario.tjjrj.R;

/**
 * 收入
 */
public class WalletIncomeFragment extends PullToRefreshListFragment<TradeInfoBean> {

    /**
     * Assigned whenever the base class asks createAdapter for an adapter.
     */
    private IncomeAdapter adapter;


    @Override
    protected void requestPage(String keyword, int pageIndex, int pageSize) {
        loadIncome(keyword, pageIndex, pageSize);
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // Reloading always starts again at page index 0, with a null keyword.
        loadIncome(null, 0, pageSize);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Inflation uses the host activity's context, not the context argument.
        adapter = new IncomeAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This empty-list message differs from the expenditure list's record_as_empty.
        setEmptyText(getString(R.string.record_empty));
        ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        // The divider is 12dp tall, converted to pixels through DensityUtil.
        listView.setDividerHeight(DensityUtil.dip2px(getContext(), 12));
    }

    private void loadIncome(String catagoryname, int index, int pagesize){
        // Only the page index and size change between calls; the other arguments stay at 0, 0 and
        // the byte 1. sendRequest routes success to onDataLoaded and failure to handleLoadError.
        this.sendRequest(ApiClient.getInstance().getHomeApi().getTradeList(index, pagesize, 0, 0, (byte) 1), result ->
                onDataLoaded(result), this::handleLoadError);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    private class IncomeAdapter extends ListAdapter<TradeInfoBean> {
        private LayoutInflater mInflater;

        IncomeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IncomeViewHolder holder;
            View view;
            // When convertView is null, a row is inflated without attaching it to parent and its
            // views are cached in a tagged holder; otherwise that tag is read back.
            if (convertView == null) {
                holder = new IncomeViewHolder();
                view = mInflater.inflate(R.layout.item_wallet, parent, false);
                holder.tvMoney = (TextView) view.findViewById(R.id.tv_wallet_whole_money);
                holder.tvType = (TextView) view.findViewById(R.id.tv_wallet_whole_type);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_wallet_whole_time);
                holder.tvBalance = (TextView) view.findViewById(R.id.tv_wallet_balance);
                view.setTag(holder);
            } else {
                holder = (IncomeViewHolder) convertView.getTag();
                view = convertView;
            }

            TradeInfoBean bean = getItem(position);
            // With tradeType 1 the text becomes "+" plus the amount, with 0 it becomes "-" plus
            // the amount, and for any other type the money view keeps its earlier text.
            String status = bean.tradeType+"";
            if("1".equals(status)){
                holder.tvMoney.setText("+" + bean.amount);
            }else if("0".equals(status)){
                holder.tvMoney.setText("-" + bean.amount);
            }
            // Rows here show tradeTypeName, while the expenditure list shows tradeCatagoryName.
            holder.tvType.setText(bean.tradeTypeName);
            // The stored time is multiplied by 1000, as seconds turned into milliseconds, before
            // relative formatting.
            holder.tvTime.setText(TimeFormatUtils.formatRelativeTime(view.getContext(), bean.tradeTime * 1000L, true));
            // The balance is prefixed by the item_wallet_whole_balance label.
            holder.tvBalance.setText(WalletIncomeFragment.this.getString(R.string.item_wallet_whole_balance) + bean.balance);
            return view;
        }

        /**
         * Caches the row's TextViews; one instance is stored as each inflated row's tag.
         */
        class IncomeViewHolder {
            private TextView tvMoney;
            private TextView tvType;
            private TextView tvTime;
            private TextView tvBalance;
        }
    }
}
