/*
 * Bridge handler that requests the user's info from the home API and passes what the request
 * delivers to the base material screen, started for a result with request code 0.
 */
package com.dorsario.lock.webkit;

import android.support.v4.app.Fragment;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.myorder.UserBaseMaterialFragment;

public class UserMaterialHandler implements WVJBWebViewClient.MessageHandler {

    private final Fragment mFragment;

    public UserMaterialHandler(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        // The request is only built here; sending and delivering the response are left to the
        // fragment's sendRequest.
        rx.Observable<ApiResponse<UserInfoBean>> rqBean = ApiClient.getInstance().getHomeApi().getUserInfo(0);
        // The wrapped fragment must be a BaseFragment; any other fragment makes this cast throw
        // ClassCastException.
        BaseFragment baseFragment = (BaseFragment)mFragment;
        // The lambda forwards whatever object sendRequest hands it unchanged to the material
        // screen.
        baseFragment.sendRequest(rqBean, object -> UserBaseMaterialFragment.startForResult(mFragment, object, 0));
    }
}
