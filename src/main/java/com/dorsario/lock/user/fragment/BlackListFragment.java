/*
 * Lists the users this account has blocked, with swipe-to-delete rows that unblock a user. Every
 * load path, whether initial view creation, refresh or page request, calls loadBlackList. That
 * method sends the same unpaged request with a null argument and passes the result to
 * onDataLoaded. Each row shows a circle-cropped avatar and a nickname. Its delete button, held by
 * the row's ViewHolder, sends the unblock request and removes the row from the list right away.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.house.bean.BlackListBean;
import com.dorsario.tjjrj.R;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import rx.Observable;

/**
 * 黑名单列表
 */
public class BlackListFragment extends PullToRefreshListFragment<BlackListBean> {

    private void onBlackListLoaded(PageResult<BlackListBean> result){
        onDataLoaded(result);
    }
    private void loadBlackList() {
        sendRequest(ApiClient.getInstance().getHomeApi().getBlockList(null),this::onBlackListLoaded,
                this::onLoadError);
    }
    private void onLoadError(Throwable e){
        handleLoadError(e);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new BlackListAdapter();
    }

    @Override
    protected void requestRefreshData(int autoState) {
        // Refresh is routed through requestPage, which ignores its keyword and page arguments.
        requestPage(null,0,autoState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_black_user));
        loadBlackList();
    }


    @Override
    protected void requestPage(String keyword, int page, int autoState) {
        // Keyword, page and autoState are unused: every call fetches the whole blacklist again.
        loadBlackList();
    }

    class BlackListAdapter extends SwipeListAdapter<BlackListBean> {

        @Override
        public View createView(int i, ViewGroup viewGroup) {
            BlackListAdapter.ViewHolder holder = new BlackListAdapter.ViewHolder();
            View view = LayoutInflater.from(BlackListFragment.this.getContext()).inflate(R.layout.item_blacklist, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.blacklist_img);
            holder.nameView = (TextView) view.findViewById(R.id.blacklist_name);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(int i, View view) {
            // The holder doubles as the delete click listener. Its position is rewritten on every
            // bind, so a reused row deletes the item it currently shows.
            ViewHolder holder = (ViewHolder) view.getTag();
            TextView delete=view.findViewById(R.id.delete);
            delete.setOnClickListener(holder);
            holder.position = i;
            loadAvatar(mData.get(i), holder);
        }

        private void loadAvatar(BlackListBean bean, ViewHolder holder) {
            DrawableRequestBuilder request = Glide.with(BlackListFragment.this.getContext()).load(bean.getPhotourl());
            // Crops the loaded image to a circle, using Glide's shared bitmap pool for the
            // intermediate bitmaps.
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(BlackListFragment.this.getActivity()).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(holder.avatarView);
            holder.nameView.setText(bean.getNickname());
        }


        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Identifies the swipe container inside item_blacklist that the swipe adapter opens
            // and closes.
            return R.id.swipe;
        }

        public class ViewHolder implements View.OnClickListener {
            ImageView avatarView;
            TextView nameView;
            TextView delete;
            int position;


            @Override
            public void onClick(View v) {
                    // Reports the delete tap as a stats event after starting the delete.
                    deleteItem(position);
                    StatsReporter.reportEventValue(BlackListFragment.this.getActivity(),  TrackingLabels.ClickBlackList,TrackingLabels.BlackListDelete);
            }
        }

        private void deleteItem(int position){
            // unblock reads the user id from mData at this position, so it must run before
            // removeItem shifts the list.
            unblock(position);
            closeItem(position);
            removeItem(position);
        }
        private void unblock(final int position){
            showWaitingProgress();
            String userId=mData.get(position).getUserId();
            // The request is sent with the blocked user's id. The row is removed without waiting
            // for this response.
            Observable linkObservable= ApiClient.getInstance().getHomeApi().cancelBlock(userId);
            sendRequest(linkObservable, response -> {
                dismissProgress();
                    // Success only dismisses the progress and shows a toast, because the row has
                    // already been removed in deleteItem.
                    ToastUtil.show(BlackListFragment.this.getString(R.string.lift_success),BlackListFragment.this.getContext());
                }
                , error -> {
                    // On error the progress is dismissed and nothing else happens.
                    dismissProgress();

                });
        }
    }


}
