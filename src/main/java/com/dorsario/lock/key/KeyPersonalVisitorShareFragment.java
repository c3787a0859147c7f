/*
 * Lists the shares of a lock, each with a formatted end time, and lets the owner revoke one that
 * is still in state 0. The LockAuth under "extra.share_record_bean" supplies the lock code;
 * refresh and page requests both call listLocks with key type 0 and the page index, and
 * openShareList pushes the reply into a reused PageResult. Row state chooses between the revoke
 * button and a cover image, and a successful undoAuth closes swiped rows and reloads the list
 * through onRevokeDone.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class KeyPersonalVisitorShareFragment extends KeyShareRecordBaseFragment<LockAuth> {

    /**
     * Reused for every load; each reply overwrites its list and cursor.
     */
    private PageResult<LockAuth> listArgs = new PageResult<>();

    /**
     * Set when a row's remove button is pressed.
     */
    private int clickedPosition = 0;

    private int pageIndex;

	public KeyPersonalVisitorShareFragment() {
	}

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
    }
    private void openShareList(DataListBean<LockAuth> data) {
		// The cursor holds a class name string rather than a paging position.
		listArgs.nextCursor = KeyPersonalVisitorShareFragment.class.getName();
		listArgs.dataList = data.DataList;
		onDataLoaded(listArgs);
    }

    private void requestShareList(int keyType, int index) {
        // Arguments must carry a LockAuth under "extra.share_record_bean"; only its lockCode is
        // sent, and failures go to handleLoadError.
        LockAuth lockAuth = (LockAuth) getArguments().getParcelable("extra.share_record_bean");
        sendRequest(ApiClient.getInstance().getNoticeApi().listLocks(keyType, index, lockAuth.lockCode),
                this::openShareList, this::handleLoadError);
    }

    @Override
    protected void requestPage(String keyword, int pageRows, int pageIndex) {
        requestShareList(0, pageIndex);
    }

    @Override
    protected void requestRefreshData(int pageIndex) {
        this.pageIndex = pageIndex;
        requestShareList(0, pageIndex);
    }

    /**
     * Runs after a successful revoke: progress is dismissed, any swiped-open row closes and the
     * whole list is reloaded so the row shows its new state.
     */
    private void onRevokeDone(Object object) {
        dismissProgress();
        getSwipeListView().closeOpenedItems();
        requestRefresh(true);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return reloads the list, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			requestRefresh(true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private class KeyPersonalVisitorShareAdapter extends ListAdapter<LockAuth> {

		private class KeyPersonalVisitorShareViewHolder implements View.OnClickListener{
			
            ViewGroup coverLayer;

            ViewGroup swipeLayer;

            ImageView coverImage;

			ImageView avatarView;

			TextView nameView;

			TextView tvPhone;

			TextView createTimeView;

			TextView expireTimeView;

			int mPosition;
			
			@Override
			public void onClick(View view) {
				int id = view.getId();
				// btn_remove falls through into the btn_revoke case, so both buttons call revoke;
				// remove also records the position.
				switch (id) {
				case R.id.btn_remove:
                    clickedPosition = mPosition;
				case R.id.btn_revoke:
                    revoke(getItem(mPosition));
					break;
				}
			}
			
		}

		@Override
		public View getView(int mPosition, View convertView,
				ViewGroup arg2) {
			View view;
			KeyPersonalVisitorShareViewHolder holder;
			// New views get a holder stored as their tag and wired to both buttons; recycled views
			// only have their content and position rebound.
			if(convertView == null){
				holder = new KeyPersonalVisitorShareViewHolder();
				view = LayoutInflater.from(KeyPersonalVisitorShareFragment.this.getContext()).inflate(R.layout.item_share_record, null);
				holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
                holder.createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
                holder.expireTimeView = (TextView) view.findViewById(R.id.tv_expire_time);
                holder.coverLayer = (ViewGroup) view.findViewById(R.id.rl_cover_layer);
                holder.coverImage = (ImageView) view.findViewById(R.id.iv_cover);
                holder.swipeLayer = (ViewGroup) view.findViewById(R.id.swipe_back);
                view.setTag(holder);
				view.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_revoke).setOnClickListener(holder);
                view.findViewById(R.id.btn_remove).setOnClickListener(holder);
			}else{
				holder = (KeyPersonalVisitorShareViewHolder) convertView.getTag();
				view = convertView;
			}
            LockAuth item = getItem(mPosition);
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            holder.nameView.setText(item.userToName);
            holder.tvPhone.setText(KeyUtils.maskPhoneNumber(item.userTo));
            // Times arrive in seconds and are multiplied by 1000L in long arithmetic, so an
            // endTime of 1,800,000,000 becomes 1,800,000,000,000 ms before formatting.
            holder.createTimeView.setText(DateUtils.formatTime(item.createTime * 1000L));
            holder.expireTimeView.setText("有效期至" + DateUtils.formatTime(item.endTime * 1000L));
            // States 2 and 3 hide revoke and show the cover with their own icon; 0 and 1 show
            // revoke and hide the cover.
            switch (getItemStatus(mPosition)) {
                // States outside 0 to 3 match no case and keep the visibility left by the row's
                // previous item.
                case 0:
                case 1:
                    view.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    holder.coverLayer.setVisibility(View.GONE);
                    break;
                case 2:
                    view.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    holder.coverLayer.setVisibility(View.VISIBLE);

                    holder.coverImage.setImageResource(R.drawable.ic_obsolete);
                    break;
                case 3:
                    view.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    holder.coverLayer.setVisibility(View.VISIBLE);
                    holder.coverImage.setImageResource(R.drawable.ic_canceled);
                    break;
            }
			// Stored on each bind so clicks on a recycled row act on the item now shown.
			holder.mPosition = mPosition;
			return view;
		}
	}
	
	@Override
    protected int getItemStatus(int position) {
        LockAuth item = (LockAuth) getListAdapter().getItem(position);
        return item.state;
    }

    @Override
    protected ListAdapter<LockAuth> createAdapter(Context context) {
        // Load-more is switched off, so the list is only filled by refreshes.
        setLoadMoreEnabled(false);
        return new KeyPersonalVisitorShareAdapter();
    }

    /**
     * Only a state 0 share is revoked; any other state returns without a request or message. The
     * current user's id is sent along with the share id, and errors go to onLoadError.
     */
    private void revoke(LockAuth item) {
        if (item.state == 0) {
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getNoticeApi().undoAuth(item.id, SessionHelper.getCurrentUserId(getContext())),
                    object -> onRevokeDone(object), this::onLoadError);
        }
    }

}
