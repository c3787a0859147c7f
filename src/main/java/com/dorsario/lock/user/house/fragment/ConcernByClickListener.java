/*
 * Toggles whether the signed-in user follows the user shown in one ConcernbyListFragment row. Each
 * click picks the fragment's cancelConcern or concern call from the local concerned flag and sends
 * it through the fragment's sendRequest while a waiting progress shows. On success it flips the
 * flag, writes it back to the bean, swaps the row icon, toasts and posts a NavigationParams event
 * on EventBus. On failure it only dismisses the progress and shows the error message, so the flag
 * and icon keep their old state.
 */
package com.dorsario.lock.user.house.fragment;

import android.view.View;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.tjjrj.R;

class ConcernByClickListener implements View.OnClickListener {
    /**
     * Picks the request for the next click. It is copied from the bean once and changed only in
     * the success callbacks, so a click made before the reply arrives sends the same request
     * again.
     */
    boolean concerned;

    final ConcernBean concernBean;
    final ConcernbyListFragment.ConcernbyAdapter adapter;
    final ConcernbyListFragment.ConcernbyAdapter.ConcernbyViewHolder holder;

    ConcernByClickListener (ConcernbyListFragment.ConcernbyAdapter adapter, ConcernBean concernBean, ConcernbyListFragment.ConcernbyAdapter.ConcernbyViewHolder holder){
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
                        ToastUtil.showToast(adapter.fragment.getString(R.string.cancel_the_attention_to_success),adapter.fragment.getContext());
                        holder.concernIcon.setImageResource(R.drawable.sesam_hose_concern_no);
                        concerned = false;
                        // The bean is written too, so a listener later built from this same bean
                        // starts from the new state.
                        concernBean.concern = concerned;
                    }, (m) -> {
                        adapter.fragment.dismissProgress();
                        ToastUtil.showToast(m.getMessage(),adapter.fragment.getContext());
                    });
        } else {
            adapter.fragment.showWaitingProgress();
            adapter.fragment.sendRequest(adapter.fragment.apiService.concern(concernBean.userId)
                    , (m) -> {
                        adapter.fragment.dismissProgress();
                        EventBus.getDefault().post(new NavigationParams());
                        ToastUtil.showToast(adapter.fragment.getString(R.string.focus_on_success),adapter.fragment.getContext());
                        // After a successful follow this row always shows the concern_all icon;
                        // concernme is not read here.
                        holder.concernIcon.setImageResource(R.drawable.sesam_hose_concern_all);
                        concerned = true;
                        concernBean.concern = concerned;
                    }, (m) -> {
                        adapter.fragment.dismissProgress();
                        ToastUtil.showToast(m.getMessage(),adapter.fragment.getContext());
                    });
        }
    }
}
