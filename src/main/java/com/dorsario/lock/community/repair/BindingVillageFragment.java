/*
 * Lets the user pick the house a repair request is for. requestRefreshData reads villages with
 * their houses from LockDatabase through executeUITask, drops type 4 villages, and shows the rest
 * in a pinned-header expandable list with villages as groups and houses as children. Tapping a
 * house trims its village to that one house, hands it back as the "extra.village" result and
 * closes the activity; RepairFragment opens it with request code 302 and reads the first house.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class BindingVillageFragment extends PullToRefreshExpandListFragment<VillageBean> implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * Everything goes into one PageResult, so there is no paging: each refresh or page request
     * reloads and refilters the full list.
     */
    private PageResult<VillageBean> loadVillages() {
        ArrayList<VillageBean> villages = LockDatabase.getInstance().getVillagesWithHouses();
        PageResult<VillageBean> villageBeanPageResult = new PageResult<>();
        ArrayList<VillageBean> houseBeanArrayList = new ArrayList<>();
        for (int i = 0; i < villages.size(); i++) {
            // Villages of type 4 are left out of the list
            if (villages.get(i).type != 4)
                houseBeanArrayList.add(villages.get(i));
        }
        villageBeanPageResult.dataList = houseBeanArrayList;
        return villageBeanPageResult;
    }


    /**
     * Hosts this fragment in a TitleBarFragmentActivity titled with the repair_my_quarters string;
     * the chosen village arrives in the calling fragment's onActivityResult under requestCode.
     */
    public static void launchForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.repair_my_quarters), null, BindingVillageFragment.class), requestCode);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new VillageExpandAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    protected void requestRefreshData(int type) {
        // The refresh type is ignored; the loadVillages result goes to onDataLoaded and failures
        // go to handleLoadError.
        executeUITask(this::loadVillages, this::onDataLoaded, this::handleLoadError);
    }

    private void returnVillage(VillageBean villageBean) {
        Intent intent = new Intent();
        intent.putExtra("extra.village", villageBean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupIndex, int childIndex, long id) {
        // The group object is the VillageBean itself, so its houses list is changed in place:
        // emptied and refilled with only the tapped house, e.g. a village with houses 101, 102 and
        // 103 is returned holding only 102.
        HouseBean houseBean = ((HouseBean) getListAdapter().getChild(groupIndex, childIndex));
        VillageBean villageBean = ((VillageBean) getListAdapter().getGroup(groupIndex));
        villageBean.houses.clear();
        villageBean.houses.add(houseBean);
        returnVillage(villageBean);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(android.R.color.white);
        getListView().setOnChildClickListener(this);
    }

    @Override
    protected void requestPage(String key, int page, int type) {
        // The paging key and page number are unused; any page request is the same full reload.
        requestRefreshData(type);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Row holder for one house, created by createChildView and kept in the row's tag so a reused
     * row skips the view lookup.
     */
    private static class VillageItemHolder extends CellBinder<HouseBean> {

        TextView mVillageName;

        /**
         * Looks up the name view once, so bind needs no further lookup.
         */
        public void bindViews(View view) {
            mVillageName = (TextView) view.findViewById(R.id.tv_village_name);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_recommend_village, null);
            bindViews(view);
            return view;
        }

        @Override
        public void bind(HouseBean item, int index, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
            // Shows building and house name joined by a dash, e.g. building "3" and house "101"
            // read "3-101"; index and transformation are not used.
            mVillageName.setText(item.buildingName + "-" + item.name);
        }
    }

    /**
     * Adapter with villages as group headers and their houses as children, both inflated without a
     * parent view and so given explicit list layout params.
     */
    private class VillageExpandAdapter extends GroupedExpandableAdapter<String> {


        public VillageExpandAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            HouseBean houseBean = (HouseBean) getChild(groupPosition, childPosition);
            // The holder is the one stored in the tag by createChildView.
            VillageItemHolder holder = (VillageItemHolder) view.getTag();
            holder.bind(houseBean, childPosition, null);
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            VillageItemHolder holder = new VillageItemHolder();
            View view = holder.createView(mInflater, parent);
            view.setTag(holder);
            // Inflating with a null parent drops the layout's own size, so the row height is set
            // here from item_list_row_height.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height)));
            return view;
        }

        @Override
        protected View createGroupView() {
            final View view = mInflater.inflate(R.layout.section_group_header, null);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.section_group_height)));
            return view;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            // The header layout's root view is used as a TextView directly, so
            // section_group_header must have a TextView at its root.
            TextView textView = (TextView) view;
            textView.setText(groups.get(groupPosition).getName());
        }
    }
}
