/*
 * Watches the map image's load events: once the image is ready and pins already exist, it closes
 * the fragment's loading dialog; load errors are only printed.
 */
package com.dorsario.lock.community.town.map;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class MapImageListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

    final TownMapFragment fragment;

    MapImageListener(TownMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReady() {
        if (fragment.pinView.getPin() != null) {
            fragment.dismissProgress();
        }
    }

    @Override
    public void onImageLoadError(Exception e) {
        e.printStackTrace();
    }
}
