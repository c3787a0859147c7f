/*
 * Shows a paged, pull-to-refresh list of visitor credentials this user has received, each row a
 * swipe item with a delete button. Pages come from getVisitorHistory through requestPage and
 * fetchReceivedList, and the results reach the base class through onDataLoaded2 or onLoadError.
 * Tapping a NORMAL credential opens its QR detail and, while it is still unviewed, reports it as
 * viewed. Tapping any other state opens a status screen. The adapter, the request methods and
 * getShareType are all overridable, and SendedCredentialFragment reuses this flow for sent
 * invitations.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class ReceivedCredentialFragment extends PullToRefreshListFragment<CredentialBean> {

    /**
     * Inner (non-static) class, so it can use the fragment's getString, deleteRecord, getShareType
     * and getListAdapter, and subclasses can change row text by overriding fillViewHolder.
     */
    public class ReceivedCredentialAdapter extends SwipeListAdapter<CredentialBean> {

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            CredentialViewHolder holder = new CredentialViewHolder();

            // The view is inflated without a parent, so the item layout's root layout params are
            // not applied from the list.
            View view = LayoutInflater.from(ReceivedCredentialFragment.this.getContext())
                    .inflate(R.layout.credential_item_layout, null);

            holder.statusTv = (TextView) view.findViewById(R.id.statusTv);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.infoTv = (TextView) view.findViewById(R.id.infoTv);
            holder.endTimeTv = (TextView) view.findViewById(R.id.endTimeTv);
            holder.operateBtn = (TextView) view.findViewById(R.id.btn_opretion);
            // The holder is stored as the view's tag so that bindView can reuse the looked-up
            // TextViews when a row is recycled.
            view.setTag(holder);

            return view;
        }

        @Override
        public void bindView(int position, View view) {
            CredentialViewHolder holder = (CredentialViewHolder) view.getTag();
            // The listener is set again on every bind, and position is updated next, because a
            // recycled view's holder may still hold a different row's position.
            view.findViewById(R.id.btn_opretion).setOnClickListener(holder);
            holder.position = position;
            CredentialBean item = mData.get(position);
            fillViewHolder(item, holder);
        }

        /**
         * The row is removed at once, without waiting for the server. If the delete request fails,
         * only a failure toast is shown and the row stays gone until the next refresh.
         */
        public void deleteItem(int position) {
            CredentialBean item = (CredentialBean) getListAdapter().getItem(position);
            deleteRecord(item.shareId, getShareType());
            closeItem(position);
            removeItem(position);
        }

        public void fillViewHolder(CredentialBean item, CredentialViewHolder holder) {
            // endTime is multiplied by 1000, so it is treated as seconds and handed on as
            // milliseconds. For example, endTime 90 becomes 90000.
            holder.endTimeTv.setText(getString(R.string.valid_period_to)
                    + DateUtils.formatDate(item.endTime * 1000L));

            holder.nameTv.setText(getString(R.string.key_name_label) + item.userName);
            holder.infoTv.setText(getString(R.string.key_info_label) + item.address_2);
            // Visibility is reset to VISIBLE first because the unviewed-or-not branch below may
            // have hidden statusTv on a recycled view.
            holder.statusTv.setVisibility(View.VISIBLE);

            if (item.getCredentialState() == CredentialBean.CredentialState.OVERDUE) {
                holder.statusTv.setText(getString(R.string.key_error_overdue_));
                holder.operateBtn.setText(getString(R.string.delete));
                holder.statusTv.setBackgroundResource(R.drawable.credential_overdue_bg);
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
            } else if (item.getCredentialState() == CredentialBean.CredentialState.TAKEBACK) {
                holder.statusTv.setText(getString(R.string.to_be_recovered));
                holder.operateBtn.setText(getString(R.string.delete));
                holder.statusTv.setBackgroundResource(R.drawable.credential_overdue_bg);
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
            } else {
                // NORMAL rows, and any state not matched above, get the normal end-time
                // background. The NEW badge appears only when view is exactly "0".
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_normal);
                holder.operateBtn.setText(getString(R.string.delete));
                if (TextUtils.equals(item.view, "0")) { // 如果是未查
                    holder.statusTv.setText("NEW");
                    holder.statusTv.setBackgroundResource(R.drawable.credential_new_bg);
                } else { // 除此之外
                    holder.statusTv.setText("");
                    holder.statusTv.setVisibility(View.GONE);
                }
            }
        }

        public class CredentialViewHolder implements View.OnClickListener {
            TextView statusTv;
            TextView nameTv;
            TextView infoTv;
            TextView endTimeTv;
            TextView operateBtn;
            int position;

            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        }
    }

    @Override
    protected void showEmptyText() {
        mEmptyView.setEmptyImage(R.drawable.ic_default_empty);
        mEmptyView.setEmptyText(getString(R.string.no_received_pass));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new ReceivedCredentialAdapter();
    }

    /**
     * Public adapters for the request callbacks, which pass errors and page results to the base
     * class handlers.
     */
    public void onLoadError(Throwable throwable) {
        handleLoadError(throwable);
    }

    public void onDataLoaded2(PageResult<CredentialBean> result) {
        onDataLoaded(result);
    }

    @Override
    protected void requestRefreshData(int offset) {
        // The offset is passed as the page size, and the cursor is null, which asks for the first
        // page.
        requestPage(null, 0, offset);
    }

    public void deleteRecord(String shareId, String relationship) {
        // The result is only reported by a toast. The list is not reloaded, because the row was
        // already removed by deleteItem.
        sendRequest(ApiClient.getInstance().getMessageApi().deleteVisitorHistory(shareId, relationship),
                response -> ToastUtil.showToast(getString(R.string.pair_record_hint_delete_success), getContext()),
                error -> ToastUtil.showToast(getString(R.string.pair_record_hint_delete_faild), getContext())
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ten density-independent pixels give the side and top padding and the gap between rows.
        // The bottom padding is zero.
        int padding = DensityUtil.dip2px(getContext(), 10);
        getListView().setPadding(padding, padding, padding, 0);
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.common_bg_color)));
        getListView().setDividerHeight(padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CredentialBean bean = (CredentialBean) getListAdapter().getItem(position);
        // Only NORMAL credentials open the QR detail. Overdue, taken-back and any other states go
        // to CredentialStatusFragment.
        if (bean.getCredentialState() == CredentialBean.CredentialState.NORMAL) {
            QrcodeDetailFragment.launch(getContext(), "", bean, false);
            if (TextUtils.equals(bean.view, "0")) {
                markViewed(bean.shareId, position);
            }
        } else {
            CredentialStatusFragment.start(this, bean);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * cursor is the only value sent. page and size reach fetchReceivedList but are not used by the
     * request.
     */
    @Override
    protected void requestPage(String cursor, int page, int size) {
        fetchReceivedList(cursor, page, size);
    }

    public void fetchReceivedList(String cursor, int page, int size) {
        sendRequest(ApiClient.getInstance().getMessageApi().getVisitorHistory(cursor), this::onDataLoaded2, this::onLoadError);
    }

    /**
     * Sent as the relationship argument of deleteVisitorHistory. SendedCredentialFragment returns
     * "inviter" in its place.
     */
    public String getShareType() {
        return "visitor";
    }

    /**
     * On success, the bean at the given position is set to "1" and the list is redrawn, which
     * removes its NEW badge. Errors are ignored. The position is the one taken at tap time, so it
     * is reused even if the list changed while the request ran.
     */
    public void markViewed(String credentialId, int position) {
        sendRequest(ApiClient.getInstance().getMessageApi().viewInvite(credentialId), response -> {
            ((CredentialBean) getListAdapter().getItem(position)).view = "1";
            getListAdapter().notifyDataSetChanged();
        }, error -> {
        });
    }
}
