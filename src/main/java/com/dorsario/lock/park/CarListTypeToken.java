/*
 * Subclasses Gson's TypeToken so that the full generic type List<CarBean> is kept at runtime for
 * reading car lists; the listener field is only stored.
 */
package com.dorsario.lock.park;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.park.bean.CarBean;

import java.util.List;

class CarListTypeToken extends TypeToken<List<CarBean>> {
    final CarPreferenceListener listener;

    CarListTypeToken(CarPreferenceListener listener) {
        this.listener = listener;
    }
}
