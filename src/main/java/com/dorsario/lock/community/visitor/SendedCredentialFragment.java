/*
 * Lists the visitor invitations this user has sent, reusing the received-list fragment with its
 * own adapter, endpoint, empty text and share type. In a NORMAL row the action button takes the
 * credential back through cancelInvite and changes the row in place. In any other state it deletes
 * the record and removes the row. Every tap opens the QR detail in its sent mode and remembers the
 * row's position. A later CredentialChangedEvent replaces the item at that remembered position.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.CredentialChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class SendedCredentialFragment extends ReceivedCredentialFragment {

    /**
     * Set by onListItemClick and read by the CredentialChangedEvent handler. This assumes the
     * event refers to the row that was tapped last.
     */
    private int selectedPosition;

    private class SendedCredentialAdapter extends ReceivedCredentialAdapter {

        @Override
        public void deleteItem(int position) {
            CredentialBean item = (CredentialBean) getListAdapter().getItem(position);
            if (item.getCredentialState() == CredentialBean.CredentialState.NORMAL) {
                recoverCredential(item.shareId, position);
            } else {
                deleteRecord(item.shareId, getShareType());
                closeItem(position);
                removeItem(position);
            }
        }

        @Override
        public void fillViewHolder(CredentialBean item, CredentialViewHolder holder) {
            holder.endTimeTv.setText(getString(R.string.valid_period_to)
                    + DateUtils.formatDate(item.endTime * 1000L));

            holder.nameTv.setText(getString(R.string.visitor_name_label) + item.visitorName);
            holder.infoTv.setText(getString(R.string.key_info_label) + item.address_2);
            holder.statusTv.setVisibility(View.VISIBLE);

            if (item.getCredentialState() == CredentialBean.CredentialState.OVERDUE) {
                holder.statusTv.setText(getString(R.string.key_error_overdue_));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.operateBtn.setText(getString(R.string.delete));
                holder.statusTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            } else if (item.getCredentialState() == CredentialBean.CredentialState.TAKEBACK) {
                holder.statusTv.setText(getString(R.string.already_recovered));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.operateBtn.setText(getString(R.string.delete));
                holder.statusTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            } else if (item.getCredentialState() == CredentialBean.CredentialState.VISITED) {
                holder.statusTv.setText(getString(R.string.has_visited));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.operateBtn.setText(getString(R.string.delete));
                holder.statusTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            } else {
                holder.statusTv.setText("");
                holder.statusTv.setVisibility(View.GONE);
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_normal);
                holder.operateBtn.setText(getString(R.string.key_receiving_key_recovery));
            }
        }
    }

    /**
     * On success, the row's swipe is closed, its state is set to 3 in memory and the list is
     * redrawn. Nothing is reloaded, so the new state label comes from CredentialBean's reading of
     * 3. On failure, only a toast is shown and the row stays as it was.
     */
    public void recoverCredential(String id, int position) {
        sendRequest(ApiClient.getInstance().getMessageApi().cancelInvite(id),
                (response) -> {
                    SwipeListAdapter<CredentialBean> adapter = (SwipeListAdapter<CredentialBean>) getListAdapter();
                    adapter.closeItem(position);
                    adapter.getItem(position).state = 3;
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getString(R.string.recover_successfully), getContext());
                },
                (error) -> {
                    ToastUtil.showToast(getString(R.string.recover_failure), getContext());
                }
        );
    }

    @Override
    protected void showEmptyText() {
        mEmptyView.setEmptyImage(R.drawable.ic_default_empty);
        mEmptyView.setEmptyText(getString(R.string.record_as_empty));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new SendedCredentialAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The item is replaced in the adapter at the position of the last tap. If no row has been
        // tapped, selectedPosition is still 0.
        subscribeEvent(CredentialChangedEvent.class,
                event -> ((SendedCredentialAdapter) getListAdapter())
                        .replaceItem(selectedPosition, event.credential));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        selectedPosition = position;
        CredentialBean bean = (CredentialBean) getListAdapter().getItem(position);
        QrcodeDetailFragment.launch(getContext(), "", bean, true);
    }

    @Override
    public void fetchReceivedList(String cursor, int page, int size) {
        sendRequest(ApiClient.getInstance().getMessageApi().getInviteHistory(cursor),
                this::onDataLoaded2, this::onLoadError);
    }

    @Override
    public String getShareType() {
        return "inviter";
    }
}
