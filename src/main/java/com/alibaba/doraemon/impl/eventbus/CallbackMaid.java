/*
 * Wraps a callback object as the invocation handler of a dynamic proxy and ties it to one
 * activity's lifecycle. While the activity runs, calls through the proxy go straight to the
 * delegate. While it is stopped, the calls are recorded, and after it is destroyed they are
 * dropped. The constructor registers with the lifecycle monitor. Resume replays the recorded calls
 * on the delegate, and destroy releases the delegate and unregisters. Proxy calls, resume and
 * destroy all synchronize on this instance.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackMaid extends ActivityLifecycleCallbacksCompat implements InvocationHandler {
    /**
     * Target of forwarded calls; nulled on destroy, and invoke treats null as the signal to ignore
     * every later call.
     */
    private Object mDelegate;

    private Activity mActivity;
    /**
     * Set by onActivityStopped and cleared by onActivityResumed; while true, invoke records calls
     * instead of running them.
     */
    private boolean mIsStoped = false;

    /**
     * Calls recorded while stopped, keyed by method generic signature; each entry is removed once
     * replayed successfully.
     */
    private Map<String, Action> mActions;

    public CallbackMaid(Object delegate, Activity activity) {
        mActions = new HashMap<String, Action>();
        mDelegate = delegate;
        mActivity = activity;

        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Executing.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // Holding the instance lock keeps a forwarded call from overlapping a replay or the
        // destroy that nulls mDelegate.
        synchronized (this) {
            /* 支持比较 */
            if ("equals".equals(method.getName())) {
                // Two proxies are equal only when their invocation handlers compare equal, so a
                // proxy never equals a non-proxy object such as its own delegate.
                if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                    return Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
                } else {
                    return false;
                }
            }

            /* 生命周期销毁 */
            if (mDelegate == null) {
                // Once the activity is destroyed, every call is ignored and returns null, or the
                // zero value for a primitive return type.
                return defaultValue(method.getReturnType());
            }

            /* 生命周期暂停, 只保存最后状态 */
            if (mIsStoped) {
                // Keyed by the method's generic signature, so only the last arguments per method
                // survive. For example, setX(1), setX(2), setX(3) while stopped replays once as
                // setX(3). The caller gets null, or the zero value for a primitive return type.
                mActions.put(method.toGenericString(), new Action(method, args));
                return defaultValue(method.getReturnType());
            }

            // Trace sections exist from API 18; older versions forward without tracing. The
            // section name is delegate class plus method, e.g. MyListener.onData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    Trace.beginSection(mDelegate.getClass().getName() + "." + method.getName());
                    // Exceptions from the delegate arrive wrapped in InvocationTargetException,
                    // which the proxy rethrows as UndeclaredThrowableException unless the
                    // interface method declares it.
                    return method.invoke(mDelegate, args);
                } finally {
                    Trace.endSection();
                }
            } else {
                return method.invoke(mDelegate, args);
            }
        }
    }

    /**
     * 消亡销毁
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // Events for other activities are ignored.
            if (activity == mActivity) {
                mDelegate = null;
                mActivity = null;
                // Clearing the recorded actions releases their argument references; the proxy
                // stays callable but inert.
                mActions.clear();
                ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * 重获新生
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                /* 更新状态 */
                mIsStoped = false;

                /* 未被执行过 */
                if (mActions.size() == 0) {
                    return;
                }

                /* 执行以前未执行过的方法 */
                Iterator<Action> actions = mActions.values().iterator();
                // Replay order follows HashMap iteration, not the order the calls were made. A
                // call that throws is printed and left in the map, so it is tried again on the
                // next resume; successful calls are removed.
                while (actions.hasNext()) {
                    Action action = actions.next();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // mDelegate is non-null here because destroy nulls mActivity
                                // together with it, so the identity check above fails afterwards.
                                Trace.beginSection(mDelegate.getClass().getName() + "." + action.mMethod.getName());
                                action.mMethod.invoke(mDelegate, action.mArgs);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            action.mMethod.invoke(mDelegate, action.mArgs);
                        }
                        actions.remove();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 主动暂停
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mActivity) {
            // Only the owning activity's stop pauses delivery.
            mIsStoped = true;
        }
    }

    /**
     * 只监听销毁、恢复、停止三项, 其余回调不做处理
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * A proxy whose handler returns null for a primitive return type throws NullPointerException,
     * so skipped calls return the zero value instead: int gives 0 and boolean gives false, while
     * object and void types give null.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }

    /**
     * 用于保存Action
     * 
     */
    class Action {
        public Method mMethod;
        public Object[] mArgs;

        /**
         * Keeps the argument array as given; for a no-argument method the proxy passes null, which
         * Method.invoke accepts on replay.
         */
        public Action(Method method, Object[] args) {
            mMethod = method;
            mArgs = args;
        }
    }

}
