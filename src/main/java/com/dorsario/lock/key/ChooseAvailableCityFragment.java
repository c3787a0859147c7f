/*
 * Shows a city picker grouped under the upper-case first letter of each city's pinyin and returns
 * the tapped city to the caller. start places an optional city list in the arguments.
 * requestRefreshData groups that list directly, or fetches listCities(0) when the list is missing
 * or empty. groupByInitial passes the sorted groups to onDataLoaded. Each child row gets a click
 * listener when bound, which returns its CityBean under "extra.city" with RESULT_OK and finishes
 * the activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;
import com.dorsario.lock.util2.PinyinUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseAvailableCityFragment extends PullToRefreshExpandListFragment<NamedItem<CityBean>> {
    private static String EXTRA_DATA_KEY = "extra_data";

    public static void start(Fragment fragment, int requestCode, ArrayList<CityBean> cities){
        Bundle data = new Bundle();

        // A null or empty list is allowed; requestRefreshData then loads the cities from the
        // server.
        data.putParcelableArrayList(EXTRA_DATA_KEY, cities);
        Intent i = TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.city_choice),data,ChooseAvailableCityFragment.class);
        fragment.startActivityForResult(i,requestCode);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CityListAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    protected boolean isSectionIndexEnabled() {
        return true;
    }

    @Override
    protected void requestRefreshData(int page) {
        ArrayList<CityBean> cities = getArguments().getParcelableArrayList(EXTRA_DATA_KEY);
        // A passed-in list skips the network entirely; errors from the fetch go to
        // handleLoadError.
        if (cities!=null&&cities.size()>0){
            groupByInitial(cities);
        }else{
            sendRequest(ApiClient.getInstance().getNoticeApi().listCities(0),
                    villageBeanPageResult -> groupByInitial(villageBeanPageResult),
                    this::handleLoadError);
        }
    }

    // Groups the cities by the first letter of the pinyin of their name
    private void groupByInitial(ArrayList<CityBean> villages) {

        String py;
        ArrayList<NamedItem<CityBean>> groups=new ArrayList<>();
        // Maps a letter to its group so cities sharing an initial land in one group. groups holds
        // each group once, created by the first city with that letter.
        SimpleArrayMap<String, NamedItem<CityBean>> map = new SimpleArrayMap<>();
        for (CityBean vb : villages) {
            // The first character of every name is read, so names must not be empty. The
            // AppConstant.PINYIN table takes precedence, and PinyinUtil is used only when the
            // table has no entry.
            if (TextUtils.isEmpty(AppConstant.PINYIN.get(vb.name.charAt(0)))) {
                py = PinyinUtil.toPinyin(vb.name.charAt(0));
            } else {
                py = AppConstant.PINYIN.get(vb.name.charAt(0));
            }
            // Cities whose first character yields no pinyin are left out of every group. Example:
            // pinyin "shanghai" gives title "S", and a later city with pinyin "suzhou" joins that
            // same group.
            if(!TextUtils.isEmpty(py)) {
                String title = py.substring(0, 1).toUpperCase();
                NamedItem<CityBean> group = map.get(title);
                if (null == group) {
                    group = new NamedItem<>();
                    group.dataList = new ArrayList<CityBean>();
                    group.name = title;
                    groups.add(group);

                    map.put(title, group);
                }
                group.dataList.add(vb);
            }
        }
        PageResult<NamedItem<CityBean>> grouped = new PageResult<>();
        // Groups are ordered by NamedItem's natural ordering, so the display order does not depend
        // on the order in which cities arrive.
        Collections.sort(groups);
        grouped.dataList = groups;
        onDataLoaded(grouped);

    }

    private class CityListAdapter extends GroupedExpandableAdapter<CityBean>{
        public CityListAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected View createGroupView() {
            // The header is inflated without a parent, so its root has no layout params; explicit
            // AbsListView params give it full width and a 30dp height.
            View section = mInflater.inflate(R.layout.section_group_header, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),30));
            section.setLayoutParams(layoutParams);

            return section;
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            // Inflated the same way as the header, at 44dp high with a white background.
            View v = mInflater.inflate(R.layout.region_village_item_layout,null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),44));
            v.setLayoutParams(layoutParams);
            v.setBackgroundColor(Color.WHITE);
            return v;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            // The cast requires the root of section_group_header to be a TextView.
            TextView tv = (TextView) view;
            tv.setText(groups.get(groupPosition).getName());
        }

        @Override
        protected void bindChildView(View view, final int groupPosition, int childPosition, boolean isLast) {
            ((TextView)view.findViewById(R.id.villageNameTv))
                    .setText(groups.get(groupPosition).getItems().get(childPosition).name);
            // Only the name is shown; the address and divider line from the shared item layout are
            // hidden.
            view.findViewById(R.id.villageAddressTv).setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
            // The item is captured on each bind, so a recycled row returns the city it was last
            // bound to.
            final CityBean item = (CityBean)getChild(groupPosition, childPosition);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("extra.city", item);
                    ChooseAvailableCityFragment.this.getActivity().setResult(Activity.RESULT_OK,i);
                    ChooseAvailableCityFragment.this.getActivity().finish();
                }
            });
        }
    }

    @Override
    protected void requestPage(String start, int user, int page) {

    }
}
