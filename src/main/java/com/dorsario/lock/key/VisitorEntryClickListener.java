/*
 * Handles a tap on a house's visitor entry. It records the house and village on the
 * KeyManageFragment and preselects a key, then fetches the list of village ids from getVillageIds
 * and opens VisitorHomeFragment with that list. For a village on the list, the screen opens only
 * if some house of the village is marked admin; otherwise a toast says the account may not invite
 * visitors. A village not on the list opens it directly.
 */
package com.dorsario.lock.key;

import java.util.ArrayList;
import com.dorsario.component.bean.ApiResponse;
import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;

import rx.Observable;

class VisitorEntryClickListener implements View.OnClickListener {
    final KeyManageFragment fragment;
    final HouseBean house;
    final VillageBean village;

    VisitorEntryClickListener(KeyManageFragment fragment, HouseBean houseBean, VillageBean villageBean) {
        this.fragment = fragment;
        this.house = houseBean;
        this.village = villageBean;
    }

    @Override
    public void onClick(View v) {
        // These fragment fields are shared state that the response callback reads later, so a
        // second tap before the response arrives replaces them.
        fragment.mPendingCount = 1;
        fragment.mHouseBean = house;
        fragment.mVillageBean = village;
        if (fragment.mPendingCount == 1 && fragment.mHouseBean.isAdmin && "0".equals(fragment.mHouseBean.HouseAuthType)) {
            // The first key is preselected only for an admin house whose HouseAuthType is "0";
            // keyBeanList must then be non-empty, or get(0) throws.
            fragment.mSelectedKey = house.keyBeanList.get(0);
        } else {
            fragment.mSelectedKey = null;
        }

        Observable<ApiResponse<ArrayList<String>>> request = ApiClient.getInstance()
                .getRepairApi()
                .getVillageIds("");
        fragment.sendRequest(request, villageIds -> {
            if (villageIds.contains(fragment.mVillageBean.id)){
                // Every house of the village is checked, not only the tapped one: any admin house
                // is enough.
                for (HouseBean bean : fragment.mVillageBean.houses){
                    if (bean.isAdmin){
                        VisitorHomeFragment.launch(fragment.getContext(), fragment.mSelectedKey, fragment.mVillageBean, fragment.mHouseBean,villageIds);

                        return;
                    }
                }

                ToastUtil.showToast("当前账号没有邀请访客权限", fragment.getContext());

            } else {
                VisitorHomeFragment.launch(fragment.getContext(), fragment.mSelectedKey, fragment.mVillageBean, fragment.mHouseBean,villageIds);
            }
        });
    }
}
