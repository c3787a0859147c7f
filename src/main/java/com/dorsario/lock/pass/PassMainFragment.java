package com.dorsario.lock.pass;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.beans.PassMenuItem;
import com.dorsario.lock.pass.beans.TslKeyProjectBean;
import com.dorsario.lock.pass.domain.FlagHolder;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.pass.homefeed.HomeFeedListener;
import com.dorsario.lock.pass.homefeed.HomeFeedManager;
import com.dorsario.lock.pass.homefeed.adapter.FeedAdapter;
import com.dorsario.lock.pass.homefeed.domain.HomeFeed;
import com.dorsario.lock.pass.nearby.KeyProjectBuilder;
import com.dorsario.lock.pass.nearby.ScanDeviceManager;
import com.dorsario.lock.pass.nearby.SearchListener;
import com.dorsario.lock.pass.view.TslPassStickyNavlayout;
import com.dorsario.lock.pass.weather.WeatherFetcher;
import com.dorsario.lock.service.helper.KeyCheckHelper;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pass tab of MainActivity: searches the keys nearby while it is shown, lists them by signal
 * (a tap opens the door), keeps the user's projects for the visitor entry, and opens the QR pass.
 */
public class PassMainFragment extends BaseFragment implements SearchListener, View.OnClickListener, HomeFeedListener {

    /** The user's projects (villages with their keys), nearest first; read by the visitor link. */
    public static ArrayList<TslKeyProjectBean> projectList = new ArrayList<>();

    /**
     * Broadcast that asks the Pass tab to open the door of the key in its "wraperKey" extra; it is
     * sent through LocalBroadcastManager, inside the app only.
     */
    public static final String ACTION_OPEN_DOOR = "com.dorsario.lock.pass.OPEN_DOOR";

    View animView;
    Animation pulseAnimation;
    boolean countdownReset = true;
    ScanDeviceManager keyManager;
    TextView memoText;
    boolean keyListShown;
    View contentLayout;
    TslPassStickyNavlayout stickyNavLayout;

    private CountDownTimer searchTimer;
    private IntentForwardReceiver openDoorReceiver;
    private final List<WraperKey> nearbyKeys = new ArrayList<>();
    private NearbyKeyAdapter keyAdapter;
    private FeedAdapter feedAdapter;
    private WeatherFetcher weatherFetcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pass_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animView = view.findViewById(R.id.tsl_pass_main_temp_anim);
        memoText = (TextView) view.findViewById(R.id.tsl_pass_main_state);
        contentLayout = view.findViewById(R.id.tsl_pass_main_contentview);
        stickyNavLayout = (TslPassStickyNavlayout) view.findViewById(R.id.tsl_pass_main_tabview);
        view.findViewById(R.id.tsl_pass_main_qr_layout).setOnClickListener(this);
        view.findViewById(R.id.tsl_pass_main_temp).setOnClickListener(this);
        memoText.setOnClickListener(this);

