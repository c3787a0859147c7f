/*
 * Gson type token that captures KeyBean as its type argument; the fragment it receives is only
 * stored.
 */
package com.dorsario.lock.key;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.key.bean.KeyBean;

class KeyBeanTypeToken extends TypeToken<KeyBean> {
    final KeyManageFragment keyManageFragment;

    KeyBeanTypeToken(KeyManageFragment keyManageFragment) {
        this.keyManageFragment = keyManageFragment;
    }
}
