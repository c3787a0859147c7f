/*
 * Binds one row of the location tree and keeps the activity's selectedList in step with the row
 * checkboxes. Leaf rows (Type "8") are added to or removed from selectedList directly. For a
 * non-leaf row, its locations are fetched through sendRequest, and the activity then collects
 * their leaves or removes them. After each change the "selected N areas" label is refreshed.
 */
package com.dorsario.lock.service.visitor;

import android.databinding.DataBindingUtil;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.binding.LocationItemBindingBase;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.LocationBean;

import java.util.List;

import com.dorsario.component.bean.ApiResponse;
import rx.Observable;

class LocationListBinder implements BindingListAdapter.ItemBinder<LocationBean> {
    final LocationListActivity activity;

    LocationListBinder(LocationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(CommonViewHolder holder, LocationBean bean) {
        LocationItemBindingBase binding = DataBindingUtil.bind(holder.getRootView());
        // Reset first, because beans are rebound on scroll and the flag must reflect only the
        // current selectedList.
        bean.isSelect = false;
        for (LocationBean lb : activity.selectedList) {
            // A leaf counts as picked only if an entry of Type "8" matches both its Id and its
            // Name.
            if (lb.Type.equals("8") && bean.Id.equals(lb.Id) && bean.Name.equals(lb.Name)) {
                bean.isSelect = true;
            }
        }
        // A non-leaf row shows checked when any of its children is picked; with null children the
        // earlier result stands.
        if (!bean.Type.equals("8")) {
            if (bean.children != null) {
                bean.isSelect = activity.hasSelectedIn(bean.children);
            }
        }
        binding.setLocation(bean);
        binding.setActivity(activity);
        binding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            // The index is looked up on every change, so the add and remove branches below never
            // duplicate a leaf and never remove one that is absent.
            int index = activity.indexOfLocation(bean);
            if (isChecked && bean.Type.equals("8") && index == -1) {
                activity.selectedList.add(bean);
            } else if (!isChecked && bean.Type.equals("8") && index != -1) {
                activity.selectedList.remove(index);
            } else if (isChecked && !bean.Type.equals("8")) {
                if (!activity.hasSelectedIn(bean.children)) {
                    final Observable<ApiResponse<List<LocationBean>>> observable = ApiClient.getInstance().getRepairApi().getSpaceLocations(bean.Id);
                    activity.sendRequest(observable, list -> {
                                activity.collectLeafLocations(list);
                                activity.binding.tvIdSelect.setText("已选" + activity.selectedList.size() + "个通行区域");
                            },
                            error -> {
                                ToastUtil.show("获取区域失败", activity);
                            }
                    );
                }
            } else if (!isChecked && !bean.Type.equals("8")) {
                final Observable<ApiResponse<List<LocationBean>>> observable = ApiClient.getInstance().getRepairApi().getSpaceLocations(bean.Id);
                activity.sendRequest(observable, list -> {
                            activity.removeLocations(list);
                            activity.binding.tvIdSelect.setText("已选" + activity.selectedList.size() + "个通行区域");
                        },
                        error -> {}
                );
            }
            // Runs right away for the leaf branches; the parent branches update the label again
            // when their response arrives.
            activity.binding.tvIdSelect.setText("已选" + activity.selectedList.size() + "个通行区域");
        });
    }
}
