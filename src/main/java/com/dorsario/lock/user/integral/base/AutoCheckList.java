/*
 * An ArrayList whose add(E) refuses items once the size reaches a settable cap, and which reports
 * the new size to one listener after a successful add or remove(Object). The cap starts at 0, so
 * nothing is accepted until setMaxLength is called; clear and other inherited mutators bypass both
 * the cap and the listener.
 */
package com.dorsario.lock.user.integral.base;

import java.util.ArrayList;

/**
 * 自动检查列表，用于自动检查能否加入更多项
 */
public class AutoCheckList<E> extends ArrayList<E> {

    // 最大长度
    private int mMaxLength;
    // 长度改变事件
    private ChangeListener mListener;

    public interface ChangeListener {
        void onSizeChanged(int size);
    }


    @Override
    public boolean add(E object) {
        boolean added = false;
        // E.g. with cap 20 and size 20, nothing is added, the listener stays silent and false is
        // returned.
        if (this.size() < mMaxLength) { // 尚有空间
            added = super.add(object);
            if (mListener != null)
                mListener.onSizeChanged(this.size());
        }
        return added;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        if (removed && mListener != null) {
            mListener.onSizeChanged(this.size());
        }

        return removed;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setOnSizeChangeListener(ChangeListener listener) {
        mListener = listener;
    }
}
