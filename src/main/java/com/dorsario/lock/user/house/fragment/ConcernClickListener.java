/*
 * Toggles following for one ConcernListFragment row. A click sends cancelConcern when the tracked
 * flag is true and concern otherwise, through the owning fragment's sendRequest. On success it
 * dismisses the progress, posts a NavigationParams event, toasts, sets the row icon and stores the
 * new state in both the flag and the bean. On failure it only dismisses the progress and toasts,
 * leaving the state as it was. Errors go to ToastUtil.show as the whole value, not its message.
 */
package com.dorsario.lock.user.house.fragment;

import android.view.View;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.tjjrj.R;

class ConcernClickListener implements View.OnClickListener {
    /**
     * Starts from concernBean.concern and is flipped only after a successful request, so a click
     * made before the reply arrives sends the same request again.
     */
    boolean concerned;

    final ConcernBean concernBean;
    final ConcernListFragment.ConcernAdapter adapter;
    final ConcernListFragment.ConcernAdapter.ConcernViewHolder holder;

    ConcernClickListener(ConcernListFragment.ConcernAdapter adapter, ConcernBean concernBean, ConcernListFragment.ConcernAdapter.ConcernViewHolder holder){
        this.adapter=adapter;
        this.concernBean = concernBean;
        this.holder = holder;
        concerned = concernBean.concern;
    }
    @Override
    public void onClick(View v) {
        if (concerned) {
            adapter.fragment.showWaitingProgress();
            adapter.fragment.sendRequest(adapter.fragment.apiService.cancelConcern(concernBean.userId)
                    , (m) -> {
                        adapter.fragment.dismissProgress();
                        EventBus.getDefault().post(new NavigationParams());
                        ToastUtil.showToast(adapter.fragment.getString(R.string.cancel_the_attention_to_success),
                                adapter.fragment.getContext());
                        // Unfollowing always shows the concern_no icon, whatever concernme holds.
                        holder.concernIcon.setImageResource(R.drawable.sesam_hose_concern_no);
                        concerned = false;
                        concernBean.concern = concerned;
                    }, (m) -> {
                        adapter.fragment.dismissProgress();
                        // The error value is passed to show directly.
                        ToastUtil.show(m,
                                adapter.fragment.getContext());
                    });
        } else {
            adapter.fragment.showWaitingProgress();
            adapter.fragment.sendRequest(adapter.fragment.apiService.concern(concernBean.userId)
                    , (m) -> {
                        adapter.fragment.dismissProgress();
                        EventBus.getDefault().post(new NavigationParams());
                        ToastUtil.showToast(adapter.fragment.getString(R.string.focus_on_success),
                                adapter.fragment.getContext());
                        // The follow icon depends on concernme. If it is true the row shows
                        // concern_all, otherwise concern_yes. For example, concernme=false after a
                        // successful follow gives concern_yes.
                        holder.concernIcon.setImageResource(concernBean.concernme ? R.drawable.sesam_hose_concern_all : R.drawable.sesam_hose_concern_yes);
                        concerned = true;
                        // Stored on the bean as well, so a listener later created from it begins
                        // in the followed state.
                        concernBean.concern = concerned;
                    }, (m) -> {
                        adapter.fragment.dismissProgress();
                        ToastUtil.show(m,
                                adapter.fragment.getContext());
                    });
        }
    }
}
