/*
 * Subclasses TypeToken so getType yields ApiResponse<String>, which uploadAvatarPhoto passes to
 * Gson; the fragment is only stored.
 */
package com.dorsario.lock.user.userinfo;

import com.google.gson.reflect.TypeToken;
import com.dorsario.component.bean.ApiResponse;

class StringResponseTypeToken extends TypeToken<ApiResponse<String>> {
    final GuideBirthdayUserinfoFragment fragment;

    StringResponseTypeToken(GuideBirthdayUserinfoFragment fragment) {
        this.fragment = fragment;
    }
}
