/*
 * Shows a paged, pull-to-refresh list of enlistment activities, either ongoing or expired
 * according to the EXPIRE flag that launch puts in the arguments. onCreate reads the flag into
 * expired, and requestPage uses it to pick which community API call fills the list. Tapping an
 * item gathers user, device and location identifiers, signs them, and opens the resulting URL in
 * WebViewFragment.
 */
package com.dorsario.lock.jinta;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.shared.base.util.AppUtils;
import app.shared.base.util.ChannelUtils;
import app.shared.base.util.Hashing;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.Locale;

/**
 * Desc:动态报名Activity
 */

public class EnlistActivityFragment extends PullToRefreshListFragment<ActiveBean> {
    /**
     * Set once in onCreate from the EXPIRE argument and read by requestPage on every load.
     */
    private boolean expired;

    /**
     * The expired list gets the overdue title instead of the enlist title; onCreate reads the same
     * EXPIRE key back.
     */
    public static void launch(Context context, boolean expire){
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXPIRE", expire);
        final String title = context.getString(R.string.enlist_activity);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, expire ? context.getString(R.string.active_overdue) : title, bundle,
                EnlistActivityFragment.class));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new ActiveAdapter();
    }

    @Override
    protected void requestRefreshData(int firstResult) {
        // A refresh always requests offset 1 with no search key; firstResult is passed straight
        // through to the API call.
        requestPage("", 1, firstResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null here, which holds when the screen is started through
        // launch. The default of false selects the ongoing list.
        expired = bundle.getBoolean("EXPIRE", false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ActiveBean activeBean = (ActiveBean) getListAdapter().getItem(position);
        String uuid = activeBean.getUuid();
        // Seconds since the epoch, the same unit the list uses for EndTime.
        final String currTime = String.valueOf(System.currentTimeMillis() / 1000);
        final String equipmentId = ChannelUtils.getUdid(getContext());
        final String version = AppUtils.getVersionName(getContext());
        final String smoToken = AppPreferences.getSmoToken(getContext());
        final String userId = AppPreferences.getUserId(getContext());
        final String phone = AppPreferences.getUserName(getContext());
        String vid;
        String houseId;
        String buildingId;
        String floorId;

        // The village id comes from the current village first, then falls back to the chosen,
        // nearby and default ids stored in preferences.
        VillageBean villageBean = VillageManager.getInstance().getCurrentVillage();
        if (villageBean != null) {
            vid = villageBean.id;
        } else {
            vid = AppPreferences.getChosenVillageId(getContext());
            if (TextUtils.isEmpty(vid)) {
                vid = AppPreferences.getNearVillageId(getContext());
                if (TextUtils.isEmpty(vid)) {
                    vid = AppPreferences.getDefaultVillageId(getContext());
                    if (TextUtils.isEmpty(vid)) {
                        vid = AppPreferences.getDefaultVillageId(getContext());
                    }
                }
            }
        }
        // Without a current house, the building and floor ids are sent as empty strings. A stored
        // chosen house also replaces the village id with its village part.
        HouseBean houseBean = VillageManager.getInstance().getCurrentHouse();
        if (houseBean != null) {
            houseId = houseBean.id;
            buildingId = houseBean.buildingId;
            floorId = houseBean.floorId;
        } else {
            // stored as "villageId,houseId"
            String roomId = AppPreferences.getChosenHouseId(getContext());
            if (!TextUtils.isEmpty(roomId)) {
                vid = roomId.split(",")[0];
                String[] strings = roomId.split(",");
                houseId = strings[1];
                floorId = "";
                buildingId = "";
            } else {
                floorId = "";
                houseId = "";
                buildingId = "";
            }
        }
        // The string to sign lists every parameter in alphabetical order of name. VillageId
        // carries a fixed suffix here that is left out of the final URL, so checking the signature
        // means appending the same suffix again.
        String unSignQuery = new Uri.Builder().appendQueryParameter("ApplicationType", "9").appendQueryParameter
                ("Building_Id", buildingId).appendQueryParameter("ClientType", "0").appendQueryParameter("CurrTime",
                currTime).appendQueryParameter("EquipmentId", equipmentId).appendQueryParameter("Floor_Id", floorId)
                .appendQueryParameter("House_Id", houseId).appendQueryParameter("Phone", phone).appendQueryParameter
                        ("SmoToken", smoToken).appendQueryParameter("UserId", userId).appendQueryParameter("Uuid",
                        uuid).appendQueryParameter("Version", version).appendQueryParameter("VillageId", vid.concat
                        ("SIGN_SALT_PLACEHOLDER")).build().getQuery();
        // The query is lowercased with the default locale before hashing; an empty or null query
        // hashes the empty string.
        String signData = Hashing.hash(TextUtils.isEmpty(unSignQuery) ? "" : unSignQuery.toLowerCase(Locale.getDefault
                ()));
        Uri uri = Uri.parse(ApiClient.STATIC_BASE_URL);
        // Uses the same parameters in the same order as the signed string, but with the plain
        // village id and SignData added last, on the scheme and host of STATIC_BASE_URL.
        String url = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path("/projects/Help/activeTJ" +
                ".html").appendQueryParameter("ApplicationType", "9").appendQueryParameter("Building_Id", buildingId)
                .appendQueryParameter("ClientType", "0").appendQueryParameter("CurrTime", currTime)
                .appendQueryParameter("EquipmentId", equipmentId).appendQueryParameter("Floor_Id", floorId)
                .appendQueryParameter("House_Id", houseId).appendQueryParameter("Phone", phone)
                .appendQueryParameter("SmoToken", smoToken).appendQueryParameter("UserId", userId)
                .appendQueryParameter("Uuid", uuid).appendQueryParameter("Version", version)
                .appendQueryParameter("VillageId", vid).appendQueryParameter("SignData", signData).build()
                .toString();
        WebViewFragment.start(url, getContext());
    }

    @Override
    protected void requestPage(String searchKey, int offset, int firstResult) {
        // Both calls take firstResult and offset in that order, and both deliver to onDataLoaded
        // or handleLoadError.
        if (expired) {
            sendRequest(ApiClient.getInstance().getCommunityApi().getExpiredActivities(firstResult, offset), this::onDataLoaded,
                    this::handleLoadError);
        } else {
            sendRequest(ApiClient.getInstance().getCommunityApi().getOngoingActivities(firstResult, offset), this::onDataLoaded,
                    this::handleLoadError);
        }
    }
}
