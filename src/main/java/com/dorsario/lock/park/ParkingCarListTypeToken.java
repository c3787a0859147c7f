/*
 * Gson type token that captures List<CarBean> by subclassing, so car-list JSON can be parsed into
 * a typed list.
 */
package com.dorsario.lock.park;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.park.bean.CarBean;

import java.util.List;

class ParkingCarListTypeToken extends TypeToken<List<CarBean>> {
    final ParkingFragment fragment;

    ParkingCarListTypeToken(ParkingFragment fragment) {
        this.fragment = fragment;
    }
}
