package com.dorsario.lock.pass.beans;

import android.support.annotation.NonNull;

import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One project of the Pass tab: a village (id, name, address) with its house and keys grouped by
 * category, the personal keys ("-1"), or the keys found nearby ("0"). Projects sort by distance,
 * the nearest first.
 */
public class TslKeyProjectBean implements Comparable<TslKeyProjectBean> {
    public final String id;
    public final String name;
    public final String desc;
    private final HouseBean houseBean;
    private final VillageBean villageBean;
    private final KeyBean keyBean;
    /** True for the project built from the keys found nearby. */
    public final boolean nearby;
    /** Names of the villages whose keys were found nearby, in the order first seen. */
    public final List<String> nearbyProjectNames = new ArrayList<>();
    private Map<KeyCategory, List<WraperKey>> cateKeys = new LinkedHashMap<>();
    private int distance = Integer.MAX_VALUE;

    public TslKeyProjectBean(String id, String name, String desc, HouseBean houseBean, VillageBean villageBean,
                             KeyBean keyBean, boolean nearby) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.houseBean = houseBean;
        this.villageBean = villageBean;
        this.keyBean = keyBean;
        this.nearby = nearby;
    }

    public HouseBean getHouseBean() {
        return houseBean;
    }

    public VillageBean getVillageBean() {
        return villageBean;
    }

    public KeyBean getKeyBean() {
        return keyBean;
    }

    public Map<KeyCategory, List<WraperKey>> getCateKeys() {
        return cateKeys;
    }

    public void setCateKeys(Map<KeyCategory, List<WraperKey>> cateKeys) {
        this.cateKeys = cateKeys;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(@NonNull TslKeyProjectBean o) {
        return Integer.compare(distance, o.distance);
    }
}
