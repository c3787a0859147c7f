package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * A task that is also its own completion callback.
 */
public interface ProgressCallable<T> extends Callable<T>, Handler.Callback {
}
