/*
 * Handles a click on the family panel row. It opens the full family ranking screen with that row's
 * family panel data, then reports a life-statistics tracking event for the full ranking, using the
 * owning adapter's context for both.
 */
package com.dorsario.lock.statistic;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.statistic.bean.OpenDoorData;

class FamilyPanelClickListener implements View.OnClickListener {

    final OpenDoorDataAdapter adapter;
    final OpenDoorData data;

    FamilyPanelClickListener(OpenDoorDataAdapter adapter, OpenDoorData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        com.dorsario.lock.statistic.FamilyRankFragment.start(adapter.mContext, data.familyPanel);
        StatsReporter.reportEventValue(adapter.mContext, TrackingLabels.ViewLifeStatistics, TrackingLabels.FullRanking);
    }
}
