/*
 * Lists villages with one vertical container per item, and the rows depend on the village. A
 * village with isSmartOffice 0 and a house list gets one row per shared house. A smart-office
 * village, or one holding a terminus key, gets one row with its name. Any other village gets no
 * rows. Tapping a row passes the village, the house if there is one, and a key to the fragment's
 * refreshContent.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.ListAdapter;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Description: 小区列表
 */
public class VillageAdapter extends ListAdapter<VillageBean> {

    private Context context;
    private BaseFragment mFragment;

    /**
     * Row clicks cast the fragment to VisitorHomeFragment, so it must be one.
     */
    public VillageAdapter(ListView listView, Context context, BaseFragment fragment) {
        super();
        mFragment = fragment;
        this.context = context;
    }

    /**
     * Adds a row only for a shared house; any other house adds nothing.
     */
    private void addHouseItem(LinearLayout linearLayout, final VillageBean villageBean, ArrayList<HouseBean> houseBeanArrayList, int position){
        HouseBean houseBean = houseBeanArrayList.get(position);
        if (houseBean.isShare) {
            View view;
            String address = houseBean.address;
            // With no stored address, one is built from building, floor, layer text, house name
            // and number text. For example, building A, floor 3 and house 301 give "A3", then the
            // layer text, then "301", then the number text.
            if(TextUtils.isEmpty(address)){
                address = houseBean.buildingName + houseBean.floorName + linearLayout.getContext().getString(R.string.layer)
                        + houseBean.name +linearLayout.getContext().getString(R.string.number);
                if(villageBean.type == 4){//类型4直接使用小区地址
                    address = villageBean.address;
                }
            }
            String title = villageBean.name + "-" + address;
            view = createItemView(context, linearLayout, title);
            // The click uses the house's first key, so keyBeanList must be non-empty when the row
            // is tapped.
            view.setOnClickListener(v->((VisitorHomeFragment)mFragment).refreshContent(villageBean,houseBean,houseBean.keyBeanList.get(0)));
            // createItemView inflates without a parent, so the row's size comes from these params:
            // full width and 60dp converted to pixels.
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(linearLayout.getContext(),60)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh container is built on every call instead of reusing convertView, so rows never
        // carry over from another position.
        LinearLayout linearLayout = new LinearLayout(mFragment.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setTag(new CommonViewHolder(parent.getContext(), linearLayout));
        linearLayout.removeAllViews();
        final VillageBean villageBean = getItem(position);
        if(villageBean.isSmartOffice == 0 && villageBean.houses != null) {
            ArrayList<HouseBean> houseBeanArrayList = new ArrayList<>();
            houseBeanArrayList.addAll(villageBean.houses);
            linearLayout.removeAllViews();
            for (int i = 0; i < houseBeanArrayList.size(); i++) {
                addHouseItem(linearLayout, villageBean, houseBeanArrayList, i);
            }
        }else if(villageBean.isSmartOffice == 1 || (villageBean.keyBean != null && villageBean.keyBean.isTerminusKey)) {
            View view;
            view = createItemView(context, parent, villageBean.name);
            // No house is passed, and the village's own key goes on, which may be null for a smart
            // office.
            view.setOnClickListener(v->((VisitorHomeFragment)mFragment).refreshContent(villageBean,null,villageBean.keyBean));
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(linearLayout.getContext(),60)));
        }

        return linearLayout;
    }

    private View createItemView (Context context, ViewGroup parent, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_visitor_project, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        return view;
    }
}
