/*
 * Bus event carrying a list of VillageBean entries, an enabled flag that defaults to true, and a
 * count that neither constructor sets.
 */
package com.dorsario.lock.key.event;

import com.dorsario.lock.key.bean.VillageBean;

import app.event.BusEvent;

import java.util.List;

public class VillageSelection implements BusEvent {
    public int count;
    private List<VillageBean> villages;
    public boolean enabled = true;

    public VillageSelection() {
    }

    public VillageSelection(List<VillageBean> villages, boolean enabled) {
        this.villages = villages;
        this.enabled = enabled;
    }
}
