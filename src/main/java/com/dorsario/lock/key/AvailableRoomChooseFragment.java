/*
 * Lists the houses of one building, grouped by floor, and returns the house the user taps to the
 * fragment that opened it. start puts the building bean into the arguments and opens a title-bar
 * activity titled with the building's name. A refresh goes through requestPage to loadRooms, which
 * fetches one page of houses for that building and passes it to groupByFloor; the grouped page
 * then goes to onDataLoaded. Tapping a house sets RESULT_OK with that house and finishes the
 * activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.loadmore.LoadMoreContainerBase;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AvailableRoomChooseFragment extends AvailableBuildingChooseFragment {

    /**
     * Arguments key shared by start and loadRooms; both must use the same key or the building is
     * not found.
     */
    private static String EXTRA_DATA_KEY = "extra_data";
    RegionVillageBean room;

    public static void start(Fragment fragment, int requestCode, RegionVillageBean regionVillageBean){
        Bundle data = new Bundle();
        data.putParcelable(EXTRA_DATA_KEY,regionVillageBean);

        Intent i = TitleBarFragmentActivity.createIntent(fragment.getContext(),regionVillageBean.name,data,AvailableRoomChooseFragment.class);
        fragment.startActivityForResult(i,requestCode);
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        getListView().setDividerHeight(0);
        return new RoomListAdapter((PinnedHeaderExpandableListView) getListView(),getActivity());
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null,0,page);
    }

    @Override
    protected void requestPage(String cursor, int user, int page) {
        loadRooms(cursor,page);
    }

    public void loadRooms(String start, int page){

        if(getArguments()!=null){
            room = getArguments().getParcelable(EXTRA_DATA_KEY);
        }

        // Requests the houses of building room.id starting at cursor start; the page number is not
        // part of the call. Success goes to groupByFloor and failure goes to handleLoadError.
        sendRequest(ApiClient.getInstance().getNoticeApi().findHousesByBuilding(room.id,start),
                regionVillageBeanPageResult -> groupByFloor(regionVillageBeanPageResult),
                throwable -> handleLoadError(throwable));
    }

    // Groups the houses of the building by their floor
    private void groupByFloor(PageResult<RegionVillageBean> pageResult){

        ArrayList<NamedItem<RegionVillageBean>> group = new ArrayList<>();
        PageResult<NamedItem<RegionVillageBean>> result = new PageResult<>();

        // Maps floorId to its group so houses on the same floor land together, while group keeps
        // the floors in the order they first appear. Example: houses on floors A, B, A give two
        // groups, A with two houses and B with one, in that order. The map is new on each call, so
        // only the houses of this page are grouped.
        HashMap<String, NamedItem<RegionVillageBean>> map = new HashMap<>();
        for(RegionVillageBean vb:pageResult.dataList){
            NamedItem<RegionVillageBean> floor = map.get(vb.floorId);
            if(floor==null){
                floor = new NamedItem<>();
                floor.dataList = new ArrayList<>();
                // The floor's name comes from the first house seen on that floor.
                floor.name = vb.floorName;
                group.add(floor);
                map.put(vb.floorId,floor);
            }
            floor.dataList.add(vb);
        }

        result.dataList = group;
        // Cursor and total are copied unchanged, so the next load continues from the server's
        // cursor.
        result.nextCursor = pageResult.nextCursor;
        result.total = pageResult.total;

        onDataLoaded(result);
    }
    private class RoomListAdapter extends BuildingListAdapter{

        public RoomListAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLast) {
            super.bindChildView(view, groupPosition, childPosition, isLast);
            final TextView addressText = (TextView) view.findViewById(R.id.villageAddressTv);
            // After the parent binds the row, the address is hidden and the name is replaced with
            // houseName.
            addressText.setVisibility(View.GONE);
            final TextView nameText = ((TextView) view.findViewById(R.id.villageNameTv));
            nameText.setText(groups.get(groupPosition).getItems().get(childPosition).houseName);
        }

        @Override
        public void onChildSelected(int groupPosition, int childPosition) {
            RegionVillageBean region = groups.get(groupPosition).getItems().get(childPosition);
            Intent i = new Intent();
            // The caller reads the chosen house under "extra_floor".
            i.putExtra("extra_floor",region);
            AvailableRoomChooseFragment.this.getActivity().setResult(Activity.RESULT_OK,i);
            AvailableRoomChooseFragment.this.getActivity().finish();
        }
    }

    @Override
    protected LoadMoreContainerBase createLoadMoreContainer(LayoutInflater inflater, Bundle savedInstanceState) {
        return super.createLoadMoreContainer(inflater, savedInstanceState);
    }
}
