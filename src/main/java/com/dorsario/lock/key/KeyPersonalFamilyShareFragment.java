/*
 * Lists the people a lock has been shared with, each row marked with a fixed label in place of an
 * end time, and lets the owner revoke a share. The lock code comes from the LockAuth passed under
 * "extra.share_record_bean"; refresh and page requests both call listThemAuths with key type 0 and
 * the page index, and the reply replaces the list through onDataLoaded. Each row shows the
 * recipient, a masked phone number and the creation time, and its state decides whether the revoke
 * button or a cover image is shown. Revoking a state 0 share calls undoAuth and, on success,
 * closes swiped rows and refreshes.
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

/**
 * 家庭钥匙分享记录列表
 */
public class KeyPersonalFamilyShareFragment extends KeyShareRecordBaseFragment<LockAuth> {

	/**
	 * One PageResult reused for every load; each reply overwrites its list and cursor.
	 */
	private PageResult<LockAuth> listArgs = new PageResult<>();

    /**
     * Set when a row's remove button is pressed.
     */
    private int clickedPosition = 0;

    /**
     * Page index of the last refresh.
     */
    private int pageIndex;

	public KeyPersonalFamilyShareFragment() {
	}
	
	private void openShareList(DataListBean<LockAuth> dataListBean) {
		// The cursor holds a class name string rather than a paging position.
		listArgs.nextCursor = KeyPersonalFamilyShareFragment.class.getName();
		listArgs.dataList = dataListBean.DataList;
		onDataLoaded(listArgs);
	}

	private void requestShareList(int keyType, int index) {
		// Arguments must carry a LockAuth under "extra.share_record_bean"; its lockCode selects
		// the lock whose shares are listed, and failures go to handleLoadError.
		LockAuth lockAuth = (LockAuth) getArguments().getParcelable("extra.share_record_bean");
		sendRequest(ApiClient.getInstance().getNoticeApi().listThemAuths(keyType, index, lockAuth.lockCode),
				this::openShareList, this::handleLoadError);
	}

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
    }

    /**
     * Same request as a refresh, but the index is not stored.
     */
    @Override
    protected void requestPage(String keyword, int pageRows, int pageIndex) {
        requestShareList(0, pageIndex);
    }

    @Override
    protected void requestRefreshData(int pageIndex) {
        this.pageIndex = pageIndex;
        requestShareList(0, pageIndex);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning RESULT_OK triggers a full refresh, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			requestRefresh(true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private class KeyPersonalFamilyShareAdapter extends ListAdapter<LockAuth> {

		private class KeyPersonalFamilyShareViewHolder implements View.OnClickListener{
			
            ViewGroup coverLayer;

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
				// btn_remove has no break, so after recording the position it runs the same share
				// action as btn_revoke.
				switch (id) {
				case R.id.btn_remove:
                    clickedPosition = mPosition;
				case R.id.btn_revoke:
					onShareAction(getItem(mPosition));
					break;
				}
			}
			
		}

		@Override
		public View getView(int mPosition, View convertView,
				ViewGroup arg2) {
			View view;
			KeyPersonalFamilyShareViewHolder holder;
			if(convertView == null){
				holder = new KeyPersonalFamilyShareViewHolder();
				view = LayoutInflater.from(KeyPersonalFamilyShareFragment.this.getContext()).inflate(R.layout.item_share_record, null);
				holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
                holder.createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
                holder.expireTimeView = (TextView) view.findViewById(R.id.tv_expire_time);
                holder.coverLayer = (ViewGroup) view.findViewById(R.id.rl_cover_layer);
                holder.coverImage = (ImageView) view.findViewById(R.id.iv_cover);
                view.setTag(holder);
				// Revoke starts visible on a new view; the state switch below then sets it for
				// each bound item.
				view.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_revoke).setOnClickListener(holder);
                view.findViewById(R.id.btn_remove).setOnClickListener(holder);
			}else{
				holder = (KeyPersonalFamilyShareViewHolder) convertView.getTag();
				view = convertView;
			}
            LockAuth item = getItem(mPosition);
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            holder.nameView.setText(item.userToName);
            holder.tvPhone.setText(KeyUtils.maskPhoneNumber(item.userTo));
            // createTime is in seconds; the long literal makes the product long, so 1,700,000,000
            // becomes 1,700,000,000,000 ms without int overflow.
            holder.createTimeView.setText(DateUtils.formatTime(item.createTime * 1000L));

            // These rows get this fixed label instead of a formatted end time.
            holder.expireTimeView.setText("永久钥匙");

            // States 2 and 3 hide revoke and show the cover with their own icon; 0 and 1 show
            // revoke and hide the cover.
            switch (getItemStatus(mPosition)) {
                // A state outside 0 to 3 matches no case, so a recycled row keeps the revoke and
                // cover visibility of the item it showed before.
                case 0:
                    view.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    holder.coverLayer.setVisibility(View.GONE);
                    break;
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
			// Stored on every bind so a recycled holder's clicks act on the row now shown.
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
        return new KeyPersonalFamilyShareAdapter();
    }

    /**
     * Reports view type 0 for every position.
     */
    public int getItemViewType(int position) {
        return 0;
    }

	private void onShareAction(LockAuth item) {
		// Only a state 0 share is revoked, as on the visitor page.
		if (item.state == 0) {
			showWaitingProgress();
			sendRequest(ApiClient.getInstance().getNoticeApi().undoAuth(item.id, SessionHelper.getCurrentUserId(getContext())),
					object -> {
						// On success the progress is dismissed, any swiped-open row is closed and
						// the list is reloaded so the row shows its new state; failures go to
						// onLoadError.
						dismissProgress();
						getSwipeListView().closeOpenedItems();
						requestRefresh(true);
					}, this::onLoadError);
		}
	}
}
