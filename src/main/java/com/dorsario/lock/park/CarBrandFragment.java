/*
 * Brand picker list. One refresh request loads all car brands, which are grouped into sections by
 * the upper-cased first letter of FirstLetter, sorted, and handed to the expandable list as a
 * single page. Each brand row gets a CarBrandClickListener, and showSeriesPicker shows a wheel of
 * series with a CarBrandSelectListener bound to this fragment. Callers open it for result through
 * startPicker.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.component.pickerview.wheel.WheelPicker;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;

public class CarBrandFragment extends PullToRefreshExpandListFragment<NamedItem<CarBrandBean>> {

    /**
     * Builds one section per first letter in first-seen order and drops brands whose FirstLetter
     * is empty. For example, "audi", "Benz" and "aston" give section A with audi and aston, and
     * section B with Benz. Collections.sort then applies NamedItem's own ordering.
     */
    private void groupByLetter(ArrayList<CarBrandBean> dataList) {
        ArrayList<NamedItem<CarBrandBean>> sections = new ArrayList<>();
        // Looks up an existing section by letter, so each letter appears only once.
        SimpleArrayMap<String, NamedItem<CarBrandBean>> sectionMap = new SimpleArrayMap<String, NamedItem<CarBrandBean>>();
        for (CarBrandBean bean : dataList) {
            String letter = bean.FirstLetter;
            if (!TextUtils.isEmpty(letter)) {
                // Only the first character counts, and upper-casing merges "a" with "A".
                letter = bean.FirstLetter.substring(0, 1);
                letter = letter.toUpperCase();
                NamedItem<CarBrandBean> section = sectionMap.get(letter);
                if (section == null) {
                    section = new NamedItem<>();
                    section.dataList = new ArrayList<>();
                    section.name = letter;
                    sections.add(section);
                    sectionMap.put(letter, section);
                }
                section.dataList.add(bean);
            }
        }

        // The whole list is delivered as one page.
        PageResult<NamedItem<CarBrandBean>> pageData = new PageResult<>();
        Collections.sort(sections);
        pageData.dataList = sections;

        onDataLoaded(pageData);
    }

    @Override
    protected boolean isSectionIndexEnabled() {
        return true;
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The cast assumes the base list view is a PinnedHeaderExpandableListView.
        return new BrandListAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    public void onListItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        super.onListItemClick(parent, v, groupPosition, id);
    }

    @Override
    protected void requestPage(String keyword, int nextPage, int pageSize) {

    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // On success the brand list goes through groupByLetter; on failure the error goes to the
        // base handleLoadError.
        sendRequest(ApiClient.getInstance().getLandlordApi().getCarBrandList("0"),
                dataList -> groupByLetter(dataList), e -> handleLoadError(e));
    }

    /**
     * Passes no arguments and takes its title from choose_brand. The result arrives in the
     * caller's onActivityResult under requestCode.
     */
    static public void startPicker(android.support.v4.app.Fragment fragment,int requestCode){
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.choose_brand), null, CarBrandFragment.class),requestCode);
    }

    class BrandListAdapter extends GroupedExpandableAdapter<CarBrandBean> {
        final CarBrandFragment fragment = CarBrandFragment.this;

        public BrandListAdapter(PinnedHeaderExpandableListView parent, Context context) {
            super(parent, context);
        }

        @Override
        protected View createGroupView() {
            // The header is inflated without a parent, so its height is set explicitly from
            // section_group_height.
            View result = mInflater.inflate(R.layout.section_group_header, null);
            int height = mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.section_group_height);
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            return result;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            // Assumes the root of the header layout is a TextView.
            TextView title = (TextView) view;
            title.setText(groups.get(groupPosition).getName());
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            return new CommonListItemView(getContext());
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            CommonListItemView cilv = (CommonListItemView) view;
            cilv.setRightIconVisibility(View.GONE);
            CarBrandBean bean = groups.get(groupPosition).getItems().get(childPosition);
            cilv.setText(bean.Name);
            // A new listener is created on each bind, so a recycled row always points at the brand
            // it currently shows.
            view.setOnClickListener(new CarBrandClickListener(this,bean));
        }

    }

    /**
     * Shows the given series on a wheel picker and passes the selection to a listener that holds
     * this fragment.
     */
    final void showSeriesPicker(ArrayList<CarBrandSeriesBean> list){
        WheelPicker<CarBrandSeriesBean> picker = WheelPicker.build(this.getActivity());
        picker.setItems(list);
        picker.setOnItemSelectedListener(new CarBrandSelectListener(this));
        picker.show();
    }


}
