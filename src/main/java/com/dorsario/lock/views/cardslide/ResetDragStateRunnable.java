/*
 * Wraps a ViewDragHelper and, when run, aborts any drag or settle in progress on it.
 */
package com.dorsario.lock.views.cardslide;

import android.support.v4.widget.ViewDragHelper;

class ResetDragStateRunnable implements Runnable{

    final ViewDragHelper dragHelper;

    ResetDragStateRunnable(ViewDragHelper helper){
        dragHelper = helper;
    }

    public void run(){
        // 0 为空闲状态
        dragHelper.abort();
    }
}
