package com.dorsario.component.ptr;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and runs the refresh.
 */
public interface PtrHandler {

    /** true when the content is at its top, so pulling down means refresh. */
    boolean checkCanRefresh(PtrFrameLayout frame, View content, View header);

    /** Starts loading; call frame.refreshComplete() when done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
