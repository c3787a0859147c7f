/*
 * Lists the villages of one city grouped by area, with a leading group of suggested villages, and
 * returns the one the user picks. requestRegions reads the city id from the arguments and asks
 * listVillages for a page by cursor. fillRegions turns the response's likes and villages into
 * named groups and passes them, with the next cursor and total, to onDataLoaded. Tapping a village
 * returns it under "extra.region" and finishes the activity, unless its isApplyWithoutLock flag is
 * false, in which case only a toast is shown. The search button opens SearchRegionFragment with
 * request code 100, and an OK result from it is passed straight back under the same key.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.LikesPage;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.key.bean.LikeBean;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ui.toast.ToastUtil;

/**
 * <p>功能描述:选择小区<p>
 */


public class AvailableRegionChooseFragment extends PullToRefreshExpandListFragment<NamedItem<RegionVillageBean>> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key for the city id; set by launch and read by requestRegions and the search button.
     */
    private static String EXTRA_DATA = "extra_data";

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Rows draw their own divider, so the list's divider is removed.
        getListView().setDividerHeight(0);
        return new RegionListAdapter((PinnedHeaderExpandableListView) getListView(), getActivity());
    }

    public class RegionListAdapter extends GroupedExpandableAdapter<RegionVillageBean> {

        public RegionListAdapter(PinnedHeaderExpandableListView view,
                                 Context context) {
            super(view, context);
        }

        /**
         * Villages not flagged isApplyWithoutLock are refused with a toast and the screen stays
         * open; an accepted village is put in the result under "extra.region".
         */
        public void onChildSelected(int groupPosition, int childPosition) {
            RegionVillageBean regionVillageBean = groups.get(groupPosition).getItems().get(childPosition);
            if (!regionVillageBean.isApplyWithoutLock) {
                ToastUtil.showToast(AvailableRegionChooseFragment.this.getString(R.string.not_support),
                        AvailableRegionChooseFragment.this.getActivity());
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra.region", regionVillageBean);
            AvailableRegionChooseFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            AvailableRegionChooseFragment.this.getActivity().finish();
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            TextView villageName = (TextView) view.findViewById(R.id.villageNameTv);
            villageName.setText(groups.get(groupPosition).getItems().get(childPosition).name);
            TextView addressTv = (TextView) view.findViewById(R.id.villageAddressTv);
            addressTv.setText(groups.get(groupPosition).getItems().get(childPosition).address);
            if (isLastChild) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            // A fresh listener is set on each bind, so a recycled row reports its current group
            // and child positions.
            view.setOnClickListener(new RegionItemClickListener(this, groupPosition, childPosition));

        }

        @Override
        protected View createChildView(ViewGroup paramViewGroup) {
            View view = mInflater.inflate(R.layout.region_village_item_layout, null);
            // Rows are full width and 65 dp high, with both the name and the address line left
            // visible.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(getContext(), 65.0f)));
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        @Override
        protected View createGroupView() {
            View view = mInflater.inflate(R.layout.section_group_header, null);
            // Group headers are full width and 44 dp high.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(getContext(), 44.0f)));
            return view;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            TextView view_ = (TextView) view;
            view_.setText(groups.get(groupPosition).getName());
            view_.setTextColor(getContext().getResources().getColor(R.color.common_dark));
        }
    }

    @Override
    protected void requestRefreshData(int requestCode) {
        // A refresh asks for the first page with a null cursor; the size is not forwarded to
        // listVillages, which receives only the cursor.
        requestPage(null, 0, requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, CityBean city) {
        Bundle data = new Bundle();
        data.putString(EXTRA_DATA, city.id);
        // The city name becomes the screen title.
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), city.name, data, AvailableRegionChooseFragment.class);
        fragment.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only request code 100, used by the search button, is forwarded; the returned village is
        // copied into a new intent without a second isApplyWithoutLock check.
        if (requestCode == 100) {
            RegionVillageBean region = data.getParcelableExtra("extra.region");

            Intent intent = new Intent();
            intent.putExtra("extra.region", region);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Applies the same rule as RegionListAdapter.onChildSelected, but takes the village from
        // the adapter's item at the clicked position.
        RegionVillageBean regionVillageBean = (RegionVillageBean) parent.getAdapter().getItem(position);
        if (!regionVillageBean.isApplyWithoutLock) {
            ToastUtil.showToast(getString(R.string.not_support), getActivity());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra.region", regionVillageBean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the city id on so the search covers the same city; request code 100 routes its
        // result into onActivityResult.
        getTitleBar().addRightImageButton(R.drawable.search_icon, v -> {
            SearchRegionFragment.launch(AvailableRegionChooseFragment.this, 100, getArguments().getString(EXTRA_DATA));
        });
        // Keeps the soft keyboard hidden on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void requestPage(String cursor, int size, int requestCode) {
        requestRegions(cursor, size, requestCode);
    }

    public void requestRegions(String cursor, int size, int requestCode) {
        // Stays empty when the fragment has no arguments, so listVillages is then called with an
        // empty city id.
        String cityIdAlipay="";
        if (getArguments() != null) {
            cityIdAlipay = getArguments().getString(EXTRA_DATA);
        }
        AvailableRegionChooseFragment fragment = this;
        sendRequest(ApiClient.getInstance()
                        .getNoticeApi()
                        .listVillages(cityIdAlipay, "", cursor),
                e1 -> fragment.fillRegions(e1),
                e1 -> handleLoadError(e1));
    }

    /**
     * Groups one page for the expandable list. Likes go first, into a single group with the fixed
     * title 猜你所在的小区 that is created only if at least one like exists. Each village then joins the
     * group keyed by its areaName, and groups appear in the order their key is first seen.
     * Example: likes [L1] and villages A(East), B(West), C(East) give 猜你所在的小区 [L1], East [A, C],
     * West [B]. Villages with a null areaName share one group, since HashMap accepts a null key.
     */
    private void fillRegions(LikesPage<RegionVillageBean, LikeBean> regionVillageBeanLikesPage) {
        ArrayList<NamedItem<RegionVillageBean>> list = new ArrayList<>();
        PageResult<NamedItem<RegionVillageBean>> regions = new LikesPage<NamedItem<RegionVillageBean>, LikeBean>();
        HashMap<String, NamedItem<RegionVillageBean>> map = new HashMap<>();
        for (LikeBean bean : regionVillageBeanLikesPage.getLikes()) {
            NamedItem<RegionVillageBean> regionVillageBeanNamedItem = map.get("猜你所在的小区");
            if (regionVillageBeanNamedItem == null) {
                regionVillageBeanNamedItem = new NamedItem<>();
                regionVillageBeanNamedItem.dataList = new ArrayList<>();
                regionVillageBeanNamedItem.name = "猜你所在的小区";
                list.add(regionVillageBeanNamedItem);
                map.put("猜你所在的小区",regionVillageBeanNamedItem);

            }
            // Each like is converted into a RegionVillageBean, so both kinds of row share one item
            // type in the adapter.
            regionVillageBeanNamedItem.dataList.add(new RegionVillageBean(bean));
        }
        for (RegionVillageBean regionVillageBean : regionVillageBeanLikesPage.dataList) {

            NamedItem<RegionVillageBean> regionVillageBeanNamedItem = map.get(regionVillageBean.areaName);
            if (regionVillageBeanNamedItem == null) {
                regionVillageBeanNamedItem = new NamedItem<>();
                regionVillageBeanNamedItem.dataList = new ArrayList<>();
                regionVillageBeanNamedItem.name = regionVillageBean.areaName;
                list.add(regionVillageBeanNamedItem);
                map.put(regionVillageBean.areaName,regionVillageBeanNamedItem);

            }
            regionVillageBeanNamedItem.dataList.add(regionVillageBean);
        }
        regions.dataList = list;
        // Cursor and total are copied from the response so paging continues from where this page
        // ended.
        regions.nextCursor = regionVillageBeanLikesPage.nextCursor;
        regions.total = regionVillageBeanLikesPage.total;

        onDataLoaded(regions);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_availableregion_choose;
    }
}
