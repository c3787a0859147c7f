/*
 * Captures the generic type List<String> so Gson can parse a stored JSON array of labels in
 * UserInfoBean, since that type is erased at runtime.
 */
package com.dorsario.lock.user.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LabelListTypeToken extends TypeToken<List<String>> {
    final UserInfoBean userInfoBean;
    LabelListTypeToken(UserInfoBean userInfoBean) {
        super();
        this.userInfoBean = userInfoBean;
    }
}
