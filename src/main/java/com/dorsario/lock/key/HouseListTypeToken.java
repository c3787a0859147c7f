/*
 * Gson type token for NamedItem<HouseBean>; the subclass keeps the HouseBean type argument, which
 * a plain class literal would lose to erasure.
 */
package com.dorsario.lock.key;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.key.bean.HouseBean;

class HouseListTypeToken extends TypeToken<NamedItem<HouseBean>> {
    final KeyListRemoteFragment fragment;

    HouseListTypeToken(KeyListRemoteFragment fragment) {
        this.fragment = fragment;
    }
}
