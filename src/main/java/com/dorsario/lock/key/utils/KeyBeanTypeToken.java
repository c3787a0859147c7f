/*
 * Captures KeyBean as a Gson type for parsing a key stored as JSON.
 */
package com.dorsario.lock.key.utils;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.key.bean.KeyBean;

final class KeyBeanTypeToken extends TypeToken<KeyBean> {
}
