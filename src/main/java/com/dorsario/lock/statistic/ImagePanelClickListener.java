/*
 * Handles a click on the image panel row. It opens the life-impression screen with that row's
 * image panel data, then reports a life-statistics tracking event tagged as life impression, using
 * the owning adapter's context for both.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.statistic.bean.OpenDoorData;

class ImagePanelClickListener implements View.OnClickListener {

    final OpenDoorDataAdapter adapter;
    final OpenDoorData data;

    ImagePanelClickListener(OpenDoorDataAdapter adapter, OpenDoorData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.mContext;
        com.dorsario.lock.statistic.LifeImpressionFragment.start(context, data.imagePanels);

        StatsReporter.reportEventValue(context, TrackingLabels.ViewLifeStatistics, TrackingLabels.LifeImpression);
    }
}
