/*
 * Supplies linked wheel-picker items by passing the held list and the picker's list to
 * LifePayInfoEditFragment.mergeLists, then returning the same held list instance.
 */
package com.dorsario.lock.community.life;

import timepicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class CompanyLinkageProvider implements WheelPicker.LinkageProvider {
    private final ArrayList list;

    public CompanyLinkageProvider(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final List getLinkedItems(List list) {
        ArrayList items = this.list;
        LifePayInfoEditFragment.mergeLists(items, list);
        return items;
    }
}
