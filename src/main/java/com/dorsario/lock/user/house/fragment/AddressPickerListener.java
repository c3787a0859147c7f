/*
 * Receives a province, city and area from the address dialog, stores all three on UserInfoFragment
 * and writes their joined names into the area field.
 */
package com.dorsario.lock.user.house.fragment;

import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.City;
import com.dorsario.lock.bean.Province;
import com.dorsario.lock.views.AddressChoiceDialog;

class AddressPickerListener implements AddressChoiceDialog.OnRegionSelectedListener {
    final UserInfoFragment fragment;

    AddressPickerListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRegionSelected(Province province, City city, Area area) {
        this.fragment.mProvince = province;
        this.fragment.mCity = city;
        this.fragment.district = area;
        // Names are joined with no separator, so "P", "C" and "A" display as "PCA".
        this.fragment.areaEdit.setValue(this.fragment.mProvince.getName() + this.fragment.mCity.getName() + this.fragment.district.getName());
    }
}
