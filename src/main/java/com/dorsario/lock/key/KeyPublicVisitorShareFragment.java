/*
 * Shows the visitor-key and visitor-password share records for one village as a swipe list and
 * lets the user revoke a share in state 0. Each load reads the village from the fragment arguments
 * and fetches its whole password history in one call. That list is passed to onDataLoaded through
 * pagedList, so load-more is off. onChangeSwipeMode uses each record's state and password flag to
 * choose a swipe mode. The adapter labels expiry either by end date or as a one-time password. A
 * successful revoke closes open rows and forces a reload.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.ShareRecordPublicAsVisitorBean;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客钥匙分享记录
 */

public class KeyPublicVisitorShareFragment extends KeyShareRecordBaseFragment<ShareRecordPublicAsVisitorBean> {

    /**
     * Stores the cursor given to requestRefreshData. The request itself does not carry it.
     */
    private int page;
    /**
     * Set when a row's remove button is clicked. This class does not read it elsewhere.
     */
    private int removePosition = 0;

    /**
     * 分享记录数据
     */
    private PageResult<ShareRecordPublicAsVisitorBean> pagedList = new PageResult<>();

    /**
     * 当前用户的昵称、手机
     */
    private String userName;
    /**
     * userName and userPhone are filled from the session user in onViewCreated. userName falls
     * back to a default string when empty.
     */
    private String userPhone;

    /**
     * The cursor and page arguments are not used. Every call asks for the full password history of
     * the village in the share-record argument.
     */
    private void loadShareRecords(int cursor, int page) {

        // The argument is re-read on every load rather than cached. A missing argument throws here
        // on the villageId access.
        ShareRecordPublicBean record = getArguments().getParcelable("extra.share_record_bean");
        sendRequest(ApiClient.getInstance().getNoticeApi()
                .listPasswordHistory(record.villageId), this::showShareRecords, this::handleLoadError);
    }

    /**
     * Revoke success: hides the progress dialog, closes swiped-open rows, and forces a refresh to
     * show the updated state.
     */
    private void onRevokeDone(Object o) {
        dismissProgress();
        getSwipeListView().closeOpenedItems();
        requestRefresh(true);
    }

    /**
     * The class name stands as the next cursor. The cast only works if the API hands back an
     * ArrayList; any other List type throws ClassCastException.
     */
    private void showShareRecords(List<ShareRecordPublicAsVisitorBean> records) {
        String nextCursor = KeyPublicVisitorShareFragment.class.getName();
        pagedList.nextCursor = nextCursor;
        pagedList.dataList = (ArrayList<ShareRecordPublicAsVisitorBean>) records;

        onDataLoaded(pagedList);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
    }

