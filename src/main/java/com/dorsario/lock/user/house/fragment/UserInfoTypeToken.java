package com.dorsario.lock.user.house.fragment;

import com.google.gson.b.a_2;
import com.dorsario.component.bean.ApiResponse;

/**
 * Binds a_2 to ApiResponse<String> through a subclass. It keeps a reference to the owning
 * fragment.
 */
class UserInfoTypeToken extends a_2<ApiResponse<String>> {

    final UserInfoFragment fragment;

    UserInfoTypeToken(UserInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
