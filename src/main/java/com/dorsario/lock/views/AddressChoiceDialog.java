/*
 * Bottom-anchored dialog for choosing a province, then a city, then a district. A row of four
 * title tabs sits above a ViewPager, and each page shows one level from regionLists as a
 * RecyclerView of Region rows. Tapping a row on page n puts its name on tab n, turns tab n+1 into
 * the active "请选择" placeholder and hides the tabs after it. updateRegions then loads the next
 * level from LockDatabase. Picking a district sends the province, city and district to
 * OnRegionSelectedListener and dismisses the dialog. The pager has no pages until selectRegion
 * fills regionLists, so callers call it before showing the dialog.
 */
package com.dorsario.lock.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.LinearListLayout;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.City;
import com.dorsario.lock.bean.Province;
import com.dorsario.lock.bean.Region;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.holder.GenericHolder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class AddressChoiceDialog extends Dialog
        implements LinearListLayout.ItemClickListener {

    public final String TAG = AddressChoiceDialog.class.getSimpleName();

    private ViewPager viewPager;
    private LinearListLayout indicatorLayout;
    private TabAdapter titleAdapter;
    private RegionPagerAdapter pagerAdapter;
    private LockDatabase dataManager;

    private OnRegionSelectedListener regionListener;

    /**
     * One entry per title tab; tab i names page i. The fourth entry lets the row handler use
     * tabs.get(position + 1) after a tap on the district page (position 2).
     */
    private List<AddressTab> tabs = new ArrayList<>();
    /**
     * Holds one Region list per level: index 0 provinces, 1 cities, 2 districts. The same list
     * object backs pagerAdapter, so changes here appear after pagerAdapter.notifyDataSetChanged().
     */
    private List<List<Region>> regionLists = new ArrayList<>(3);
    /**
     * The database rows behind each level's Region list, in the same order, so a tapped row index
     * maps back to its entity.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<Area> districts;
    private Context mContext;

    public AddressChoiceDialog(Context context) {
        this(context, R.style.MyWidget_ActionSheet);
    }

    public AddressChoiceDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initViews(context);
        dataManager = LockDatabase.getInstance();
    }

    private void initViews(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_address_choice);
        // Tapping the dialog_bg view dismisses the dialog.
        findViewById(R.id.dialog_bg).setOnClickListener(v -> AddressChoiceDialog.this.dismiss());
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity BOTTOM with MATCH_PARENT width lays the dialog out as a full-width sheet at the
        // bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        indicatorLayout = (LinearListLayout) findViewById(R.id.address_indicator);
        viewPager = (ViewPager) findViewById(R.id.address_viewpager);
        // Only the first tab starts visible and highlighted; the other tabs stay invisible until
        // their level is reached.
        tabs.add(new AddressTab("请选择", true, true)); // 默认选中
        tabs.add(new AddressTab("请选择", false, false));
        tabs.add(new AddressTab("请选择", false, false));
        tabs.add(new AddressTab("请选择", false, false));
        titleAdapter = new TabAdapter(tabs);
        indicatorLayout.setAdapter(titleAdapter);
        indicatorLayout.setOnItemClickListener(this);
        // A limit of 3 keeps the neighbouring level pages alive instead of rebuilding them on
        // every swipe.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new RegionPagerAdapter(context, regionLists);
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.dialog_bg).setOnClickListener(v -> dismiss());
    }

    /**
     * 
     * <b> 默认显示选中的省市区地址</b>
     */
    public AddressChoiceDialog selectRegion(Province province, City city, Area area) {
        // If any of the three is null, nothing is preselected; updateRegions(-1, -1, -1) loads
        // just the province list and refreshes the pager.
        if (province == null || city == null || area == null) {
            updateRegions(getContext(), -1, -1, -1);
            return this;
        }

        // Loads every province, the cities of the given province and the districts of the given
        // city, so all three pages can be filled at once.
        provinces = dataManager.getProvinces();
        cities = dataManager.getCities(province.getId());
        districts = dataManager.getAreas(city.getId());

        // add(index, …) inserts rather than replaces, so this path assumes regionLists is still
        // empty. Rows whose id matches the given province, city or district are marked selected.
        List<Region> eachLevelList = new ArrayList<>();
        regionLists.add(0, eachLevelList);
        for (Province eachProvince : provinces) {
            Region region = Region.fromProvince(eachProvince);
            if (eachProvince.getId() == province.getId()) {
                region.setSelect(true);
            }
            eachLevelList.add(region);
        }

        eachLevelList = new ArrayList<>();
        regionLists.add(1, eachLevelList);
        for (City eachCity : cities) {
            Region region = Region.fromCity(eachCity);
            if (eachCity.getId() == city.getId()) {
                region.setSelect(true);
            }
            eachLevelList.add(region);
        }

        eachLevelList = new ArrayList<>();
        regionLists.add(2, eachLevelList);
        for (Area eachArea : districts) {
            Region region = Region.fromArea(eachArea);
            if (eachArea.getId() == area.getId()) {
                region.setSelect(true);
            }
            eachLevelList.add(region);
        }

        // Tabs 0 to 2 take the chosen names, and only the district tab carries the selection dot;
        // tab 3 stays hidden.
        AddressTab addressTab = tabs.get(0);
        addressTab.setTitle(province.getName());
        addressTab.setSelect(false);
        addressTab.setShow(true);
        addressTab = tabs.get(1);
        addressTab.setTitle(city.getName());
        addressTab.setSelect(false);
        addressTab.setShow(true);
        addressTab = tabs.get(2);
        addressTab.setTitle(area.getName());
        addressTab.setSelect(true);
        addressTab.setShow(true);
        titleAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        // Opens on the district page, the deepest preselected level.
        viewPager.setCurrentItem(2);
        return this;
    }

    /**
     * 更新所有地址列表为最新状态
     * 
     * @param province
     *            更新省份的索引
     * @param city
     *            更新城市的索引(更新所有下级地址列表)
     * @param area
     *            更新区域的索引
     */
    private void updateRegions(Context context, int province, int city, int area) {
        // The first call loads provinces lazily and puts them at index 0; later calls reuse them.
        if (provinces == null) {
            provinces = dataManager.getProvinces();
            List<Region> eachLevelList = new ArrayList<>();
            for (Province eachProvince : provinces) {
                eachLevelList.add(Region.fromProvince(eachProvince));
            }
            regionLists.add(0, eachLevelList);
        }

        // An index below zero skips that level. For example, tapping the third province calls
        // updateRegions(2, -1, -1): lists after index 0 are dropped, and the cities of
        // provinces.get(2) are inserted at index 1.
        if (province >= 0) {
            // 移除多余选项
            for (int i = regionLists.size() - 1; i > 0; i--) {
                regionLists.remove(i);
            }
            List<Region> eachLevelList = new ArrayList<>();
            regionLists.add(1, eachLevelList);
            cities = dataManager.getCities(provinces.get(province).getId());
            for (City eachCity : cities) {
                eachLevelList.add(Region.fromCity(eachCity));
            }
        }

        if (city >= 0) {
            // 移除多余选项
            for (int i = regionLists.size() - 1; i > 1; i--) {
                regionLists.remove(i);
            }
            List<Region> eachLevelList = new ArrayList<>();
            regionLists.add(2, eachLevelList);
            districts = dataManager.getAreas(cities.get(city).getId());
            for (Area eachArea : districts) {
                eachLevelList.add(Region.fromArea(eachArea));
            }
        }
        // For a district tap, the code finds the city whose id equals the district's cityId, then
        // the province whose id equals that city's provinceId. It reports the three to the
        // listener and dismisses the dialog. Each matching pair triggers this, so unique ids give
        // one callback.
        if (area >= 0) {
            Area eachArea = districts.get(area);
            for (City eachCity : cities) {
                if (eachCity.getId() == eachArea.getCityId()) {
                    for (Province eachProvince : provinces) {
                        if (eachProvince.getId() == eachCity.getProvinceId()) {
                            if (regionListener != null) {
                                regionListener.onRegionSelected(eachProvince, eachCity, eachArea);
                            }
                            dismiss();
                        }
                    }

                }
            }
        }
        // Tells the pager that the number of level lists or their contents changed.
        pagerAdapter.notifyDataSetChanged();
    }

    public AddressChoiceDialog setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.regionListener = listener;
        return this;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Tabs that are not yet shown cannot be used to jump to a page.
        if (titleAdapter.getItem(position).isShow()) {
            viewPager.setCurrentItem(position, true);
        }
    }

    private class AddressTab {
        private String mTitle;
        private boolean show;
        private boolean selected;

        public AddressTab(String title, boolean show, boolean selected) {
            this.mTitle = title;
            this.show = show;
            this.selected = selected;
        }

        public String getTitle() {
            return mTitle;
        }

        public boolean isSelect() {
            return selected;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setSelect(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }
    }

    private class TabAdapter extends ListAdapter<AddressTab> {

        public TabAdapter(List<AddressTab> tabs) {
            super(tabs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_title,
                    parent, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_choice_address);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_bottom_dot);
            AddressTab tab = getItem(position);
            textView.setText(tab.getTitle());
            imageView.setVisibility(tab.isSelect() ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps hidden tabs taking up space in the row.
            view.setVisibility(tab.isShow() ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }

    private class RegionPagerAdapter extends BasePagerAdapter<List<Region>> {

        public RegionPagerAdapter(Context context, List<List<Region>> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            Log.d(TAG, "count = " + count);
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View content = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_page_list, container, false);
            RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recycle_address);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each page gets its own RegionAdapter over the level list at that page index.
            final List<Region> regionList = getItem(position);
            final RegionAdapter adapter = new RegionAdapter(regionList);
            recyclerView.setAdapter(adapter);
            // position is the page, which is the level (0 province, 1 city, 2 district); position1
            // is the tapped row inside that level.
            adapter.setItemClickListener((parent, view, position1) -> {
                final Region region = adapter.getItem(position1);
                // The earlier state is saved so that tapping the row that is already selected does
                // not reload lower levels.
                final boolean select = region.isSelect();
                region.setSelect(true);
                // Clears the first other selected row and stops, which relies on at most one row
                // per level being selected.
                for (Region item : adapter.getItems()) {
                    if (item.isSelect() && !item.equals(region)) {
                        item.setSelect(false);
                        break;
                    }
                }

                AddressTab addressTab = tabs.get(position);
                addressTab.setTitle(region.getRegionName());
                addressTab.setSelect(false);
                addressTab = tabs.get(position + 1);
                addressTab.setTitle("请选择");
                addressTab.setSelect(true);
                addressTab.setShow(true);

                // Tabs deeper than the new placeholder are hidden and unselected, because their
                // levels are now stale.
                for (int i = tabs.size() - 1; i > position + 1; i--) {
                    addressTab = tabs.get(i);
                    addressTab.setSelect(false);
                    addressTab.setShow(false);
                }
                titleAdapter.notifyDataSetChanged();

                // Only a newly selected row passes its index down as the province, city or
                // district argument; the other two arguments stay -1.
                if (!select) {
                    if (position == 0) {
                        updateRegions(getContext(), position1, -1, -1);
                    } else if (position == 1) {
                        updateRegions(getContext(), -1, position1, -1);
                    } else if (position == 2) {
                        updateRegions(getContext(), -1, -1, position1);
                    }
                }

                // Moves to the page for the next level, which updateRegions has just filled.
                viewPager.setCurrentItem(position + 1, true);
            });
            Log.d(TAG, "position = " + position);
            container.addView(content);
            return content;
        }
    }

    private class RegionAdapter extends BaseRecyclerAdapter<Region, RegionViewHolder> {
        public RegionAdapter(List<Region> source) {
            super(mContext, source);
        }

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            Log.d(TAG, "itemCount = " + itemCount);
            return itemCount;
        }

        @Override
        protected void bindItem(RegionViewHolder viewHolder, int position) {
            viewHolder.bind(getFragment(), getItems().get(position % getItems().size()));
        }

        @Override
        protected RegionViewHolder createItemHolder(ViewGroup parent, int type) {
            // The inflated item_address_container root must be a TextView, because
            // RegionViewHolder.bind casts itemView to one.
            return new RegionViewHolder(
                    getInflater().inflate(R.layout.item_address_container, parent, false));
        }
    }

    private class RegionViewHolder extends GenericHolder<Region> {

        public RegionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseFragment fragment, Region item) {
            ((TextView) itemView).setText(item.getRegionName());
            // The selected flag on the view follows the Region's own select state.
            itemView.setSelected(item.isSelect());
        }
    }

    public interface OnRegionSelectedListener {

        /**
         * 
         * <p>
         * 监听用户选择的城市列表选项
         * 
         * @param province
         *            选择的省份信息
         * @param city
         *            选择的城市信息
         * @param area
         *            选择的地区街道信息
         */
        public void onRegionSelected(Province province, City city, Area area);
    }
}
