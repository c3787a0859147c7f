/*
 * Shows expired key authorizations as an expandable list, with one group per village and one row
 * per house. A refresh calls requestPage, which fetches the whole list from listExpiredAuths.
 * showVillages turns the returned villages into NamedItem groups, stores them in groupData and
 * passes them to onDataLoaded, and HouseListAdapter renders those groups. Paging is turned off in
 * onViewCreated, so each refresh replaces the list with one complete response. A successful result
 * from a started activity with either of two request codes forces another refresh.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.rx.RxFactory;
import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class ExpiredKeyFragment extends PullToRefreshExpandListFragment<NamedItem<HouseBean>> implements ExpandableListView.OnChildClickListener {
    /**
     * The same object is reused for every load; only its dataList is replaced before it goes to
     * onDataLoaded.
     */
    PageResult<NamedItem<HouseBean>> groupData = new PageResult<>();

    public static void launch(Context context) {
        // Opens this fragment inside a TitleBarFragmentActivity, titled with
        // fragment_title_expired and given no extra arguments.
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.fragment_title_expired), null, ExpiredKeyFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new HouseListAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the child click unconsumed, so a tap on a house row is not
        // handled here.
        return false;
    }

    /**
     * Each VillageBean becomes one group named after the village, whose children are that
     * village's houses list. An empty data list therefore yields no groups. The mapping runs in
     * the callable given to executeUITask, and the result callback publishes it.
     */
    private void showVillages(final List<VillageBean> data) {
        executeUITask(RxFactory.fromCallable(() -> {
            ArrayList<NamedItem<HouseBean>> groups = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                NamedItem<HouseBean> item = new NamedItem<>();
                item.dataList = new ArrayList<>();
                VillageBean village = data.get(i);
                item.name = village.name;
                item.dataList = village.houses;
                groups.add(item);
            }
            return groups;
        }), groups -> {
            groupData.dataList = groups;
            onDataLoaded(groupData);
        }, throwable -> {
        });
    }

    @Override
    public void onListItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        super.onListItemClick(parent, v, groupPosition, id);
    }

    @Override
    protected void requestRefreshData(int requestCode) {
        // A refresh always asks for the first page with no search key.
        requestPage(null, 0, requestCode);
    }

    @Override
    protected void requestPage(String searchKey, int toPage, int reqCode) {
        // searchKey and toPage are ignored. Every call sends the same listExpiredAuths request
        // with the argument "0", then passes the village list to showVillages or the error to
        // handleLoadError.
        sendRequest(ApiClient.getInstance().getNoticeApi().listExpiredAuths("0"), data -> showVillages(data),
                this::handleLoadError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results leave the list as it is.
        if (resultCode != -1) {
            return;
        }
        // Request codes 11 and 202 both force a refresh; any other code is ignored.
        switch (requestCode) {
            case 11:
                requestRefresh(true);
                break;
            case 202:
                requestRefresh(true);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnChildClickListener(this);
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.common_divider_line_size));
        // Load-more stays off because requestPage ignores the page number, so a second page would
        // only repeat the first.
        setLoadMoreEnabled(false);
    }

    /**
     * Renders each NamedItem group as a fixed-height village header and each HouseBean as a house
     * row, bound through HouseViewHolder.
     */
    private class HouseListAdapter extends GroupedExpandableAdapter<HouseBean> {

        public HouseListAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected View createGroupView() {
            // The header is inflated without a parent, so the root's layout params from XML are
            // dropped. The next line sets full width and the list row height in their place.
            View view = mInflater.inflate(R.layout.section_village_header, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height)));
            return view;
        }

        @Override
        protected void bindGroupView(View groupView, int groupPosition) {
            TextView textView = (TextView) groupView.findViewById(R.id.village_header_tv_name);
            NamedItem<HouseBean> groupItem = (NamedItem<HouseBean>) groups.get(groupPosition);
            textView.setText(groupItem.getName());
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            HouseViewHolder viewHolder = new HouseViewHolder();
            View view = viewHolder.createView(mInflater, parent);
            view.setTag(viewHolder);
            // Needed for the same reason as in createGroupView: the row was inflated without a
            // parent, so it has no list layout params of its own.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            HouseBean item = (HouseBean) getChild(groupPosition, childPosition);
            // The holder was attached as the tag when the row was created, so recycled rows reuse
            // it instead of looking up their views again.
            HouseViewHolder holder = (HouseViewHolder) view.getTag();
            holder.bind(item, childPosition, null);
        }

        private class HouseViewHolder extends CellBinder<HouseBean> {
            TextView houseNameView;
            TextView keyCountView;
            TextView keyTimeView;

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                // The inflater and parent passed in are not used. The adapter's inflater is used
                // with no root, and createChildView supplies the layout params afterwards.
                View view = HouseListAdapter.this.mInflater.inflate(R.layout.section_house_layout, null);
                houseNameView = (TextView) view.findViewById(R.id.house_name);
                keyTimeView = (TextView) view.findViewById(R.id.key_time);
                keyCountView = (TextView) view.findViewById(R.id.key_count);
                return view;
            }

            @Override
            public void bind(HouseBean item, int position, com.bumptech.glide.load.Transformation<Bitmap> imageLoader) {
                houseNameView.setText(item.name);
                // The L suffix makes the multiplication by 1000 run in long arithmetic. The
                // formatted date gets the effect_time_hint prefix and a fixed suffix.
                keyTimeView.setText(ExpiredKeyFragment.this.getString(R.string.effect_time_hint) +
                        DateUtils.formatDate(item.CheckOutTime * 1000L) + "截止");
                // Appending "" turns the count into a String, so setText treats it as text and not
                // as a string resource id.
                keyCountView.setText(item.keys.size() + "");
            }
        }
    }
}
