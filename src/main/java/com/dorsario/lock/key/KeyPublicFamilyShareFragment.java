/*
 * Shows the family-key share records for one village as a swipe list and lets the user revoke an
 * active share. The village comes from the share-record argument read in onViewCreated. Each
 * refresh or page request fetches the village's whole invite history in one call. That list is
 * wrapped in pagedList and handed to onDataLoaded, so load-more is switched off. A revoke sends a
 * cancel request, then closes any swiped-open row and reloads the list. The adapter picks each
 * row's revoke button and cover overlay from the record's parsed state.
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.key.bean.ShareRecordPublicAsFamilyBean;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家人钥匙分享记录
 */

public class KeyPublicFamilyShareFragment extends KeyShareRecordBaseFragment<ShareRecordPublicAsFamilyBean> {

    /**
     * Holds the cursor passed to requestRefreshData. The loader takes it as an argument but does
     * not send it with the request.
     */
    private int page;
    /**
     * Set to the row position when its remove button is clicked. Nothing else in this class reads
     * it.
     */
    private int removePosition = 0;

    /**
     * 分享记录数据
     */
    private PageResult<ShareRecordPublicAsFamilyBean> pagedList = new PageResult<>();
    /**
     * Read from the fragment arguments in onViewCreated. It must be set before loadShareRecords
     * runs, because that method dereferences its villageId.
     */
    private ShareRecordPublicBean shareRecord;

    /**
     * The cursor and page arguments are not passed on. Each call requests the full invite history
     * for shareRecord's village. Results go to showShareRecords and errors go to handleLoadError.
     */
    private void loadShareRecords(int cursor, int page) {
        sendRequest(ApiClient.getInstance().getNoticeApi()
                .listInviteHistory(shareRecord.villageId), this::showShareRecords, this::handleLoadError);
    }

    /**
     * Success callback for a revoke. It hides the progress dialog, closes any swiped-open row, and
     * forces a refresh so the row shows its new state.
     */
    private void onRevokeDone(Object o) {
        dismissProgress();
        getSwipeListView().closeOpenedItems();
        requestRefresh(true);
    }

    /**
     * Reuses the single pagedList instance and uses the class name as the next cursor. The cast
     * requires the API to return an ArrayList; any other List type would throw ClassCastException
     * here.
     */
    private void showShareRecords(List<ShareRecordPublicAsFamilyBean> records) {
        String nextCursor = KeyPublicFamilyShareFragment.class.getName();
        pagedList.nextCursor = nextCursor;
        pagedList.dataList = (ArrayList<ShareRecordPublicAsFamilyBean>) records;
        onDataLoaded(pagedList);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
    }

