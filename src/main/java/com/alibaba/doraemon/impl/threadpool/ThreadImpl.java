/*
 * Submits one task to the shared TaskRunner and keeps the handle needed to cancel or query it
 * later. Group name and priority are set first. The first start call records the callable that
 * later serves as the key for cancel and isCancelled, and sets mStarted so every later start is
 * ignored. Group operations pass mGroupName to TaskRunner, so they act on whatever group was set,
 * or on null if none was.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ProgressCallable;

import java.util.concurrent.Callable;

public class ThreadImpl implements com.alibaba.doraemon.threadpool.Thread {

    private static final String TRACE = "Trace";
    private Callable<?> mCallable;
    private boolean mStarted = false;
    private Priority mPriority = Priority.NORMAL;
    private String mGroupName = null;

    protected ThreadImpl() {
    }


    /**
     * Picks the task name. A toString such as "Trace:upload" splits into exactly two parts and
     * yields "upload". "Trace:a:b" splits into three, so it falls back to the class name, as does
     * any text not starting with "Trace".
     */
    private String getName(Runnable run) {
        String name = run.toString();
        if (name != null && name.startsWith(TRACE)) {
            String[] splits = name.split(":");
            if (splits != null && splits.length == 2) {
                return splits[1];
            }
        }
        return run.getClass().getName();
    }


    /**
     * Same naming rule as the Runnable overload, applied to a Callable.
     */
    private String getName(Callable<?> call) {
        String name = call.toString();
        if (name != null && name.startsWith(TRACE)) {
            String[] splits = name.split(":");
            if (splits != null && splits.length == 2) {
                return splits[1];
            }
        }
        return call.getClass().getName();
    }


    @Override
    public void addThread2Group(String groupName) {
        // Ignored once started, since the group was already handed to TaskRunner.
        if (!mStarted) {
            this.mGroupName = groupName;
        }
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        TaskRunner.getInstance().cancelTask(mCallable, mayInterruptIfRunning);
    }
    
    @Override
    public void cancelGroupThread(boolean bool){
        TaskRunner.getInstance().cancelGroup(mGroupName, bool);
    }
    
    @Override
    public String dumpThreadStatus(){
        return TaskRunner.getInstance().dumpThreadInfo();
    }

    @Override
    public String getGroupName() {
        return this.mGroupName;
    }

    @Override
    public Priority getPriority() {
        return this.mPriority;
    }

    @Override
    public boolean isCancelled() {
        return TaskRunner.getInstance().isTaskCancelled(mCallable);
    }

    @Override
    public void pauseGroupThread() {
        TaskRunner.getInstance().pauseGroup(mGroupName);
    }

    @Override
    public void removeThreadFromGroup(String groupName) {
        // Clears the group whatever name is passed, but only before start.
        if (!mStarted) {
            this.mGroupName = null;
        }
    }

    @Override
    public void resumeGroupThread() {
        TaskRunner.getInstance().resumeGroup(mGroupName);
    }

    @Override
    public void setGroupConcurrents(int num) {
        TaskRunner.getInstance().setGroupConcurrents(mGroupName, num);
    }

    @Override
    public void setPriority(Priority priority) {
        // Not guarded by mStarted, but the value is read only when start submits the task, so
        // later changes do not reach TaskRunner.
        this.mPriority = priority;
    }

    @Override
    public void start(Runnable run) {
        if (!mStarted) {
            // The Runnable is wrapped with a null result so it takes the same Callable path, and
            // the wrapper is kept as the cancel key.
            mCallable = new TaskRunner.RunnableAdapter<Object>(run, null);
            TaskRunner.getInstance().runTask(getName(run), this.mCallable, null, this.mGroupName, this.mPriority);
            this.mStarted = true;
        }
    }

    @Override
    public void start(String name, Runnable run) {
        if (!mStarted) {
            mCallable = new TaskRunner.RunnableAdapter<Object>(run, null);
            TaskRunner.getInstance().runTask(name, this.mCallable, null, this.mGroupName, this.mPriority);
            this.mStarted = true;
        }
    }

    @Override
    public void start(Callable<?> call, Handler.Callback callback) {
        if (!mStarted) {
            mCallable = call;
            TaskRunner.getInstance().runTask(getName(call), call, callback, this.mGroupName, this.mPriority);
            this.mStarted = true;
        }
    }

    @Override
    public void start(String name, Callable<?> call, Handler.Callback callback) {
        if (!mStarted) {
            mCallable = call;
            TaskRunner.getInstance().runTask(name, call, callback, this.mGroupName, this.mPriority);
            this.mStarted = true;
        }
    }

    @Override
    public void start(ProgressCallable<?> callable) {
        if (!mStarted) {
            this.mCallable = callable;
            // The callable is passed both as the task and as its Handler.Callback, and it is named
            // by its class name rather than by the Trace prefix rule.
            TaskRunner.getInstance().runTask(callable.getClass().getName(), callable, callable, this.mGroupName,
                this.mPriority);
            this.mStarted = true;
        }
    }

}
