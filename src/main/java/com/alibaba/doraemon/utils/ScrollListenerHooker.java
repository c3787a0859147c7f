package com.alibaba.doraemon.utils;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * Puts a listener in front of a list's own OnScrollListener; the hook passes every event on to
 * the listener it replaced.
 */
public class ScrollListenerHooker {

    public static class OnScrollHookListener implements AbsListView.OnScrollListener {
        AbsListView.OnScrollListener mOrigin;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOrigin != null) {
                mOrigin.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOrigin != null) {
                mOrigin.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    private static AbsListView.OnScrollListener getListener(AbsListView listView) {
        try {
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            return (AbsListView.OnScrollListener) f.get(listView);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when a hook of the given class is somewhere in the list's listener chain.
     */
    public static boolean examHookedbyClass(AbsListView listView, Class<? extends OnScrollHookListener> clazz) {
        AbsListView.OnScrollListener l = getListener(listView);
        while (l instanceof OnScrollHookListener) {
            if (clazz.isInstance(l)) {
                return true;
            }
            l = ((OnScrollHookListener) l).mOrigin;
        }
        return false;
    }

    public static void hookScrollListener(AbsListView listView, OnScrollHookListener hook) {
        hook.mOrigin = getListener(listView);
        listView.setOnScrollListener(hook);
    }
}
