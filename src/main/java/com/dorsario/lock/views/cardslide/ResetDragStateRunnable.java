package com.dorsario.lock.views.cardslide;

/**
 * Sets the given helper's drag state back to 0, the idle state, when run.
 */
class ResetDragStateRunnable implements Runnable{

    final DragHelper dragHelper;

    ResetDragStateRunnable(DragHelper helper){
        dragHelper = helper;
    }

    public void run(){
        // 0 为空闲状态
        dragHelper.setDragState(0);
    }
}
