/*
 * One task of a shared pool, started with a Runnable or with a Callable. A Callable comes with a
 * Handler.Callback, or is a ProgressCallable that serves as its own. Tasks join named groups whose
 * concurrency can be set and which are paused, resumed and cancelled together.
 */
package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Callable;

/**
 * The "THREAD" artifact: one task in a named group of the shared pool.
 */
public interface Thread {
    void addThread2Group(String groupName);

    void cancel(boolean mayInterruptIfRunning);

    void cancelGroupThread(boolean mayInterruptIfRunning);

    String dumpThreadStatus();

    String getGroupName();

    Priority getPriority();

    boolean isCancelled();

    void pauseGroupThread();

    void removeThreadFromGroup(String groupName);

    void resumeGroupThread();

    void setGroupConcurrents(int num);

    void setPriority(Priority priority);

    void start(Runnable run);

    void start(String name, Runnable run);

    void start(Callable<?> call, Handler.Callback callback);

    void start(String name, Callable<?> call, Handler.Callback callback);

    void start(ProgressCallable<?> callable);
}
