/*
 * Gives out one StatisticsImpl, built on the first getArtifact call with the Context stored by
 * init. The method is synchronized, so concurrent first calls still share a single instance.
 */
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "STATISTICS" artifact.
 */
public class StatisticsFetcher implements ArtifactFetcher {
    private Context mContext;
    private StatisticsImpl mStatistics;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public synchronized Object getArtifact() {
        if (mStatistics == null) {
            mStatistics = new StatisticsImpl(mContext);
        }
        return mStatistics;
    }
}