        RecyclerView keyListView = (RecyclerView) view.findViewById(R.id.tsl_pass_main_bottomview);
        keyListView.setLayoutManager(new LinearLayoutManager(getContext()));
        keyAdapter = new NearbyKeyAdapter();
        keyListView.setAdapter(keyAdapter);

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this, view.getViewTreeObserver(), contentLayout, view));

        keyManager = ScanDeviceManager.getInstance(getContext());
        openDoorReceiver = new IntentForwardReceiver(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(openDoorReceiver, new IntentFilter(ACTION_OPEN_DOOR));
        loadProjects();
        feedAdapter = new FeedAdapter(this, false);
        ((android.support.v4.view.ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager)).setAdapter(feedAdapter);
        HomeFeedManager.getInstance(getContext()).addListener(this);
        TextView weatherText = (TextView) view.findViewById(R.id.tsl_pass_main_weather);
        weatherFetcher = new WeatherFetcher();
        weatherFetcher.setListener((weather, timeStamp) -> weatherText.setText(weatherText.getContext().getString(
                R.string.pass_weather, weather.cityName, weather.todayWeather.temperature, weather.todayWeather.weatherName)));
    }

    /** The home feed cards, one page each; null clears them. */
    @Override
    public void onFeedsUpdated(List<HomeFeed> feedList) {
        feedAdapter.setData(feedList);
    }

    /** The menu buttons the server lists for this user (whether the user holds keys). */
    private void loadMenu(View view) {
        RecyclerView menuView = new RecyclerView(getContext());
        menuView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((ViewGroup) view.findViewById(R.id.tsl_pass_main_menu_tab_layout)).addView(menuView);
        String hasKey = projectList.isEmpty() ? "0" : "1";
        sendRequest(ApiClient.getInstance().getHouseApi().getButtonList(hasKey), items -> {
            if (items != null) {
                menuView.setAdapter(new MenuAdapter(items));
            }
        }, Throwable::printStackTrace);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyManager.setListener(this);
        EventBus.getDefault().post(new FlagHolder(true));
        startSearchCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new FlagHolder(false));
        keyManager.clearListener();
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeFeedManager.getInstance(getContext()).removeListener(this);
        weatherFetcher.release();
        if (openDoorReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(openDoorReceiver);
            openDoorReceiver = null;
        }
    }

    private void startSearchCountdown() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new KeySearchTimer(this, 10_000L, 500L);
        searchTimer.start();
    }

    private void loadProjects() {
        executeBkgTask(KeyProjectBuilder.listProjectsAsync(getContext()), projects -> {
            projectList.clear();
            if (projects != null) {
                projectList.addAll(projects);
            }
            if (getView() != null) {
                loadMenu(getView());
            }
        }, Throwable::printStackTrace);
    }

    /** Opens the door of the key: the key travels to OpenDoorActivity, which runs DoorOpener. */
    public void openDoor(WraperKey key) {
        if (key == null || getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), OpenDoorActivity.class);
        intent.putExtra("wraperKey", key);
        intent.putExtra("isUseNetwork", true);
        startActivity(intent);
    }

    void onOpenDoorIntent(Intent intent) {
        WraperKey key = intent.getParcelableExtra("wraperKey");
        openDoor(key);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tsl_pass_main_qr_layout) {
            QrPassFragment.start(getContext());
        } else if (v.getId() == R.id.tsl_pass_main_state && !projectList.isEmpty()) {
            new ProjectSelectDialog(getContext(), projectList, this::showProjectKeys).show();
        } else if (v.getId() == R.id.tsl_pass_main_temp && !nearbyKeys.isEmpty()) {
            openDoor(nearbyKeys.get(0));
        }
    }

    /** Lists the keys of the chosen project in place of the nearby ones, until the search reports again. */
    private void showProjectKeys(TslKeyProjectBean project) {
        nearbyKeys.clear();
        for (List<WraperKey> keys : project.getCateKeys().values()) {
            nearbyKeys.addAll(keys);
        }
        keyAdapter.notifyDataSetChanged();
        memoText.setText(project.name);
    }

    private void rebuildNearbyKeys() {
        nearbyKeys.clear();
        for (SectionWrapKeys section : keyManager.getSections().values()) {
            nearbyKeys.addAll(section.getWraperKeys());
        }
        java.util.Collections.sort(nearbyKeys);
        if (keyAdapter != null) {
            keyAdapter.notifyDataSetChanged();
        }
        if (memoText != null && !nearbyKeys.isEmpty()) {
            memoText.setText(nearbyKeys.get(0).getName());
        }
    }

    @Override
    public void onDataCleared() {
        rebuildNearbyKeys();
    }

    @Override
    public void onCategoryRemoved(KeyCategory removingCategory) {
        rebuildNearbyKeys();
    }

    @Override
    public void onSectionAdded(SectionWrapKeys sectionKeys) {
        rebuildNearbyKeys();
    }

    @Override
    public void onSectionUpdated(SectionWrapKeys sectionKeys) {
        rebuildNearbyKeys();
    }

    /** One row of the menu of the Pass tab; it knows the fragment that shows it. */
    public static class CircleMenuHolder extends RecyclerView.ViewHolder {
        final BaseFragment parentFragment;

        public CircleMenuHolder(View itemView, BaseFragment parentFragment) {
            super(itemView);
            this.parentFragment = parentFragment;
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<CircleMenuHolder> {
        private final List<PassMenuItem> items;

        MenuAdapter(List<PassMenuItem> items) {
            this.items = items;
        }

        @Override
        public CircleMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_nearby_key, parent, false);
            return new CircleMenuHolder(row, PassMainFragment.this);
        }

        @Override
        public void onBindViewHolder(CircleMenuHolder holder, int position) {
            final PassMenuItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_key_title)).setText(item.title);
            holder.itemView.setOnClickListener(v -> {
                if (item.needShare) {
                    KeyCheckHelper.verifyKeys(new ShareCheckCallback(holder, item.clickLink));
                } else {
                    OnClickHelper.openClickLink(PassMainFragment.this, item.clickLink);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class NearbyKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_nearby_key, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final WraperKey key = nearbyKeys.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_key_title)).setText(key.getName());
            holder.itemView.setOnClickListener(v -> openDoor(key));
        }

        @Override
        public int getItemCount() {
            return nearbyKeys.size();
        }
    }
}
