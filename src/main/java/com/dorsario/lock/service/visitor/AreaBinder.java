/*
 * Binds one community row in the area list and keeps the activity's single chosen community in
 * step with its checkbox. Checking a row makes it the community in activity.communityName. It
 * redraws the list, then loads that community's space locations through sendRequest. The response
 * updates selectedLocations and the count label. The selection state lives on the activity, which
 * every row binder reads and writes; only one community can be checked at a time.
 */
package com.dorsario.lock.service.visitor;

import android.databinding.DataBindingUtil;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.binding.LocationItemBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.util.LocationUtil;

import java.util.List;

import com.dorsario.component.bean.ApiResponse;
import rx.Observable;

class AreaBinder implements BindingListAdapter.ItemBinder<LocationBean> {
    final AreaListActivity activity;

    AreaBinder(AreaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(CommonViewHolder holder, LocationBean bean) {
        LocationItemBinding binding = DataBindingUtil.bind(holder.getRootView());
        // A row is drawn as selected only when its Id equals the current community, so a redraw
        // unchecks every other row.
        bean.isSelect = bean.Id.equals(activity.communityName);
        binding.setLocation(bean);
        binding.setActivity(activity);
        binding.setClickListener(activity);
        binding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                // Computed before communityName is overwritten. It is true for the very first pick
                // (communityName null) or for a change to a different community, and false when
                // the same row is re-checked.
                final boolean switched = activity.communityName == null || !activity.communityName.equals(bean.Id);
                // The old picks are dropped only when moving away from an existing, different
                // community. A first pick from null keeps whatever selectedLocations already
                // holds.
                if (activity.communityName != null && !activity.communityName.equals(bean.Id)) {
                    activity.selectedLocations.clear();
                }
                activity.communityName = bean.Id;
                // Redrawing lets every other row rebind, recompute isSelect and show as unchecked.
                activity.adapter.notifyDataSetChanged();
                final Observable<ApiResponse<List<LocationBean>>> observable = ApiClient.getInstance().getRepairApi().getSpaceLocations(bean.Id);
                activity.sendRequest(observable, list -> {
                            // Leaves are collected on a response after the first when the community
                            // changed (selectionMode), or whenever nothing is selected yet.
                            if ((activity.selectionMode && switched) || activity.selectedLocations.size() == 0) {
                                activity.collectLeafLocations(list);
                            }
                            // If this community matches the cached keyword and the cache is
                            // non-empty but smaller than the current selection, the cache wins.
                            // For example, 5 selected against 3 cached becomes a copy of those 3.
                            if (bean.Id.equals(VisitorCache.keyword)
                                    && activity.selectedLocations.size() > VisitorCache.locationList.size()
                                    && VisitorCache.locationList.size() != 0) {
                                activity.selectedLocations = LocationUtil.cloneLocations(VisitorCache.locationList);
                            }
                            // Set only after a successful response, so a switch before the first
                            // load does not count as a switch in selectionMode.
                            activity.selectionMode = true;
                            activity.binding.thirdLabel.setText("已选" + activity.selectedLocations.size() + "个通行区域");
                        },
                        error -> {
                            ToastUtil.show("获取区域失败", activity);
                            activity.binding.thirdLabel.setText("已选" + activity.selectedLocations.size() + "个通行区域");
                        }
                );
            } else {
                // Unchecking the current community is undone by re-checking it; the only way to
                // leave it is to check another row.
                if (activity.communityName != null && activity.communityName.equals(bean.Id)) {
                    binding.checkBox.setChecked(true);
                }
            }
        });
        // A tap on the row body, rather than the checkbox, opens that location's children.
        binding.frameLayout.setOnClickListener(new LocationClickListener(this, bean));
    }
}