    @Override
    protected void requestRefreshData(int cursor) {
        // Remembers the cursor, then reloads the full list from position 0 whatever cursor was
        // given.
        page = cursor;
        loadShareRecords(0, this.page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that finishes with RESULT_OK triggers a forced reload. The request code
        // is not checked.
        if (resultCode == Activity.RESULT_OK) {
            requestRefresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match what the opening screen put in the arguments. If it is missing,
        // shareRecord stays null and the first load fails.
        shareRecord = getArguments().getParcelable("extra.share_record_bean");
    }

    @Override
    protected void requestPage(String cursor, int state, int page) {
        // Paged requests also fetch the whole list, because the server call has no paging
        // parameters.
        loadShareRecords(0, page);
    }

    @Override
    protected int getItemStatus(int position) {
        ShareRecordPublicAsFamilyBean record = (ShareRecordPublicAsFamilyBean) getListAdapter().getItem(position);
        // The record's state is a string. It is parsed by the base class's parseIntOrDefault
        // before the adapter and revokeShare compare it to 0–3.
        return parseIntOrDefault(record.state);
    }

    @Override
    protected ListAdapter<ShareRecordPublicAsFamilyBean> createAdapter(Context context) {
        // Load-more is turned off because each response already holds every record for the
        // village.
        setLoadMoreEnabled(false);
        return new FamilyRecordAdapter();
    }

    private class FamilyRecordAdapter extends ListAdapter<ShareRecordPublicAsFamilyBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern. Child views are looked up once when a row is inflated,
            // then read back from the tag when the row is recycled.
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(KeyPublicFamilyShareFragment.this.getContext())
                        .inflate(R.layout.item_share_record, null);
                holder.avatarView = convertView.findViewById(R.id.iv_avatar);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.tvPhone = convertView.findViewById(R.id.tv_phone);
                holder.createTimeView = convertView.findViewById(R.id.tv_create_time);
                holder.expireView = convertView.findViewById(R.id.tv_expire_time);
                holder.coverLayer = convertView.findViewById(R.id.rl_cover_layer);
                holder.coverView = convertView.findViewById(R.id.iv_cover);
                convertView.setTag(holder);
                // The revoke button is made visible at inflation. Its visibility is set again on
                // every bind by the status switch below.
                convertView.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.btn_revoke).setOnClickListener(holder);
                convertView.findViewById(R.id.btn_remove).setOnClickListener(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            ShareRecordPublicAsFamilyBean item = getItem(position);
            DrawableRequestBuilder<String> load = Glide.with(KeyPublicFamilyShareFragment.this.getContext())
                    .load(item.photoUrl);
            load.placeholder(R.drawable.default_avatar);
            load.transform(new chat.redpacket.AvatarTransformation(KeyPublicFamilyShareFragment.this.getContext()));
            load.into(holder.avatarView);

            holder.nameView.setText(item.userToName);
            holder.tvPhone.setText(KeyUtils.maskPhoneNumber(item.userToMobile));
            // createTime is in seconds and is multiplied to milliseconds before formatting. For
            // example, 1500 becomes 1,500,000 ms. The long literal keeps large second counts from
            // overflowing int.
            holder.createTimeView.setText(DateUtils.formatDate(item.createTime * 1000L));
            // Family shares always show a permanent-key label instead of an expiry date.
            holder.expireView.setText("永久钥匙");
            int status = getItemStatus(position);
            // States 0 and 1 show revoke and hide the cover. State 2 shows the expired cover and
            // state 3 the revoked cover, both hiding revoke. Any other state leaves whatever the
            // recycled view had before.
            switch (status) {
                case 0:
                case 1:
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    holder.coverLayer.setVisibility(View.GONE);
                    break;
                case 2: // 已过期
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    holder.coverLayer.setVisibility(View.VISIBLE);
                    holder.coverView.setImageResource(R.drawable.ic_obsolete);
                    break;
                case 3: // 已撤销
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    holder.coverLayer.setVisibility(View.VISIBLE);
                    holder.coverView.setImageResource(R.drawable.ic_canceled);
                    break;
                default:
                    break;
            }

            // Updated on every bind so that a click on a recycled row acts on the record now
            // shown, not the one it was first built for.
            holder.mPosition = position;

            return convertView;
        }

        private class RecordViewHolder implements View.OnClickListener {
            private ImageView avatarView;
            private TextView nameView;
            private TextView tvPhone;
            private TextView createTimeView;
            private TextView expireView;
            private ViewGroup coverLayer;
            private ImageView coverView;
            int mPosition;

            @Override
            public void onClick(View v) {
                // Both buttons revoke the row's record. Remove also stores the position in
                // removePosition first.
                switch (v.getId()) {
                    case R.id.btn_revoke:
                        getOuter().revokeShare(getItem(mPosition));
                        break;
                    case R.id.btn_remove:
                        removePosition = mPosition;
                        getOuter().revokeShare(getItem(mPosition));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Gives the nested holder access to the fragment's private revokeShare.
         */
        final KeyPublicFamilyShareFragment getOuter() {
            return KeyPublicFamilyShareFragment.this;
        }
    }

    /**
     * Only a record in state 0 or 1 is sent for revocation, with the progress dialog. Success goes
     * to onRevokeDone and failure to onLoadError.
     */
    private void revokeShare(ShareRecordPublicAsFamilyBean record) {
        int state = parseIntOrDefault(record.state);
        if (state == 0 || state == 1) {
            showWaitingProgress();
            //撤回
            sendRequest(ApiClient.getInstance().getNoticeApi().cancelFamily(record.id), this::onRevokeDone, this::onLoadError);
        }

    }

}
