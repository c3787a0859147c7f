/*
 * Gson type token for KeyBean; subclassing TypeToken is how Gson keeps a target type at runtime.
 */
package com.dorsario.lock.key;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.key.bean.KeyBean;

class DetailKeyBeanTypeToken extends TypeToken<KeyBean> {
    final KeyDetailFragment fragment;

    DetailKeyBeanTypeToken(KeyDetailFragment fragment) {
        this.fragment = fragment;
    }
}