    @Override
    protected void requestRefreshData(int cursor) {
        // Saves the cursor, then reloads the whole list starting at 0.
        page = cursor;
        loadShareRecords(0, this.page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child screen forces a reload, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            requestRefresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If there is no session user, the nickname lookup below throws.
        DBUser user = SessionHelper.getCurrentUser(getActivity());
        userName = user.getNickName();
        userPhone = user.getPhone();

        // An empty or null nickname is replaced by the init_name string resource.
        if (TextUtils.isEmpty(userName)) {
            userName = getString(R.string.init_name);
        }
    }

    @Override
    protected void requestPage(String cursor, int state, int page) {
        // Paging also loads the complete list.
        loadShareRecords(0, page);
    }

    @Override
    protected int getItemStatus(int position) {
        ShareRecordPublicAsVisitorBean record = (ShareRecordPublicAsVisitorBean) getListAdapter().getItem(position);
        return parseIntOrDefault(record.state);
    }

    /**
     * Returns -1 only when the state parses to 0 and isPassword is not 1. Every other record gets
     * 0. For example, state "0" with isPassword 1 gives 0.
     */
    @Override
    public int onChangeSwipeMode(int position) {
        ShareRecordPublicAsVisitorBean record = (ShareRecordPublicAsVisitorBean) getListAdapter().getItem(position);
        if (parseIntOrDefault(record.state) == 0 && record.isPassword != 1) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected ListAdapter<ShareRecordPublicAsVisitorBean> createAdapter(Context context) {
        // Load-more is off because one response holds the whole history.
        setLoadMoreEnabled(false);
        return new VisitorRecordAdapter();
    }

    private class VisitorRecordAdapter extends ListAdapter<ShareRecordPublicAsVisitorBean> {

        /**
         * Builds or recycles a row with a view holder stored in the view's tag, then binds it to
         * the record at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(KeyPublicVisitorShareFragment.this.getContext())
                        .inflate(R.layout.item_share_record, null);
                holder.avatarView = convertView.findViewById(R.id.iv_avatar);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.tvPhone = convertView.findViewById(R.id.tv_phone);
                holder.createTimeView = convertView.findViewById(R.id.tv_create_time);
                holder.expireView = convertView.findViewById(R.id.tv_expire_time);
                holder.coverLayer = convertView.findViewById(R.id.rl_cover_layer);
                holder.coverView = convertView.findViewById(R.id.iv_cover);
                convertView.setTag(holder);
                convertView.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.btn_revoke).setOnClickListener(holder);
                convertView.findViewById(R.id.btn_remove).setOnClickListener(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            ShareRecordPublicAsVisitorBean item = getItem(position);
            DrawableRequestBuilder<String> load = Glide.with(KeyPublicVisitorShareFragment.this.getContext())
                    .load(item.photoUrl);
            load.placeholder(R.drawable.default_avatar);
            load.transform(new chat.redpacket.AvatarTransformation(KeyPublicVisitorShareFragment.this.getContext()));
            load.into(holder.avatarView);

            holder.nameView.setText(item.userToName);
            holder.tvPhone.setText(KeyUtils.maskPhoneNumber(item.userToMobile));
            // Seconds are turned into milliseconds with a long multiply so large timestamps do not
            // overflow. For example, 60 becomes 60,000.
            holder.createTimeView.setText(DateUtils.formatDate(item.createTime * 1000L));
            // isPassword 0 shows "valid until" with endTime converted from seconds. Any other
            // value shows the one-time-password label.
            if (item.isPassword == 0) {
                holder.expireView.setText("有效期至" + DateUtils.formatDate(item.endTime * 1000L));
            } else {
                holder.expireView.setText("一次性密码");
            }
            int status = getItemStatus(position);
            // Resets the revoke button and cover on every bind. A recycled row that last showed
            // state 2 or 3 would otherwise keep its cover.
            convertView.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
            holder.coverLayer.setVisibility(View.GONE);
            // States 0, 1 and any unlisted value keep the reset above (revoke shown, no cover).
            // States 2 and 3 hide revoke and show the expired or revoked cover.
            switch (status) {
                case 1:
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

            // Refreshed on each bind so that clicks on a recycled row use its current position.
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
                // Both buttons call revokeShare on the row's record. Remove first records the
                // position in removePosition.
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
         * Lets the holder reach the fragment's private revokeShare.
         */
        final KeyPublicVisitorShareFragment getOuter() {
            return KeyPublicVisitorShareFragment.this;
        }
    }

    /**
     * Sends the undo request only for state 0, together with the current user's id. Records in any
     * other state return without a request or a progress dialog. Success goes to onRevokeDone and
     * failure to onLoadError.
     */
    private void revokeShare(ShareRecordPublicAsVisitorBean record) {
        if (parseIntOrDefault(record.state) == 0) {
            showWaitingProgress();
            //撤回
            sendRequest(ApiClient.getInstance().getNoticeApi().undoVisitorInvite(record.id, SessionHelper.getCurrentUserId(getContext())), this::onRevokeDone, this::onLoadError);
        }

    }

}
