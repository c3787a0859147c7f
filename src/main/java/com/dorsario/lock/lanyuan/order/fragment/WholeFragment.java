/*
 * Shows the full order history as a pull-to-refresh, paged list. Both refreshes and page loads go
 * through requestPage, which calls getHistoryOrders and hands the result to onDataLoaded, or sends
 * any error to handleLoadError. Automatic refresh is turned off. Loading is triggered instead when
 * the page becomes visible, or when a FirstPlaceholderCityGroup event arrives. WholeOrderAdapter
 * turns each WholeBean into a row, and tapping a row opens OrderViewFragment for that order's id.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.lanyuan.event.placeholder.FirstPlaceholderCityGroup;
import com.dorsario.lock.lanyuan.order.bean.WholeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 全部订单页面
 */

public class WholeFragment extends PullToRefreshListFragment<WholeBean> {

    /**
     * Assigned in createAdapter. onListItemClick reads it, so that method depends on createAdapter
     * having run.
     */
    public WholeOrderAdapter adapter;

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new WholeOrderAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int page) {
        // A refresh asks for the given page with no filter word and offset 0.
        requestPage(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With auto refresh off, data is loaded by setUserVisibleHint and by the event
        // subscription below.
        setAutoRefresh(false);
        // Each FirstPlaceholderCityGroup event forces a reload through requestRefresh(true).
        subscribeEvent(FirstPlaceholderCityGroup.class, event -> requestRefresh(true));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions at or past the adapter's count have no bean behind them and are ignored.
        if (position < adapter.getCount()) {
            WholeBean bean = adapter.getItem(position);
            OrderViewFragment.launch(getContext(), bean.id);
        }
    }

    @Override
    protected void requestPage(String filterWord, int offset, int pageIndex) {
        // The offset argument is not used here; only the filter word and page index reach the API
        // call.
        sendRequest(ApiClient.getInstance().getVisitorApi()
                        .getHistoryOrders(filterWord, pageIndex, -1),
                result -> {
                    onDataLoaded(result);
                }, this::handleLoadError);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible, it asks for a refresh with false.
        if (isVisibleToUser) {
            requestRefresh(false);
        }
    }

    /**
     * Binds WholeBean items into item_space_whole_order rows. Rows are recycled through a
     * ViewHolder kept in the view tag.
     */
    public class WholeOrderAdapter extends ListAdapter<WholeBean> {

        private LayoutInflater mInflater;

        WholeOrderAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        private class ViewHolder {
            private ImageView pictureView;
            private TextView projectNameView;
            private TextView orderStateView;
            private TextView spaceNameView;
            private TextView spaceNumberView;
            private TextView spacePositionView;
            private TextView spaceTimeView;
            private TextView spaceMoneyView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once. A recycled row reuses the
            // holder stored in its tag, so every value shown must be set again on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_space_whole_order, parent, false);
                holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.projectNameView = (TextView) convertView.findViewById(R.id.project_name);
                holder.orderStateView = (TextView) convertView.findViewById(R.id.order_state);
                holder.spaceNameView = (TextView) convertView.findViewById(R.id.space_name);
                holder.spaceNumberView = (TextView) convertView.findViewById(R.id.space_number);
                holder.spacePositionView = (TextView) convertView.findViewById(R.id.space_position);
                holder.spaceTimeView = (TextView) convertView.findViewById(R.id.space_time);
                holder.spaceMoneyView = (TextView) convertView.findViewById(R.id.space_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WholeBean bean = getItem(position);

            // Status 0 shows oder_state_no in the lanyuan_order_state color. Status 2 shows
            // oder_state_canceled in gray, and status 3 shows oder_state_yes in gray. Any other
            // status clears the text so a recycled row does not keep an old label.
            switch (bean.status) {
                case 0:
                    holder.orderStateView.setText(getString(R.string.oder_state_no));
                    holder.orderStateView.setTextColor(getResources().getColor(R.color.lanyuan_order_state));
                    break;
                case 2:
                    holder.orderStateView.setText(getString(R.string.oder_state_canceled));
                    holder.orderStateView.setTextColor(getResources().getColor(R.color.gray_nine));
                    break;
                case 3:
                    holder.orderStateView.setText(getString(R.string.oder_state_yes));
                    holder.orderStateView.setTextColor(getResources().getColor(R.color.gray_nine));
                    break;
                default:
                    holder.orderStateView.setText("");
                    break;
            }

            // The corner radius is the 5dp dimension in pixels. The same placeholder is used while
            // loading and on error, and the image is cached on disk with DiskCacheStrategy.ALL.
            int radius = getResources().getDimensionPixelOffset(R.dimen.length_5dp);
            DrawableRequestBuilder<String> stringRequest = Glide.with(getContext()).load(bean.listPicture);
            stringRequest.placeholder(R.drawable.place_holder_1_1);
            stringRequest.error(R.drawable.place_holder_1_1);
            stringRequest.bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), radius, 0));
            stringRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            stringRequest.into(holder.pictureView);

            holder.projectNameView.setText(bean.name);
            // Village and building names are joined with no separator. For example, "A" and "B"
            // show as "AB".
            holder.spaceNameView.setText(bean.villageName + bean.buildingName);
            // A count of 3 shows as "x3". A floor name of "5" shows as "楼层：5层".
            holder.spaceNumberView.setText("x" + bean.count);
            holder.spacePositionView.setText("楼层：" + bean.floorName + "层");
            // Times are multiplied by 1000 to give milliseconds, and the L suffix keeps the
            // product in long arithmetic. Type 2 is formatted with formatRangeStart and
            // formatRangeEnd; every other type uses formatDate for both ends.
            if(bean.type != 2) {
                holder.spaceTimeView.setText(getString(R.string.space_times) + DateUtils.formatDate(bean.startTime * 1000L)
                        + "-" + DateUtils.formatDate(bean.endTime * 1000L));
            } else {
                holder.spaceTimeView.setText(getString(R.string.space_times) + DateUtils.formatRangeStart(bean.startTime * 1000L)
                        + "-" + DateUtils.formatRangeEnd(bean.endTime * 1000L));
            }
            // The amount is shown after "¥ " as plain string concatenation. An amount of 12.5
            // shows as "¥ 12.5".
            holder.spaceMoneyView.setText("¥ " +(bean.amount));

            return convertView;
        }
    }


}
