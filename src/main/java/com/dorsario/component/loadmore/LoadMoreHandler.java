/*
 * Lets the host decide whether loading more is allowed and observe each state change.
 */
package com.dorsario.component.loadmore;

import android.view.View;

public interface LoadMoreHandler {

    /**
     * 是否可以加载更多
     */
    boolean canLoadMore(LoadMoreContainerBase container, View contentView);

    /**
     * state 改变
     */
    void onStateChanged(LoadMoreState state);
}
