/*
 * Gson type token for KeyBean on the house key control screen, letting Gson resolve the target
 * type at runtime.
 */
package com.dorsario.lock.key;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.key.bean.KeyBean;

class HouseKeyBeanTypeToken extends TypeToken<KeyBean> {
    final KeyControlHouseFragment fragment;

    HouseKeyBeanTypeToken(KeyControlHouseFragment fragment) {
        this.fragment = fragment;
    }
}
