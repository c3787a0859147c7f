/*
 * Loads more records as SendRecordFragment's list scrolls. When the user scrolls mostly up or down
 * onto the last item and pages remain, it moves page and offset forward, adds a loading row and
 * asks the presenter for the next page. The fragment's loading flag blocks duplicate requests in
 * the meantime.
 */
package com.easemob.redpacketui.ui.dialog;

import app.view.RedPacketListPresenterView;
import app.strings.StringResourceIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import android.support.v7.widget.RecyclerView;

class RecordScrollListener extends RecyclerView.OnScrollListener {
    final SendRecordFragment fragment;

    RecordScrollListener(SendRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy² > dx² means the movement is mostly vertical; dx 3 and dy 5 give 25 > 9, so the load
        // goes ahead.
        if (!this.fragment.loading
                && this.fragment.layoutManager.findLastVisibleItemPosition() == this.fragment.recordAdapter.getItemCount() - 1
                && dy * dy > dx * dx
                && this.fragment.page < this.fragment.pageCount) {

            this.fragment.page = this.fragment.page + 1;
            // The offset grows by 12 for each page, so page 2 starts at 12.
            this.fragment.offset = this.fragment.offset + 12;
            RedPacketInfo loading = new RedPacketInfo();
            // itemType 2 marks the loading row added at the end of the list.
            loading.itemType = 2;
            this.fragment.recordAdapter.appendRecord(loading);
            // Set before the request, so later scroll events skip the load.
            this.fragment.loading = true;
            if (NetworkStatus.isNetworkAvailable(this.fragment.context)) {
                ((RedPacketListPresenterView) this.fragment.presenter).loadPage(30,
                        this.fragment.offset, this.fragment.pageSize);
            } else {
                this.fragment.showToast(this.fragment.getString(StringResourceIds.no_network_connected));
                // Offline, the loading row is removed and the flag cleared, so the next scroll can
                // retry. page and offset are restored so the retry requests the same page.
                this.fragment.recordAdapter.removeItem(this.fragment.recordAdapter.getItemCount() - 1);
                this.fragment.page = this.fragment.page - 1;
                this.fragment.offset = this.fragment.offset - 12;
                this.fragment.loading = false;
            }
        }
    }
}
