/*
 * Lists the buildings of one village as a single expandable group headed by the village name, and
 * returns the chosen building, floor and room to the caller. fetchData reads the village passed by
 * launch into the region field, asks listBuildingsByVillage for its buildings and hands them to
 * showVillages, which wraps them for onDataLoaded. region is shared state: tapping a building
 * writes its name and id into it and opens the room chooser with request code 100.
 * onActivityResult then copies the returned floor and house fields into the same object, sends it
 * back under "extra_room" and finishes the activity.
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
import android.widget.AbsListView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * <p>功能描述:楼栋选择Fragment<p>
 */


public class AvailableBuildingChooseFragment extends PullToRefreshExpandListFragment<NamedItem<RegionVillageBean>> {

    /**
     * Bundle key for the city id that launch stores.
     */
    private static String EXTRA_DATA = "extra_data";

    /**
     * Bundle key for the parcelable village that fetchData reads into region.
     */
    private static String EXTRA_REGION = "extra_region";

    /**
     * Set by fetchData before the request is sent, then read and changed by the result callback,
     * the row click handler and onActivityResult.
     */
    private RegionVillageBean region;

    /**
     * Builds a one-group page: the group is titled with region.name and holds the whole fetched
     * list, with no cursor or total set, so everything shows at once.
     */
    private void showVillages(ArrayList<RegionVillageBean> villages){
        PageResult<NamedItem<RegionVillageBean>> regions = new PageResult<>();
        ArrayList<NamedItem<RegionVillageBean>> list = new ArrayList<>();
        NamedItem<RegionVillageBean> namedItem = new NamedItem<>();
        namedItem.dataList = new ArrayList<>();
        namedItem.name = region.name;
        namedItem.dataList = villages;
        list.add(namedItem);
        regions.dataList = list;
        onDataLoaded(regions);
    }
    /**
     * Data is loaded only through requestRefreshData, and createAdapter turns load-more off, so no
     * page requests are expected here.
     */
    @Override
    protected void requestPage(String cursor, int size, int requestCode) {

    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The buildings arrive in one response, so paging is turned off.
        setLoadMoreEnabled(false);
        // Rows draw their own divider through the line view, so the list's divider is removed.
        getListView().setDividerHeight(0);
        return new BuildingListAdapter((PinnedHeaderExpandableListView) getListView(), getActivity());
    }

    public class BuildingListAdapter extends GroupedExpandableAdapter<RegionVillageBean> {

        public BuildingListAdapter(PinnedHeaderExpandableListView view,
                                   Context context) {
            super(view, context);
        }

        /**
         * Writes the chosen building into region before opening the room chooser; onActivityResult
         * then finishes filling the same object.
         */
        public void onChildSelected(int groupPosition, int childPosition) {
            RegionVillageBean item = groups.get(groupPosition).getItems().get(childPosition);
            region.buildingName = item.name;
            region.buildingId = item.id;
            AvailableRoomChooseFragment.start(AvailableBuildingChooseFragment.this, 100, item);


        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            TextView villageName = (TextView) view.findViewById(R.id.villageNameTv);
            villageName.setText(groups.get(groupPosition).getItems().get(childPosition).name);
            TextView addressTv = (TextView) view.findViewById(R.id.villageAddressTv);
            addressTv.setText(groups.get(groupPosition).getItems().get(childPosition).address);
            if (isLastChild){
                view.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new BuildingItemClickListener(this, groupPosition, childPosition));

            ((TextView)view.findViewById(R.id.villageAddressTv)).setVisibility(View.GONE);
            // These two statements run after the isLastChild branch, so every row ends with the
            // address hidden and the divider visible, whatever its position.
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        @Override
        protected View createChildView(ViewGroup paramViewGroup) {
            View view = mInflater.inflate(R.layout.region_village_item_layout, null);
            // -1 is MATCH_PARENT; rows are 44 dp high, converted to pixels for the current screen
            // density.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(getContext(), 44.0f)));
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        @Override
        protected View createGroupView() {
            View view = mInflater.inflate(R.layout.section_group_header, null);
            // Group headers are full width and 34 dp high.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dip2px(getContext(), 34.0f)));
            return view;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            // Requires the root of section_group_header to be a TextView, or the cast throws.
            TextView view_ = (TextView) view;
            view_.setText(groups.get(groupPosition).getName());
            view_.setTextColor(getContext().getResources().getColor(R.color.common_dark));
        }
    }

    @Override
    protected void requestRefreshData(int requestCode) {
        fetchData();
    }

    public void fetchData() {
        if (getArguments() != null) {
            getArguments().getString(EXTRA_DATA);
        }
        region = getArguments().getParcelable(EXTRA_REGION);

        AvailableBuildingChooseFragment fragment = this;
        sendRequest(ApiClient.getInstance()
                        .getNoticeApi()
                        .listBuildingsByVillage(region.id),
                result -> fragment.showVillages(result),
                e -> handleLoadError(e));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result leaves this screen open; the request code is not checked, so any OK
        // result from a child activity ends it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        RegionVillageBean floorBean = data.getParcelableExtra("extra_floor");
        // If no floor came back or region was never loaded, region is still returned, just without
        // the floor and house fields.
        if (floorBean != null && region != null) {
            region.floorId = floorBean.floorId;
            region.houseId = floorBean.houseId;
            region.floorName = floorBean.floorName;
            region.houseName = floorBean.houseName;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_room", region);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public static void launch(Fragment fragment, int requestCode, CityBean city, RegionVillageBean villageBean) {
        Bundle data = new Bundle();
        data.putString(EXTRA_DATA, city.id);
        data.putParcelable(EXTRA_REGION, villageBean);
        // The village name becomes the screen title.
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), villageBean.name, data, AvailableBuildingChooseFragment.class);
        fragment.startActivityForResult(intent, requestCode);

    }
}
