/*
 * Supplies the rows of the category filter list in TownMapFragment's popup, one per entry of
 * TownBusinessInfo.categoryLabelIds, each a white label with a leading icon. A row's position
 * doubles as the category number that onFilterItemClick compares with item Type, and position 0
 * stands for all categories.
 */
package com.dorsario.lock.community.town.map;

import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.community.bean.TownBusinessInfo;
import com.dorsario.tjjrj.R;

class TownFilterAdapter extends BaseAdapter {

    final TownMapFragment fragment;

    TownFilterAdapter(TownMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count follows the label array, so any position past 5 falls to the default case of
        // the icon switch below.
        return TownBusinessInfo.categoryLabelIds.length;
    }

    @Override
    public Object getItem(int position) {
        return fragment.getString(TownBusinessInfo.categoryLabelIds[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored, so no row view is
        // reused.
        TextView tv = new TextView(fragment.getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMinHeight(DensityUtil.dip2px(fragment.getContext(), 36.0F));
        tv.setTextSize(16);
        tv.setTextColor(0xffffffff);
        tv.setText(fragment.getResources().getString(TownBusinessInfo.categoryLabelIds[position]));
        int resId;
        // Positions 1 to 5 get the large icons of the same categories as getPinBitmap, for example
        // position 2 gets the dining icon. Position 0 and any other position get the all icon.
        switch (position) {
            case 1:
                resId = R.drawable.town_map_coffee_big;
                break;
            case 2:
                resId = R.drawable.town_map_dining_big;
                break;
            case 3:
                resId = R.drawable.town_map_hotel_big;
                break;
            case 4:
                resId = R.drawable.town_map_shopping_big;
                break;
            case 5:
                resId = R.drawable.town_map_school_big;
                break;
            default:
                resId = R.drawable.town_map_all;
                break;
        }
        // A relative start drawable puts the icon before the text, which means the right side in
        // right-to-left layouts.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, resId, 0, 0, 0);
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(fragment.getContext(), 5.0F));
        return tv;
    }
}
