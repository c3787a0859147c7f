/*
 * Hosts a MeetingListFragment under a custom title bar whose text names the current city and whose
 * triangle opens a city dropdown. On view creation it reads the merchant and city ids, requests
 * the merchant's cities, embeds the child with the same ids and subscribes to StationCityGroup
 * events. Both the network result and the event go through showCities, which refills the shared
 * cities list, titles the matching city and passes the list to the child. Picking a city in the
 * popup retitles the bar and calls updateCity on the child.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.lock.lanyuan.meetinglist.model.StationCityGroup;
import com.dorsario.lock.lanyuan.station.been.LanYuanCity;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预订界面的fragment
 *
 */
public class ContainMeetingListFragment extends BaseFragment {

    private View titleLayout;
    private TextView titleText;
    private ImageView triangleView;
    private PopupWindow popupWindow;
    /**
     * Refilled in place by showCities and indexed by the popup adapter and click handler; it
     * starts empty, so the popup lists nothing until cities arrive.
     */
    private List<LanYuanCity> cities;

    private MeetingListFragment meetingListFragment;
    private String cityId;

    /**
     * Opens this fragment in a SingleTaskTitleActivity. The bundle must carry "merchant" and "cityid",
     * which onViewCreated reads.
     */
    public static void start(Context context, Bundle bundle) {
        String title = context.getString(R.string.space_list);
        Intent starter = SingleTaskTitleActivity.createIntent(context, title, bundle, ContainMeetingListFragment.class);
        context.startActivity(starter);
    }

    public ContainMeetingListFragment() {
        cities = new ArrayList<>();
    }

    /**
     * Title bar view; showPopup anchors the dropdown to it and offsets by its height.
     */
    private View mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatsReporter.reportEventValue(getContext(), "View_Home_Office", "会议室预订");

        // Both keys come from the bundle given to start; a fragment without arguments throws here.
        String merchant = getArguments().getString("merchant");
        cityId = getArguments().getString("cityid");

        mTitle = view.findViewById(R.id.title_view);
        mTitle.setBackgroundColor(Color.WHITE);
        view.findViewById(R.id.iv_menu_key).setVisibility(View.INVISIBLE);
        // The scan icon slot becomes a back button that finishes the host activity, and the menu
        // slot is hidden.
        ImageView backView = (ImageView) view.findViewById(R.id.iv_qr_scan);
        backView.setImageResource(R.drawable.sel_titlebar_back);
        titleLayout = view.findViewById(R.id.ll_title);
        backView.setOnClickListener(v -> {
            getActivity().finish();
        });
        // Opens the city popup; showCities and hideTriangle turn this click on or off.
        titleLayout.setOnClickListener((v) -> {
            showPopup();
        });
        titleText = (TextView) view.findViewById(R.id.tv_title_name);
        triangleView = (ImageView) view.findViewById(R.id.iv_triangle);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
        triangleView.setColorFilter(Color.BLACK);
        // showCities calls into meetingListFragment, which is assigned only below, so this
        // request's success callback must run after onViewCreated has finished.
        loadCities(cityId, merchant);

        // The child is built once per fragment instance and reused when the view is re-created,
        // but its arguments are rebuilt each time from the current ids.
        if (meetingListFragment == null) {
            meetingListFragment = new MeetingListFragment(merchant);
        }
        Bundle bundle = new Bundle();
        // The child's keys are cityId and merchantId, not the cityid and merchant keys this
        // fragment receives.
        bundle.putString("cityId", cityId);
        bundle.putString("merchantId", merchant);
        meetingListFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.contents, meetingListFragment, "content").commit();

        // The event's group name is used as the city id to select in the title.
        subscribeEvent(StationCityGroup.class, this::applyCityGroup);
    }

    /**
     * Used when no city list is available: the arrow hides and the title stops opening the popup.
     */
    private void hideTriangle() {
        triangleView.setVisibility(View.GONE);
        titleLayout.setClickable(false);
    }

    /**
     * The title changes only if some city's mId equals cityId; otherwise it keeps its previous
     * text. Example: with cities A and B and cityId equal to B's id, the title shows B's name and
     * the arrow stays visible and clickable; with a single city the arrow hides and the title is
     * not clickable.
     */
    private void showCities(String cityId, List<LanYuanCity> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        triangleView.setVisibility(View.VISIBLE);
        for (LanYuanCity item : this.cities) {
            if (item.mId.equals(cityId)) {
                titleText.setText(item.mCityName);
                break;
            }
        }

        meetingListFragment.setCities(this.cities);
        if (cities.size() > 1) {
            triangleView.setVisibility(View.VISIBLE);
            titleLayout.setClickable(true);
        } else {
            triangleView.setVisibility(View.GONE);
            titleLayout.setClickable(false);
        }
    }

    /**
     * A null or empty response leaves the title and arrow as they were; a failure goes to the
     * default handler and also disables the dropdown.
     */
    private void loadCities(String cityId, String merchant) {
        sendRequest(
                ApiClient.getInstance().getVisitorApi().getCities(merchant),
                (cities) -> {
                    if (cities != null && cities.size() > 0) {
                        showCities(cityId, cities);
                    }
                },
                (throwable) -> {
                    defaultRetrofitErrorHandle(throwable);
                    hideTriangle();
                });
    }

    private void showPopup() {
        Rect rect = new Rect();
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();
        // rect.top is the top of the window's visible frame; adding the title height places the
        // popup just under the title on Android N and later.
        decorView.getWindowVisibleDisplayFrame(rect);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_list, null);

        // On N and later the popup is 1600 px tall and placed with showAtLocation; older versions
        // fill the parent and drop down from the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    800 * 2,
                    true);
        } else {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    true);
        }

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed on older platform versions for outside touches to
        // dismiss the popup; a fully transparent one draws nothing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
        // Opening and dismissing each rotate the triangle 180 degrees about X, so each open and
        // close pair returns it to its starting orientation.
        popupWindow.setOnDismissListener(() -> {
            triangleView.animate().rotationXBy(180).setDuration(100).start();
        });

        contentView.setOnClickListener((v) -> {
            popupWindow.dismiss();
        });

        View container = contentView.findViewById(R.id.fl_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The list area is three quarters of the screen height with integer division; a 1920 px
        // screen gives 1440 px.
        layoutParams.height = DensityUtil.getScreenHeight(getContext()) * 3 / 4;
        container.setLayoutParams(layoutParams);
        ListView listView = (ListView) contentView.findViewById(R.id.city_list);
        // ArrayAdapter shows each LanYuanCity through its toString.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.popup_list_item_text, cities));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            // position indexes the same cities list the adapter was built on, so it matches the
            // tapped row.
            LanYuanCity city = cities.get(position);

            titleText.setText(city.mCityName);
            // The title is set directly here, without going through showCities.
            meetingListFragment.updateCity(city.mId, city.mVillageId);
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(((View) mTitle.getParent()), Gravity.TOP, 0, rect.top + mTitle.getHeight());
        } else {
            popupWindow.showAsDropDown(mTitle);
        }
        triangleView.animate().rotationXBy(180).setDuration(100).start();
    }

    private void applyCityGroup(StationCityGroup cityGroup) {
        List<LanYuanCity> cities = cityGroup.getCities();
        // Unlike loadCities, which ignores an empty response, an empty or null group disables the
        // dropdown.
        if (cities == null || cities.size() == 0) {
            hideTriangle();
        } else {
            showCities(cityGroup.getGroupName(), cities);
        }
    }
}
