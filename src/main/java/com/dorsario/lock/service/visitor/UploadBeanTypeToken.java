/*
 * Records the full generic type ApiResponse<UploadBean> through Gson's TypeToken subclassing, so a
 * response can be parsed with UploadBean kept as the type argument.
 */
package com.dorsario.lock.service.visitor;

import com.google.gson.reflect.TypeToken;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.network.service.UploadBean;

class UploadBeanTypeToken extends TypeToken<ApiResponse<UploadBean>> {

    final VisitorFaceFragment owner;
    UploadBeanTypeToken(VisitorFaceFragment visitorFaceFragment) {
        super();
        owner=visitorFaceFragment;
    }
}
