/*
 * Runs the resident's key application flow: choose a city, then a community, then a building,
 * floor and house, and submit. After the view is created, loadCities is posted with a 50 ms delay.
 * It fetches the city list and keeps a copy for the city picker. It then matches the cached
 * location text against city names to preselect a city. Each row opens a picker with its own
 * request code. onActivityResult stores the choice in city, village or room, and clears later
 * choices when an earlier one changes. submitApply fetches the chosen house's phone settings,
 * copies them onto village, opens CheckPhoneFragment and closes this activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 住户申请钥匙页面
 */
public class KeyApplyFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout chooseLayout;//未选择小区的布局
    private RelativeLayout chooseCompleteLayout;//小区选择完成的布局
    private TextView stepText;//第一步、第二步
    private TextView describeText;//点击进入选择单元楼栋

    private CommonListItemView cityItem;
    private CommonListItemView villageItem;
    private CommonListItemView roomItem;
    private Button submitButton;

    /**
     * Copy of the server city list that is handed to the city picker. It stays null until
     * loadCities returns, so a tap on the city row before then passes null.
     */
    private ArrayList<CityBean> cities;
    /**
     * Chosen community. After a room is picked it also holds that room's building, floor and house
     * ids and names, and submitApply adds the phone fields. It is this object that goes to
     * CheckPhoneFragment.
     */
    private RegionVillageBean village;
    /**
     * Room picked in the building chooser. Only its building, floor and house fields are used, and
     * they are copied into village.
     */
    private RegionVillageBean room;
    private CityBean city;

    /**
     * Request code for the building chooser. It must differ from 1, 2 and 103, which are also
     * matched in onActivityResult. As a final int it can be used as a case label there.
     */
    private final int requestCodeRoom = 101;

    /**
     * Opens this fragment inside CommonFragmentActivity with the open_apply_key title and no
     * arguments.
     */
    public static void start(Context context) {
        Intent intent = CommonFragmentActivity.createIntent(context, context.getString(R.string.open_apply_key), null, KeyApplyFragment.class);
        context.startActivity(intent);
    }

    /**
     * Receives the listCities result. The copy in cities feeds the picker, and the loop checks
     * name containment in both directions. For example, a cached key "杭州市" matches a city named
     * "杭州" because the key contains the name. The first match in list order wins, and cities with
     * empty names are skipped. If nothing matches, or the cache is empty, the default label stays.
     * dismissProgress runs on both result and error, which ends the progress that loadCities
     * started.
     */
    private void autoSelectCity(final ArrayList<CityBean> result) {
        cities = new ArrayList<>();
        cities.addAll(result);

        // 根据缓存的定位城市自动选中城市
        executeUITask(() -> {
            // Cache key is the TerminusLocation class name followed by "_key".
            Query<String> query = new Query<>(CacheManager.getDefault(), TerminusLocation.class.getName() + "_key");
            String key = query.get();
            if (!TextUtils.isEmpty(key)) {
                for (CityBean city : result) {
                    if (!TextUtils.isEmpty(city.name))
                        if (city.name.contains(key) || key.contains(city.name))
                            return city;
                }
            }
            return null;
        }, selected -> {
            dismissProgress();
            if (selected != null) {
                // Only the city is set here; village and room are not touched, and
                // updateSubmitEnabled is not called.
                KeyApplyFragment.this.city = selected;
                cityItem.setRightText(city.name);
            }
        }, error -> dismissProgress());
    }

    /**
     * Checks village and room but not city. The ids sent to the server come from village, which
     * received the building, floor and house ids when the room was picked. On success the activity
     * is finished right after CheckPhoneFragment is started with request code 103. On failure the
     * error is shown as a toast and the user stays on this screen.
     */
    private void submitApply() {
        if (village == null) {
            ToastUtil.showMessage(getString(R.string.select_cell), getActivity());
            return;
        }
        if (room == null) {
            ToastUtil.showMessage(getString(R.string.select_room_number), getActivity());
            return;
        }
        showWaitingProgress();
        LockApiService api = ApiClient.getInstance().getNoticeApi();
        sendRequest(api.getVillageInfoForApply(village.id, village.buildingId, village.floorId, village.houseId), bean -> {
            dismissProgress();
            village.applyWithPhone = bean.applyWithPhone;
            village.householderPhone = bean.householderPhone;
            CheckPhoneFragment.start(KeyApplyFragment.this, village, 103);
            getActivity().finish();
        }, error -> {
            dismissProgress();
            ToastUtil.showError(error, getActivity());
        });
    }

    /**
     * Returns true only when city, village and room are all set. It only ever enables the button
     * and never disables it; callers ignore the return value.
     */
    private boolean updateSubmitEnabled() {
        if (city == null) return false;
        if (village == null) return false;
        if (room == null) return false;

        submitButton.setEnabled(true);
        return true;
    }

    /**
     * Shows progress, which autoSelectCity later dismisses. The result is passed straight to
     * autoSelectCity.
     */
    private void loadCities() {
        showWaitingProgress();
        final KeyApplyFragment fragment = this;
        sendRequest(ApiClient.getInstance().getNoticeApi().listCities(0),
                (result) -> fragment.autoSelectCity(result));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts in the "choosing" state: chooseLayout is visible, the completed layout is hidden,
        // and each row shows its prompt text.
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        chooseLayout = view.findViewById(R.id.ll_choose);
        chooseLayout.setVisibility(View.VISIBLE);
        stepText = view.findViewById(R.id.tv_step);
        describeText = view.findViewById(R.id.tv_describe);
        chooseCompleteLayout = view.findViewById(R.id.ll_choose_Complete);
        chooseCompleteLayout.setVisibility(View.GONE);
        cityItem = view.findViewById(R.id.apply_rl_city);
        cityItem.setRightText(getString(R.string.life_default_city));
        cityItem.setOnClickListener(this);
        villageItem = view.findViewById(R.id.apply_rl_village);
        villageItem.setOnClickListener(this);
        villageItem.setRightText(getString(R.string.select_cell));
        roomItem = view.findViewById(R.id.apply_rl_room);
        roomItem.setRightText(getString(R.string.select_room_number));
        roomItem.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.open_apply_key));
        submitButton = view.findViewById(R.id.apply_btn_submit);
        submitButton.setOnClickListener(this);

        // Loading is deferred to the view's message queue by 50 ms instead of running inside
        // onViewCreated.
        cityItem.postDelayed(()-> loadCities(), 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave all choices unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            //选中的城市
            case 1: {
                CityBean newCity = data.getParcelableExtra("extra.city");
                // Cities are compared by id. Choosing the same city again keeps the chosen
                // community and room; a different city clears both and resets their labels.
                if (city == null || city.id != newCity.id) {
                    city = newCity;

                    village = null;
                    room = null;
                    villageItem.setRightText(getString(R.string.select_cell));
                    roomItem.setRightText(getString(R.string.select_room_number));
                }
                cityItem.setRightText(city.name);
                updateSubmitEnabled();
            }
            break;
            //选中的小区
            case 2: {
                RegionVillageBean newVillage = data.getParcelableExtra("extra.region");
                // A new community id clears the room and moves the step text to the second step.
                // If the same id is chosen again, the existing village object is kept, including
                // any copied room fields, and only the label takes the new name.
                if (village == null || village.id != newVillage.id) {
                    village = newVillage;
                    room = null;
                    roomItem.setRightText(getString(R.string.select_room_number));
                    stepText.setText(getString(R.string.second_step));
                    describeText.setText(getString(R.string.choose_unit_building));
                }
                villageItem.setRightText(newVillage.name);
                updateSubmitEnabled();
            }
            break;
            case requestCodeRoom:{
                room = data.getParcelableExtra("extra_room");
                // These fields are copied so that submitApply can send the room's ids through
                // village. For example, buildingName "A", floorName "2" and houseName "201" give
                // the label "A-2-201".
                village.buildingId = room.buildingId;
                village.buildingName = room.buildingName;
                village.houseId = room.houseId;
                village.houseName = room.houseName;
                village.floorId = room.floorId;
                village.floorName = room.floorName;
                roomItem.setRightText(village.buildingName + "-" + village.floorName + "-" + village.houseName);
                chooseLayout.setVisibility(View.GONE);
                chooseCompleteLayout.setVisibility(View.VISIBLE);
                updateSubmitEnabled();
            }
            break;
            // Result from CheckPhoneFragment, which was started by submitApply; it closes the
            // activity.
            case 103: {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.apply_rl_city: {
                // cities may still be null if the city list has not loaded yet.
                ChooseAvailableCityFragment.start(this, 1, cities);
            }
            break;
            case R.id.apply_rl_village: {
                // The toast for a missing city reuses the life_default_city string.
                if (city == null) {
                    ToastUtil.showMessage(getString(R.string.life_default_city), getActivity());
                    return;
                }
                AvailableRegionChooseFragment.launch(this, 2, city);
            }
            break;
            case R.id.apply_rl_room: {
                if (city == null) {
                    ToastUtil.showMessage(getString(R.string.life_default_city), getActivity());
                    return;
                }
                if (village == null) {
                    ToastUtil.showMessage(getString(R.string.select_cell), getActivity());
                    return;
                }
                // The building chooser opens only for communities whose isApplyWithoutLock is
                // true; otherwise a not_support toast is shown.
                if(!village.isApplyWithoutLock){
                    ToastUtil.showMessage(getString(R.string.not_support), getActivity());
                    return;
                }
                AvailableBuildingChooseFragment.launch(this, requestCodeRoom, city, village);
            }
            break;
            case R.id.apply_btn_submit:
                submitApply();
                break;
        }
    }
}
