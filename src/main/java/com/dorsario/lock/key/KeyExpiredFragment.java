/*
 * Shows a list of expired door keys, fetched once when the view is created, with an empty state
 * when none come back. The request callback passes villages to renderVillages, which rebuilds the
 * list container with one summary card per house and shows the village header only on the first
 * house of each village. Each house's keys are bucketed by groupId. Each bucket is drawn either as
 * a gate section of tiles or as plain detail rows, depending on the first key's type. Share,
 * flash, QR and hide controls are hidden throughout.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyExpiredFragment extends BaseFragment {

    private LayoutInflater mInflater;
    private ViewGroup contentContainer;
    private View mEmptyView;
    private View rootView;

    /**
     * Opens the fragment inside TitleBarFragmentActivity with an empty argument bundle and the key
     * list title; onViewCreated later replaces that title with the expired one.
     */
    public static void start(Context context) {
        Bundle args = new Bundle();
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.key_list_title),
                args, KeyExpiredFragment.class);
        context.startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootContent = inflater.inflate(R.layout.fragment_key_expired_list, container, false);


        return rootContent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so showContent and showEmptyState can toggle the scroll view after setup.
        rootView = view;

        mInflater = LayoutInflater.from(getContext());

        contentContainer = (ViewGroup) view.findViewById(R.id.ll_public_key_list);


        mEmptyView = rootView.findViewById(R.id.empty_container);
        // Hidden until the request returns, so the empty state does not flash before data arrives.
        mEmptyView.setVisibility(View.GONE);

        getTitleBar().setTitle(getResources().getString(R.string.fragment_title_expired));

        showWaitingProgress();
        // The callback hands the village list to renderVillages, which dismisses the progress
        // shown just above.
        sendRequest(ApiClient.getInstance().getNoticeApi().listExpiredAuths("0"), list -> renderVillages(list));
    }

    private void renderVillages(List<VillageBean> villages) {
        dismissProgress();

        // Clearing first means a repeated callback rebuilds the list instead of appending
        // duplicate cards.
        contentContainer.removeAllViews();

        // Null and empty results are treated alike and switch to the empty view.
        if (villages == null || villages.size() == 0) {
            showEmptyState();
            return;
        }

        showContent();

        for (VillageBean village : villages) {

            List<HouseBean> houses = village.getItems();
            for (int i = 0; i < houses.size(); i++) {
                HouseBean house = houses.get(i);
                ViewGroup keyItem = (ViewGroup) mInflater.inflate(R.layout.layout_public_key_summary_item, null);
                // Only the first house card of a village keeps its building-name row. For example,
                // a village with three houses yields three cards, and only the first of them shows
                // the header, so the three read as one block.
                if (i > 0) {
                    View nameLayout = keyItem.findViewById(R.id.ll_building_name);
                    nameLayout.setVisibility(View.GONE);
                }
                bindVillageHouse(village, house, keyItem);


                ViewGroup viewKeyList = (ViewGroup) keyItem.findViewById(R.id.view_building_key_list);
                // Keys are bucketed per group and each bucket is rendered as a unit. Because this
                // is a HashMap, groups appear in hashing order, not in server order.
                HashMap<Integer, List<LockAuth>> map = groupKeysById(house.keys);
                for (Integer groupId : map.keySet()) {
                    List<LockAuth> keysInGroup = map.get(groupId);
                    if (keysInGroup == null || keysInGroup.size() == 0) {
                        continue;
                    }
                    // The first key's type decides how the whole group is drawn, so every key in a
                    // bucket follows that first key's rendering.
                    int keyType = keysInGroup.get(0).type;
                    if (isSharedKeyType(keyType)) {
                        addGateGroupSection(keysInGroup, viewKeyList);
                    } else {
                        addKeyDetailItems(keysInGroup, viewKeyList);
                    }

                }
                contentContainer.addView(keyItem);
            }
        }
    }

    /**
     * 门禁类钥匙按分组显示
     */
    private boolean isSharedKeyType(int keyType) {
        return keyType == 95 ||
                keyType == 9;
    }

    /**
     * Maps groupId to its keys, keeping each list in input order. For example, keys with groupIds
     * 3, 0, 3 give 0 mapped to the second key, and 3 mapped to the first and third keys.
     */
    private HashMap<Integer, List<LockAuth>> groupKeysById(List<LockAuth> keys) {
        HashMap<Integer, List<LockAuth>> map = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            LockAuth lockAuth = keys.get(i);
            List<LockAuth> locks = map.get(lockAuth.groupId);
            if (locks == null) {
                locks = new ArrayList<LockAuth>();
            }
            locks.add(lockAuth);
            map.put(lockAuth.groupId, locks);
        }
        return map;
    }

    private void bindVillageHouse(VillageBean village, HouseBean house, ViewGroup keyItem) {
        TextView tvVillageName = (TextView) keyItem.findViewById(R.id.tv_village_name);
        tvVillageName.setText(village.name);

        TextView tvHouse = (TextView) keyItem.findViewById(R.id.tv_house_name);
        tvHouse.setText(house.address);

        //更新钥匙有效期信息
        TextView tvKeyExpiredTime = (TextView) keyItem.findViewById(R.id.tv_key_expire_time);
        // Every card on this screen gets the same fixed label rather than a computed expiry date.
        String expiredTime = "已失效";
        tvKeyExpiredTime.setText(expiredTime);

        //隐藏钥匙分享
        View ivKeyShare = keyItem.findViewById(R.id.iv_key_share);
        ivKeyShare.setVisibility(View.GONE);
    }


    /**
     * Adds one row per key showing its type icon and alias. The flash, QR and hide controls are
     * hidden, so rows have no actions.
     */
    private void addKeyDetailItems(List<LockAuth> keys, ViewGroup container) {
        for (int i = 0; i < keys.size(); i++) {
            LockAuth key = keys.get(i);
            View keyItem = mInflater.inflate(R.layout.layout_public_key_detail_item, null);

            ImageView ivKeyIcon = (ImageView) keyItem.findViewById(R.id.iv_key_icon);
            ivKeyIcon.setImageResource(KeyUtils.getKeyTypeIcon(key.type));

            TextView tvKeyName = (TextView) keyItem.findViewById(R.id.tv_key_name);
            tvKeyName.setText(key.alias);

            keyItem.findViewById(R.id.tv_key_flash).setVisibility(View.GONE);
            keyItem.findViewById(R.id.tv_key_qr).setVisibility(View.GONE);

            Log.i("KeyExpiredFragment", "key.isShow when display: " + key.isShow);
            View ivHide = keyItem.findViewById(R.id.iv_hide);
            ivHide.setVisibility(View.GONE);

            container.addView(keyItem);

        }
    }

    private void showContent() {
        mEmptyView.setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_main_view).setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showContent: exactly one of the empty view and the scroll view is visible at a time.
     */
    private void showEmptyState() {
        mEmptyView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sv_main_view).setVisibility(View.GONE);

    }

    /**
     * Draws one group as a header card followed by one tile per key, in list order. The header
     * uses groupName when groupId is positive and a no-group label otherwise. An empty or null
     * list adds nothing.
     */
    private void addGateGroupSection(List<LockAuth> keys, ViewGroup container) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        View gateKeyItem = mInflater.inflate(R.layout.layout_key_gate_item, null);
        TextView textGroupName = (TextView) gateKeyItem.findViewById(R.id.card_item_group_name);
        LockAuth firstKey = keys.get(0);
        // A groupId of zero or below is treated as ungrouped.
        if (firstKey.groupId > 0) {
            textGroupName.setText(firstKey.groupName);
        } else {
            textGroupName.setText(getResources().getText(R.string.not_have_group));
        }
        ViewGroup containerGate = (ViewGroup) gateKeyItem.findViewById(R.id.ll_gates);

        for (int i = 0; i < keys.size(); i++) {
            LockAuth gateKey = keys.get(i);
            View oneGateItem = mInflater.inflate(R.layout.layout_key_gate_item_one, null);
            ViewGroup keyView = (ViewGroup) oneGateItem.findViewById(R.id.view_gate);

            TextView tvFlash = (TextView) oneGateItem.findViewById(R.id.tv_key_flash);
            TextView tvQR = (TextView) oneGateItem.findViewById(R.id.tv_key_qr);

            ImageView ivGateBg = (ImageView) oneGateItem.findViewById(R.id.iv_gate_bg);
            TextView tvGateName = (TextView) oneGateItem.findViewById(R.id.tv_gate_name);
            TextView ivHide = (TextView) oneGateItem.findViewById(R.id.tv_gate_hide);

            // The first tile gets a distinct background and a zero left margin so the row starts
            // flush, while later tiles keep the layout's margin. The cast expects view_gate to sit
            // in a LinearLayout.
            if (i == 0) {
                ivGateBg.setImageResource(R.drawable.key_gate_item);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) keyView.getLayoutParams();
                param.leftMargin = 0;
                keyView.setLayoutParams(param);
            }

            tvGateName.setText(gateKey.alias);

            // As in addKeyDetailItems, the action controls are hidden, leaving only the gate name
            // visible.
            tvFlash.setVisibility(View.GONE);
            tvQR.setVisibility(View.GONE);
            ivHide.setVisibility(View.GONE);

            containerGate.addView(oneGateItem);
        }

        // The section is attached only after all its tiles are added, so each group arrives in the
        // house card complete.
        container.addView(gateKeyItem);

    }

}
