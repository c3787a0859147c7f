package com.dorsario.lock.util2;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The village and house the service screens work on. The current village (also called the
 * selected one) is the one the user or the location picked; the default village is the fallback
 * the screens keep; the located village is the nearest one to the last fix until it is confirmed
 * or cleared. The choices saved in AppPreferences ("villageId,houseId", the default village id,
 * the project id) decide which village of a list counts as selected.
 */
public class VillageManager {

    /** Told the outcome of a location request started from the village list. */
    public interface LoadCallback {
        void onSuccess();

        void onComplete();
    }

    private static final VillageManager INSTANCE = new VillageManager();

    private Context context;
    private VillageBean currentVillage;
    private HouseBean currentHouse;
    private VillageBean defaultVillage;
    private VillageBean locatedVillage;
    private ImageView locationIcon;
    private TextView locationText;
    private LoadCallback locationListener;
    private SubscribeHelper eventBus;

    public static VillageManager getInstance() {
        return INSTANCE;
    }

    private VillageManager() {
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context context() {
        return context != null ? context : TerminusApplication.getInstance();
    }

    public VillageBean getCurrentVillage() {
        return currentVillage;
    }

    public void setCurrentVillage(VillageBean village) {
        currentVillage = village;
    }

    public HouseBean getCurrentHouse() {
        return currentHouse;
    }

    public void setCurrentHouse(HouseBean house) {
        currentHouse = house;
    }

    public VillageBean getSelectedVillage() {
        return currentVillage;
    }

    public void setSelectedVillage(VillageBean village) {
        currentVillage = village;
    }

    public void setSelectedHouse(HouseBean house) {
        currentHouse = house;
    }

    public VillageBean getDefaultVillage() {
        return defaultVillage;
    }

    public void setDefaultVillage(VillageBean village) {
        defaultVillage = village;
    }

    /** Forgets the current village and house. */
    public void resetSelection() {
        currentVillage = null;
        currentHouse = null;
    }

    /** The located village becomes the current one. */
    public void confirmLocatedVillage() {
        if (locatedVillage != null) {
            currentVillage = locatedVillage;
            currentHouse = locatedVillage.houses != null && !locatedVillage.houses.isEmpty()
                    ? locatedVillage.houses.get(0) : null;
        }
    }

    public void clearLocatedVillage() {
        locatedVillage = null;
    }

    /** Forgets the located village and the views waiting for the location. */
    public void clearLocation() {
        locatedVillage = null;
        locationListener = null;
        locationIcon = null;
        locationText = null;
    }

    /** The village of the saved "villageId,houseId" choice, else the current one, in the list. */
    public VillageBean findSelectedVillage(List<VillageBean> villages) {
        String villageId = null;
        String chosen = AppPreferences.getChosenHouseId(context());
        if (!TextUtils.isEmpty(chosen)) {
            villageId = chosen.split(",")[0];
        } else if (currentVillage != null) {
            villageId = currentVillage.id;
        }
        int index = indexOf(villages, villageId);
        return index < 0 ? null : villages.get(index);
    }

    /** The project of the saved project id in the list, or null. */
    public VillageBean findSelectedProject(List<VillageBean> projects) {
        int index = indexOf(projects, AppPreferences.getProjectId(context()));
        return index < 0 ? null : projects.get(index);
    }

    /** Index of the default village (the saved default id, else the kept default) or -1. */
    public int findDefaultVillageIndex(List<VillageBean> villages) {
        String villageId = AppPreferences.getDefaultVillageId(context());
        if (TextUtils.isEmpty(villageId) && defaultVillage != null) {
            villageId = defaultVillage.id;
        }
        return indexOf(villages, villageId);
    }

    public int indexOfDefaultVillage(List<VillageBean> villages) {
        return findDefaultVillageIndex(villages);
    }

    /**
     * Index of the village nearest to the fix among those with coordinates, or -1 when none has
     * any. The found village is kept as the located village.
     */
    public int findNearestVillageIndex(List<VillageBean> villages, double lat, double lon, double alt) {
        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        float[] result = new float[1];
        for (int i = 0; villages != null && i < villages.size(); i++) {
            VillageBean village = villages.get(i);
            if (village.latitude < 0 || village.longitude < 0) {
                continue;
            }
            Location.distanceBetween(lat, lon, village.latitude, village.longitude, result);
            if (result[0] < nearestDistance) {
                nearestDistance = result[0];
                nearest = i;
            }
        }
        locatedVillage = nearest < 0 ? null : villages.get(nearest);
        return nearest;
    }

    public int indexOfNearestVillage(List<VillageBean> villages, double lat, double lon, double alt) {
        return findNearestVillageIndex(villages, lat, lon, alt);
    }

    public VillageBean findNearestVillage(List<VillageBean> villages, double lat, double lon, double alt) {
        int index = findNearestVillageIndex(villages, lat, lon, alt);
        return index < 0 ? null : villages.get(index);
    }

    /** The views that show the state of a location request started from the village list. */
    public void bindLocationViews(ImageView icon, TextView text) {
        locationIcon = icon;
        locationText = text;
    }

    /** The listener hears the outcome of the next location fix (request type 2). */
    public void setLocationListener(LoadCallback listener) {
        locationListener = listener;
        if (eventBus == null) {
            eventBus = new SubscribeHelper();
            eventBus.subscribe(LocationEvent.class, this::onLocationEvent, AndroidSchedulers.mainThread());
        }
    }

    private void onLocationEvent(LocationEvent event) {
        if (event.getRequestType() == 2 && locationListener != null
                && event.getLocation().getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
            LoadCallback listener = locationListener;
            locationListener = null;
            listener.onSuccess();
        }
    }

    /** A failed fix: the views waiting for it are told and no village is located. */
    public void onLocationFailed() {
        locatedVillage = null;
        updateViews(locationIcon, locationText);
        if (locationListener != null) {
            LoadCallback listener = locationListener;
            locationListener = null;
            listener.onComplete();
        }
    }

    /** Shows the located village's name, or the current one's, in the bound views. */
    public void updateViews(ImageView icon, TextView title) {
        VillageBean village = locatedVillage != null ? locatedVillage : currentVillage;
        if (title != null && village != null) {
            title.setText(village.name);
        }
        if (icon != null) {
            icon.setSelected(locatedVillage != null);
        }
    }

    private static int indexOf(List<VillageBean> villages, String villageId) {
        if (villages == null || TextUtils.isEmpty(villageId)) {
            return -1;
        }
        for (int i = 0; i < villages.size(); i++) {
            if (villageId.equals(villages.get(i).id)) {
                return i;
            }
        }
        return -1;
    }
}
