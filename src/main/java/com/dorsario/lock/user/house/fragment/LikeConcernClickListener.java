/*
 * Toggles following for a user in LikeListFragment's list and needs no view holder. Instead of
 * setting an icon, a successful cancel or follow marks every bean in adapter.mData whose userId
 * matches and refreshes the adapter, so the rows redraw from the beans. Which request is sent
 * depends on the concerned flag, which is copied from the bean at construction and flipped only in
 * the success callbacks. Success also dismisses the progress, toasts and posts a NavigationParams
 * event. Failure dismisses the progress and toasts the exception message.
 */
package com.dorsario.lock.user.house.fragment;

import android.text.TextUtils;
import android.view.View;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.tjjrj.R;

class LikeConcernClickListener implements View.OnClickListener {
    boolean concerned;

    final ConcernBean concernBean;

    final LikeListFragment.LikeAdapter adapter;

    LikeConcernClickListener(LikeListFragment.LikeAdapter adapter, ConcernBean concernBean){
        this.adapter=adapter;
        this.concernBean = concernBean;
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
                        // Unlike the row listeners, concernBean is not written directly here; the
                        // loop below changes the beans in mData that share its userId.
                        concerned = false;

                        // The same user can appear in several rows, so every matching entry is
                        // changed, not only the clicked one. TextUtils.equals also treats two null
                        // ids as equal.
                        for (ConcernBean data: adapter.mData) {
                            if(TextUtils.equals(data.userId,concernBean.userId)){
                                data.concern = false;
                            }
                            // This refresh sits inside the loop, so it runs once per entry in
                            // mData; with an empty list no refresh happens.
                            adapter.notifyDataSetChanged();
                        }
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
                        concerned = true;

                        // Same matching as the cancel branch, this time marking every entry with
                        // this userId as followed.
                        for (ConcernBean data: adapter.mData) {
                            if(TextUtils.equals(data.userId,concernBean.userId)){
                                data.concern = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }, (m) -> {
                        adapter.fragment.dismissProgress();
                        ToastUtil.showToast(m.getMessage(),adapter.fragment.getContext());
                    });
        }
    }
}
