/*
 * Builds the rows of a pinned-header expandable list in which each group is a named section and
 * each child is one VillageBean. Group headers are inflated once and only get the section name,
 * while each child row is a vertical LinearLayout that bindChildView empties and rebuilds on every
 * bind: a name header with a re-locate control, then one text row per house. In the section whose
 * name equals the literal "当前项目", at most one house is shown, picked by a stored position, and a
 * divider follows it; other sections list every house. Taps on a house reach the host fragment,
 * and its runtime type decides which method gets the choice.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;
import app.ui.helper.PermissionUtils;

import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.community.ServiceFragment;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class VillageListAdapter extends GroupedExpandableAdapter<VillageBean> {

    /**
     * Host fragment: the permission request is made against it, and its runtime type picks the
     * handler a house tap is sent to.
     */
    BaseFragment mFragment;

    public VillageListAdapter(PinnedHeaderExpandableListView expandableListView, Context context, BaseFragment fragment) {
        super(expandableListView, context);
        mFragment = fragment;
    }

    @Override
    protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
        // The cast means every child item in the groups must be a VillageBean.
        final VillageBean village = (VillageBean) getChild(groupPosition, childPosition);
        LinearLayout villageVeiw = (LinearLayout) view;
        // The list reuses child views, so the previous header and house rows are cleared first;
        // without this each bind would append a second copy.
        villageVeiw.removeAllViews();
        View buildingNameView = LayoutInflater.from(getContext()).inflate(R.layout.popup_btn_location, villageVeiw, false);
        TextView tvVillageName = (TextView) buildingNameView.findViewById(R.id.tv_village_name);
        tvVillageName.setText(village.name);
        tvVillageName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout mReLocation = (LinearLayout) buildingNameView.findViewById(R.id.ll_re_location);
        final ImageView iv_location_icon = (ImageView) buildingNameView.findViewById(R.id.iv_image_location);
        final TextView tv_location_text = (TextView) buildingNameView.findViewById(R.id.tv_text_location);

        // Re-locate: asks for fine location with request code 101, hands the icon and text views
        // to VillageManager, asks LocationProvider for a location with argument 2, and sets a
        // ServiceLoadCallback as the manager's listener.
        mReLocation.setOnClickListener(v -> {
            PermissionUtils.requestPermission(mFragment, 101, Manifest.permission.ACCESS_FINE_LOCATION);
            VillageManager villageManager = VillageManager.getInstance();
            villageManager.bindLocationViews(iv_location_icon, tv_location_text);
            LocationProvider.getInstance().requestLocation(2);
            villageManager.setLocationListener(new ServiceLoadCallback(VillageListAdapter.this, villageManager, iv_location_icon, tv_location_text));
        });
        villageVeiw.addView(buildingNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Holds only the houses to draw for this row, which may be fewer than village.houses.
        ArrayList<HouseBean> houseList = new ArrayList<>();
        // In this section the re-locate control is visible and at most one house is drawn; none is
        // drawn if the group's first village has isSmartOffice == 1 or this village has no houses.
        if ("当前项目".equals(groups.get(groupPosition).getName())) {
            mReLocation.setVisibility(View.VISIBLE);
            // Tests the group's first item, not the village being bound.
            if (!(groups.get(groupPosition).getItems().get(0).isSmartOffice == 1)) {
                if (village.houses.size() > 0) {
                    try {
                        // stored as "buildingPosition,housePosition"
                        String orgin = AppPreferences.getChosenHousePosition(getContext());
                        String s[] = orgin.split(",");
                        // Only the second part is used for the lookup; for a stored "2,1", index 1
                        // of this village's houses is shown.
                        int buildingPosition = Integer.valueOf(s[0]);
                        int housePositon = Integer.valueOf(s[1]);
                        houseList.add(village.houses.get(housePositon));
                    } catch (Exception e) {
                        // Any failure in reading, splitting, parsing or indexing falls back to the
                        // first house, which exists because size > 0 was checked above.
                        houseList.add(village.houses.get(0));
                    }
                }
            }
        } else {
            mReLocation.setVisibility(View.GONE);
            // Outside that section every house of the village gets a row.
            houseList.addAll(village.houses);
        }
        int size = houseList.size();
        for (int i = 0; i < size; i++) {
            addHouseItem(villageVeiw, village, houseList, i, groupPosition);
        }
        // The name is clickable only when the village has a keyBean, is a smart office, or is not
        // a smart office and has no houses; in other cases the house rows take the taps.
        if (village.keyBean != null || village.isSmartOffice == 1 || (village.isSmartOffice == 0 && village.houses.size() == 0)) {
            tvVillageName.setOnClickListener(new VillageClickListener(this, village));
        }
    }

    @Override
    protected View createChildView(ViewGroup root) {
        // Empty vertical container, indented 23dp on the left, that bindChildView fills.
        LinearLayout village = new LinearLayout(getContext());
        village.setOrientation(LinearLayout.VERTICAL);
        village.setPadding(DensityUtil.dip2px(getContext(), 23), 0, 0, 0);
        village.setBackgroundColor(Color.WHITE);
        return village;
    }

    @Override
    protected View createGroupView() {
        // Inflated with no parent, so list-item layout params are set by hand; padding is 23dp on
        // left, top and right, none at the bottom.
        View groupView = mInflater.inflate(R.layout.section_group_header, null);
        groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        groupView.setBackgroundColor(groupView.getResources().getColor(R.color.white));
        int paddingTop = DensityUtil.dip2px(getContext(), 23);
        groupView.setPadding(paddingTop, paddingTop, paddingTop, 0);
        return groupView;
    }

    @Override
    protected void bindGroupView(View view, int groupPosition) {
        // The cast requires the root of section_group_header to be a TextView.
        TextView textView = (TextView) view;
        textView.setText(groups.get(groupPosition).getName());
    }

    /**
     * secondPosition indexes houseList, the filtered list, not village.houses.
     */
    private void addHouseItem(LinearLayout village, final VillageBean villageBean, ArrayList<HouseBean> houseList, int secondPosition, int groupPosition) {
        final HouseBean houseBean = houseList.get(secondPosition);
        TextView houseTextView = new TextView(getContext());
        houseTextView.setBackgroundResource(R.drawable.tv_click_special_effects);
        houseTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
        houseTextView.setGravity(Gravity.CENTER_VERTICAL);
        houseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        houseTextView.setPadding(0, DensityUtil.dip2px(getContext(), 4f), 0, 0);
        String address = houseBean.address;
        // With no stored address, the label is built as building + floor + the layer string +
        // house name + the number string; villages of type 4 use the village address instead.
        if (TextUtils.isEmpty(address)) {
            address = houseBean.buildingName +
                    houseBean.floorName +
                    getContext().getString(R.string.layer) +
                    houseBean.name +
                    getContext().getString(R.string.number);
            if (villageBean.type == 4) {
                address = villageBean.address;
            }
        }
        houseTextView.setText(address);
        // The three checks are separate ifs, so a host matching several types gets each call; the
        // visitor case reads the house's first key, so keyBeanList needs at least one entry then.
        houseTextView.setOnClickListener(v -> {
            if (mFragment instanceof ServiceFragment) {
                ((ServiceFragment) mFragment).selectVillage(villageBean, houseBean);
            }
            if (mFragment instanceof HomeServiceFragment) {
                ((HomeServiceFragment) mFragment).selectVillageChoice(villageBean, houseBean);
            }

            if (mFragment instanceof VisitorHomeFragment) {
                ((VisitorHomeFragment) mFragment).refreshContent(villageBean,houseBean,houseBean.keyBeanList.get(0));
            }

        });
        village.addView(houseTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each house in the literal-named section is followed by a 0.5dp line with a 23dp top
        // margin.
        if ("当前项目".equals(groups.get(groupPosition).getName())) {
            TextView divider = new TextView(getContext());
            divider.setHeight(DensityUtil.dip2px(getContext(), 0.5f));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 23f), 0, 0);
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.listLine));
            village.addView(divider, layoutParams);
        }
    }

}
