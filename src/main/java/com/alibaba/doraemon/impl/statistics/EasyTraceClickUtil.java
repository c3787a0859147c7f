/*
 * Reads the OnClickListener currently set on a View by reflection. The constructor resolves the
 * private fields once for the running API level. From API 14 the listener sits inside a
 * ListenerInfo object held by the View; below API 14 it sits directly on the View.
 * getOnClickListener follows the matching path, and any field that could not be resolved stays
 * null, which makes the lookup return null. TouchTracker uses the result to wrap the app's own
 * listener.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.lang.reflect.Field;

/**
 * 反射获取控件监听实现跟踪目的
 *
 */
public class EasyTraceClickUtil {

    /**
     * Created lazily by getInstance and then reused, so the reflection lookups run only once.
     */
    private static EasyTraceClickUtil traceClickUtil = null;

    // view class
    Class<View> mClassView = null;

    // view field
    //view for android4.0-
    Field mFieldView_mOnClickListener = null;
    //view for android4.0+
    Field mFieldView_mListenerInfo = null; // object

    // listener info object
    Class<?> mClassViewListenerInfo = null;
    // field in listener info object
    Field mFieldViewListenerInfo_mOnClickListener = null;

    /**
     * A missing class or field is logged and leaves its field null instead of throwing, so the
     * getters can still be called.
     */
    private EasyTraceClickUtil() {
        try {
            mClassView = (Class<View>) Class.forName("android.view.View");
        } catch (ClassCastException e) {
            Log.e("Cast", "Class of view cast exception.");
        } catch (ClassNotFoundException e) {
            Log.e("Reflection", "Class Not Found.");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            //android4.0+
            if (mClassView != null) {
                try {
                    // Field holding the View's ListenerInfo object; its value for a given view may
                    // be null, and getOnClickListenerV14 checks for that.
                    mFieldView_mListenerInfo = mClassView.getDeclaredField("mListenerInfo");

                    if (!mFieldView_mListenerInfo.isAccessible()) {

                        mFieldView_mListenerInfo.setAccessible(true);
                    }
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                }
            }

            if (mClassView != null) {
                try {
                    // The nested class name is joined with '$', the binary-name form that
                    // Class.forName expects.
                    mClassViewListenerInfo = Class.forName("android.view.View" + "$ListenerInfo");
                    mFieldViewListenerInfo_mOnClickListener = mClassViewListenerInfo
                            .getDeclaredField("mOnClickListener");

                    if (!mFieldViewListenerInfo_mOnClickListener.isAccessible()) {

                        mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                    }
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                } catch (ClassNotFoundException e) {
                    Log.e("Reflection", "Class Not Found.");
                }
            }
        } else {

            if (mClassView != null) {
                try {
                    //field for android4.0-
                    mFieldView_mOnClickListener = mClassView.getDeclaredField("mOnClickListener");
                    if (!mFieldView_mOnClickListener.isAccessible()) {

                        mFieldView_mOnClickListener.setAccessible(true);
                    }
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                }
            }

        }
    }

    public static EasyTraceClickUtil getInstance() {
        if (traceClickUtil == null) {
            traceClickUtil = new EasyTraceClickUtil();
        }
        return traceClickUtil;
    }


    private OnClickListener getOnClickListenerV(View target) {
        OnClickListener ret = null;

        // The field is null when the pre-14 lookup failed, and it is never set on API 14 and
        // above; the listener is then reported as absent.
        if (mFieldView_mOnClickListener == null) {
            return ret;
        }

        try {
            ret = (OnClickListener) mFieldView_mOnClickListener.get(target);
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        }

        return ret;
    }

    private OnClickListener getOnClickListenerV14(View target) {
        OnClickListener ret = null;

        try {
            Object mListenerInfo = null;
            // Both fields are required: the first reaches the ListenerInfo holder and the second
            // reaches the listener inside it.
            if (mFieldView_mListenerInfo != null && mFieldViewListenerInfo_mOnClickListener != null) {

                mListenerInfo = mFieldView_mListenerInfo.get(target);

                // A view with no holder has no listener to read, so null is returned.
                if (mListenerInfo != null) {
                    ret = (OnClickListener) mFieldViewListenerInfo_mOnClickListener.get(mListenerInfo);
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        }
        return ret;
    }

    public OnClickListener getOnClickListener(View target) {
        OnClickListener ret = null;
        // This uses the same version split as the constructor, so the path taken matches the
        // fields resolved there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ret = getOnClickListenerV14(target);
        } else {

            ret = getOnClickListenerV(target);
        }
        return ret;
    }

}
