package com.dorsario.lock.user.house.fragment;

import com.google.gson.reflect.TypeToken;
import com.dorsario.component.bean.ApiResponse;

/**
 * Binds TypeToken to ApiResponse<String> through a subclass. It keeps a reference to the owning
 * fragment.
 */
class SesameTypeToken extends TypeToken<ApiResponse<String>> {

    final UserSesameHouseFragment fragment;

    SesameTypeToken(UserSesameHouseFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
