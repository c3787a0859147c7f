/*
 * Captures ArrayList<LockBean> as a Gson type so that a downloaded key list can be deserialized.
 */
package com.dorsario.lock.key.utils;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.key.bean.LockBean;

import java.util.ArrayList;

final class KeyBeanListTypeToken extends TypeToken<ArrayList<LockBean>> {
}
