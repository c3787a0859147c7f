/*
 * A Runnable posted by NineGridLayout.notifyDataSetChanged that calls refresh on the grid when the
 * UI thread runs it.
 */
package com.dorsario.lock.user.house.view;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final NineGridLayout gridLayout;

    RefreshTask(NineGridLayout layout) {
        this.gridLayout = layout;
    }

    @Override
    public void run() {
        this.gridLayout.refresh();
    }
}
