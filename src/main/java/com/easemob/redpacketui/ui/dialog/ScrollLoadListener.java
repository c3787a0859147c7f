/*
 * Paging scroll listener for RecordFragment. When the list is scrolled mainly vertically onto its
 * last item and no page is loading, it appends a placeholder row, advances pageNo and offset, and
 * asks the presenter for the next page. Without a network it shows a toast and undoes those steps.
 */
package com.easemob.redpacketui.ui.dialog;

import app.view.RedPacketListPresenterView;
import app.strings.StringResourceIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import android.support.v7.widget.RecyclerView;

class ScrollLoadListener extends RecyclerView.OnScrollListener {
	final RecordFragment owner;
	
	ScrollLoadListener (RecordFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		//递增分页时不需要再刷新
		if (!owner.loadingMore && owner.layoutManager.findLastVisibleItemPosition() == owner.adapter.getItemCount() - 1
				&& dy * dy > dx * dx) {
			// Paging stops once pageNo reaches totalCount.
			if (owner.pageNo < owner.totalCount) {
				//加载更多时显示进度条
				owner.pageNo++;
				// The offset moves 12 per page, for example from 12 to 24, and the offline branch
				// subtracts the same 12.
				owner.offset += 12;
				RedPacketInfo redPacketInfo = new RedPacketInfo();
				// The placeholder record with itemType 2 becomes the last item, which is the one
				// removed when offline.
				redPacketInfo.itemType = 2;
				owner.adapter.appendRecord(redPacketInfo);
				owner.loadingMore = true;
				if (NetworkStatus.isNetworkAvailable(owner.context)) {
                    ((RedPacketListPresenterView) owner.presenter).loadPage(30, owner.offset, owner.pageSize);
				} else {
					//提示网络异常信息
                    owner.showToast(owner.getString(StringResourceIds.no_network_connected));
					//移除进度条
					owner.adapter.removeItem(owner.adapter.getItemCount() - 1);
                    // Cleared so a later scroll can retry; pageNo and offset are rolled back.
                    owner.pageNo--;
                    owner.offset -= 12;
                    owner.loadingMore = false;
				}
			}
		}
	}
}
