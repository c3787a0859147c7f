/*
 * A login-gated pull-to-refresh list of every wallet trade record, requested with filter value 99
 * and opened through start inside a TitleBarFragmentActivity. onAttach sends users without a
 * session to LoginFragment and finishes the host activity. The base list fragment drives loading
 * through requestRefreshData and requestPage into loadWhole, whose results go to onDataLoaded or
 * handleLoadError. WholeAdapter recycles rows through ItemViewHolder, which inflates
 * fragment_income_out, tags the row with itself and binds each TradeInfoBean's name, relative time
 * and a rounded, coloured amount.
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

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;

/**
 * 全部
 */
public class WalletWholeFragment extends PullToRefreshListFragment<TradeInfoBean> {

    private WholeAdapter adapter;

    /**
     * Opens the generic title-bar host activity titled with my_income_out, passing null as the
     * third argument and this fragment class for the host to show.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context
                , context.getString(R.string.my_income_out)
                , null
                , WalletWholeFragment.class));
    }

    @Override
    protected void requestPage(String keyword, int pageIndex, int pageSize) {
        loadWhole(keyword, pageIndex, pageSize);
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // A refresh starts over at page index 0 with no keyword.
        loadWhole(null, 0, pageSize);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new WholeAdapter();
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.record_empty));
        ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        // The divider here is 0.5dp converted to pixels, thinner than the 12dp used by the other
        // wallet lists.
        listView.setDividerHeight(DensityUtil.dip2px(getContext(), 0.5f));
    }

    private void loadWhole(String catagoryname, int index, int pagesize) {
        // The last getTradeList argument is the byte 99; index and page size come from the caller.
        // sendRequest delivers the result to onDataLoaded or the error to handleLoadError.
        this.sendRequest(ApiClient.getInstance().getHomeApi().getTradeList(index, pagesize, 0, 0, (byte) 99), result ->
                onDataLoaded(result), this::handleLoadError);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    private class WholeAdapter extends ListAdapter<TradeInfoBean> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemView;
            View rowView;
            // Only a fresh row builds a holder. The holder tags its own root view, so a recycled
            // convertView gives it back through getTag.
            if (convertView == null) {
                // The fragment's context is passed in, but the holder keeps and inflates with the
                // application context.
                itemView = new ItemViewHolder(WalletWholeFragment.this.getContext(), parent, R.layout.fragment_income_out);
                rowView = itemView.getRootView();
            } else {
                itemView = (ItemViewHolder) convertView.getTag();
                rowView = convertView;
            }
            // Binding happens for new and recycled rows alike, so every field bind sets must be
            // set on every call.
            itemView.bind(getItem(position));
            return rowView;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked as soon as the fragment attaches. Without a session, the login screen is started
        // and the host activity is finished.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }

    }

    private static class ItemViewHolder {
        private final Context mContext;
        private final View itemView;
        private final TextView tv_name;
        private final TextView tv_time;
        private final TextView tv_money;

        public ItemViewHolder(Context context, ViewGroup parent, int layoutRes) {
            // Keeps the application context rather than the passed one, and both inflation and the
            // colour lookups in bind use it.
            mContext = context.getApplicationContext();
            // Inflating with parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the adapter returns it to the list.
            itemView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            // This tag is what WholeAdapter reads back from a recycled convertView.
            itemView.setTag(this);
            tv_name = findViewById(R.id.tv_item_name);
            tv_time = findViewById(R.id.tv_item_time);
            tv_money = findViewById(R.id.tv_item_money);
        }

        public void bind(TradeInfoBean item) {
            tv_name.setText(item.tradeCatagoryName);
            tv_time.setText(TimeFormatUtils.formatRelativeTime(mContext,item.tradeTime*1000L,true));
            // Types 0 and 1 show "-" in color_bebebe; 2, 3 and 99 show "+" in common_color. Any
            // other type leaves text and colour as they were. The amount's exact double value is
            // rounded half-up to 2 decimals and then printed as a double, so 7.125 shows 7.13, 2.5
            // shows 2.5 and 5 shows 5.0.
            switch (item.tradeType) {
                case 0:
                    tv_money.setText("-" + new BigDecimal(item.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_bebebe));
                    break;
                case 1:
                    tv_money.setText("-" + new BigDecimal(item.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_bebebe));
                    break;
                case 2:
                    tv_money.setText("+" + new BigDecimal(item.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.common_color));
                    break;
                case 3:
                    tv_money.setText("+" + new BigDecimal(item.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.common_color));
                    break;
                case 99:
                    tv_money.setText("+" + new BigDecimal(item.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.common_color));
                    break;
            }
        }

        /**
         * The generic return lets the constructor assign TextView fields without casts. The
         * unchecked cast fails at the assignment if the view has another type, and a missing id
         * yields null.
         */
        public <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }

        /**
         * Returns the inflated row, which the adapter hands to the list as the item view.
         */
        public View getRootView() {
            return itemView;
        }

    }
}
