/*
 * Lets the user search villages within one city and returns the chosen village to the caller.
 * launch stores the city id in the fragment arguments, and onViewCreated reads it back after
 * building a custom search title bar. requestRefreshData and requestPage both go through search.
 * With an empty box, search shows the recent-key chips; otherwise it queries the server.
 * showResult groups each page into area sections for VillageAdapter, and selectVillage sets
 * RESULT_OK with the village under extra.region and closes the screen.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonButton;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.key.utils.RecentKeysUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRegionFragment extends PullToRefreshExpandListFragment<NamedItem<RegionVillageBean>>
        implements View.OnClickListener {

    private static String EXTRA_DATA_KEY = "extra_data";
    ClearableEditText searchEditText;
    private CommonButton searchButton;
    FrameLayout emptyContainer;
    VillageAdapter villageAdapter;
    private View emptyView;
    private String cityId;

    /**
     * SharedPreferences holds registered change listeners only weakly, so this field is the strong
     * reference that keeps the listener alive from registration in onViewCreated until removal in
     * onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SearchWordsPrefListener(this);
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    /**
     * The caller receives the outcome in onActivityResult with this requestCode; after a pick, the
     * data carries the village under extra.region.
     */
    public static void launch(Fragment from, int requestCode, String cityId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATA_KEY, cityId);
        from.startActivityForResult(TitleBarFragmentActivity.createIntent(from.getContext(), null, bundle, SearchRegionFragment.class), requestCode);
    }

    /**
     * The keyword is always read from searchEditText, whatever key holds. cursor is forwarded to
     * listVillages and is null for a refresh, as requestRefreshData passes it.
     */
    public void search(String key,String cursor, int total ,int pageSize) {
        String keyWord = searchEditText.getEditableText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            // Empty keyword: no request is sent. A fresh empty view replaces the previous one, and
            // a load error with code 0 and an empty message is reported.
            initEmptyView();
            handleLoadError(new TaskException(0, ""));
            // When recent keys exist, the previous chips are removed and rebuilt as a one-column
            // list inside the empty view's container.
            if (RecentKeysUtils.hasRecentKeys(getActivity())) {
                emptyView.setVisibility(View.VISIBLE);
                emptyContainer.removeAllViews();
                View regionChips = createRegionChips();
                emptyContainer.addView(regionChips);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showWaitingProgress();
            // The success path goes to showResult, which dismisses the progress itself; the error
            // path has to dismiss it here.
            sendRequest(ApiClient.getInstance().getNoticeApi().listVillages(cityId, keyWord,cursor), this::showResult, e -> {
                handleLoadError(e);
                dismissProgress();
            });
        }
    }

    // Groups the found villages by their area name.
    private void showResult(PageResult<RegionVillageBean> result) {

        dismissProgress();
        // Clearing the custom empty view drops the recent-key panel set by initEmptyView, so that
        // panel does not appear for a result.
        getEmptyView().setCustomEmptyView(null);

        ArrayList<NamedItem<RegionVillageBean>> namedItems = new ArrayList<>();
        PageResult<NamedItem<RegionVillageBean>> pageResult = new PageResult<>();
        // A null or empty dataList still produces a page, with no sections but with the server's
        // cursor and total.
        if (result.dataList != null && !result.dataList.isEmpty()) {
            // The map finds an existing section by area name, while namedItems keeps the sections
            // in first-seen order. For example, villages in areas A, B, A give section A with two
            // villages, then section B with one. A null areaName forms its own section, since
            // HashMap accepts a null key.
            Map<String, NamedItem<RegionVillageBean>> namedItemMap = new HashMap<>();
            for (RegionVillageBean bean : result.dataList) {
                NamedItem<RegionVillageBean> region = namedItemMap.get(bean.areaName);
                if (region == null) {
                    region = new NamedItem<>();
                    region.dataList = new ArrayList<>();
                    region.name = bean.areaName;
                    namedItems.add(region);
                    namedItemMap.put(bean.areaName, region);
                }
                region.dataList.add(bean);
            }
        }
        pageResult.dataList = namedItems;
        pageResult.nextCursor = result.nextCursor;
        pageResult.total = result.total;
        onDataLoaded(pageResult);
    }

    /**
     * Shows or hides the recent searches under the search box.
     */
    void setHistoryVisible(boolean visible) {
        // emptyView exists only after initEmptyView has run, that is, after a search with an empty
        // keyword.
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initEmptyView() {
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.search_empty_view, null);
        emptyContainer = (FrameLayout) emptyView.findViewById(R.id.search_layout);
        emptyView.findViewById(R.id.delete_img).setOnClickListener(this);
        getEmptyView().setCustomEmptyView(emptyView);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The list view must be a PinnedHeaderExpandableListView or the cast throws; dividers are
        // turned off because each child row shows its own line view.
        getListView().setDividerHeight(0);
        villageAdapter = new VillageAdapter((PinnedHeaderExpandableListView) getListView(), getActivity());
        return villageAdapter;
    }

    void initTitleBar() {
        getTitleBar().clearContent();
        getTitleBar().getTitleView().setVisibility(View.GONE);
        View titleBar = LayoutInflater.from(getActivity()).inflate(R.layout.search_region_title_bar, null);
        // -1 is MATCH_PARENT, so the custom bar fills the whole title area.
        getTitleBar().setCustomView(titleBar, new FrameLayout.LayoutParams(-1, -1));
    }

    View createRegionChips() {
        List<String> recentKeys = RecentKeysUtils.getRecentKeys(getActivity());
        SearchHistoryGrid grid = new SearchHistoryGrid(this,getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the grid takes the full width and only the
        // height its chips need.
        grid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        grid.setColumnCount(1);
        grid.setItems(recentKeys);
        return grid;
    }

    @Override
    protected void requestRefreshData(int startPage) {
        // A refresh searches with a null cursor. The empty first argument does not clear the
        // keyword, because search reads it from the box.
        search("" ,null,0,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Three targets are handled: delete_img clears all recent keys and hides the history
        // panel, search_back closes the screen, and search_tv starts a search. Any other id does
        // nothing.
        if (id != R.id.delete_img)  {
            if (id != R.id.search_back) {
                if (id == R.id.search_tv) {
                    if (TextUtils.isEmpty(searchEditText.getEditableText().toString())) {
                        ToastUtil.show(getString(R.string.input_cell_name_serch), getActivity());
                    } else {
                        // The keyword is saved before the refresh, so it appears among the recent
                        // keys the next time the box is empty.
                        RecentKeysUtils.addRecentKey(searchEditText.getEditableText().toString(),getActivity());
                        searchEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 2);
                        requestRefresh(false);
                    }
                }
            } else {
                getActivity().finish();
            }
        } else {
            RecentKeysUtils.clearRecentKeys(getActivity());
            // emptyView is used with no null check; delete_img is wired up only inside
            // initEmptyView, so this branch runs only after that method has run.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated, from the same application-context
        // preferences it was registered on.
        AppPreferences.initSharedPreferences(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        getTitleBar().findViewById(R.id.search_back).setOnClickListener(this);
        searchEditText = (ClearableEditText) getTitleBar().findViewById(R.id.search_content);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchButton = (CommonButton) getTitleBar().findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);
        AppPreferences.initSharedPreferences(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
        // A missing argument gives an empty city id, which search then sends to listVillages
        // unchanged.
        cityId = getArguments().getString(EXTRA_DATA_KEY, "");
    }

    @Override
    protected void requestPage(String cursor, int pageIndex, int pageSize) {
        // Later pages pass the cursor from the previous result, and pageIndex arrives in search's
        // total parameter.
        search(searchEditText.getEditableText().toString(), cursor, pageIndex, pageSize);
    }

    /**
     * Renders grouped search results, with one header per area and one row per village. Each row
     * gets a ChildItemClickListener that carries its group and child position.
     */
    public class VillageAdapter extends GroupedExpandableAdapter<RegionVillageBean> {

        public VillageAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        /**
         * groupPosition indexes the sections and childPosition the villages within one. The
         * activity finishes right after RESULT_OK is set, so the caller gets the village at once.
         */
        public void selectVillage(int groupPosition, int childPosition) {
            RegionVillageBean village = groups.get(groupPosition).getItems().get(childPosition);
            Intent intent = new Intent();
            intent.putExtra("extra.region", village);
            SearchRegionFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            SearchRegionFragment.this.getActivity().finish();
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            TextView villageNameTv = (TextView) view.findViewById(R.id.villageNameTv);
            villageNameTv.setText(groups.get(groupPosition).getItems().get(childPosition).name);
            TextView villageAddressTv = (TextView) view.findViewById(R.id.villageAddressTv);
            villageAddressTv.setText(groups.get(groupPosition).getItems().get(childPosition).address);
            // Recycled rows can arrive in either state, so the divider is set explicitly both
            // ways; only the last child in a group hides it.
            if (isLastChild) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new ChildItemClickListener(this, groupPosition, childPosition));
        }

        public void clear() {
            // Skips notifyDataSetChanged when there is nothing to remove.
            if (!isEmpty()) {
                groups.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            View child = mInflater.inflate(R.layout.region_village_item_layout, null);
            // 65 dp, converted to pixels for the device density, fixes each village row's height;
            // 0xffffffff is opaque white.
            int h = DensityUtil.dip2px(getContext(), 65);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, h);
            child.setLayoutParams(params);
            child.setBackgroundColor(0xffffffff);
            return child;
        }


        @Override
        protected View createGroupView() {
            View header = mInflater.inflate(R.layout.section_group_header, null);
            // Section headers have a fixed height of 44 dp, converted for the device density.
            int h = DensityUtil.dip2px(getContext(), 44);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, h);
            header.setLayoutParams(params);
            return header;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            // The root view of the header layout must be a TextView, because the view is cast
            // directly.
            TextView sectionView = (TextView) view;
            sectionView.setText(groups.get(groupPosition).getName());
            sectionView.setTextColor(getContext().getResources().getColor(R.color.common_dark));
        }

    }

}
