/*
 * Opens a merchant web page when a map pin is tapped, reading the business item that showPins
 * stored in pin.obj and passing its Id as MerchantId.
 */
package com.dorsario.lock.community.town.map;

import com.dorsario.lock.community.bean.TownBusinessInfo;
import com.dorsario.lock.community.view.PinView;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

class PinClickListener implements PinView.PinSelectListener {

    final TownMapFragment fragment;

    PinClickListener(TownMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPinSelected(PinView.Pin pin) {
        TownBusinessInfo.Item info = (TownBusinessInfo.Item) pin.obj;
        WebViewFragment.start(ApiClient.WEBAPP_BASE_URL + "/SnowCity/Merchant?MerchantId=" + info.Id, fragment.getContext());
    }
}
