/*
 * Bus event naming a selected village, house and key. Any of them may be null: VisitorPopup posts
 * it with no house, no key, or all three null when nothing was loaded.
 */
package com.dorsario.lock.service.visitor.event;

import app.event.BusEvent;

import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;

public class HouseSelectEvent implements BusEvent {
    public VillageBean villageBean;
    public HouseBean houseBean;
    public KeyBean keyBean;

    public HouseSelectEvent(VillageBean villageBean, HouseBean houseBean, KeyBean keyBean) {
        this.villageBean = villageBean;
        this.houseBean = houseBean;
        this.keyBean = keyBean;
    }
}
