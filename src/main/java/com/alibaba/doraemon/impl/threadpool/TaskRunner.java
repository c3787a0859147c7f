/*
 * Runs callables on a shared scheduled pool sized at three threads per CPU core, grouping them so
 * each named group can have a concurrency limit, be paused and resumed, or be cancelled as a
 * whole, while ungrouped tasks go to a default group without a limit. runTask records each task in
 * mAllTasks keyed by the caller's callable and either submits it or parks it in its group's
 * priority queue. Each task runs inside CallableWrapper on a pool thread, which reports to
 * registered ThreadMonitorTask listeners and then posts a completion message to the main-thread
 * handler. handleMessage, holding the same lock as the public mutators, delivers the result to the
 * caller's callback, drops the task's bookkeeping and submits waiting tasks that now fit. A
 * delayed freeze flag and crash notices travel through the same handler.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRunner implements Handler.Callback {

	/**
	 * Thread stats tags above this value that are still set on a pool thread after a task ends are
	 * reported as a crash in debug mode; see afterExecute.
	 */
	static final public int TAG_BEGIN = 0xA0FF;
	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls share one
	 * runner, one pool and one main handler.
	 */
	static public TaskRunner getInstance() {
		synchronized (TaskRunner.class) {
			if (null == sTaskHolder) {
				sTaskHolder = new TaskRunner();
			}
		}
		return sTaskHolder;
	}
	/**
	 * Falls back to 2 cores when CPUUtil reports none, giving 6 core threads; with 4 cores the
	 * pool gets 12. The handler is bound to the main looper with this runner as its callback, so
	 * every command and completion message is handled on the main thread.
	 */
	protected TaskRunner() {
		int cores = CPUUtil.getNumCores();
		if (cores <= 0) {
			cores = 2;
		}
		mThreadPool = Executors.newScheduledThreadPool(cores * 3, new ThreadFactory() {
			// The counter starts at 1, so threads are named Doraemon-Thread-1, Doraemon-Thread-2
			// and so on.
			private AtomicInteger mCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
	            Thread t = new Thread(r);
	            t.setName("Doraemon-Thread-" + mCount.getAndIncrement());
	            return t;
            }
        });
		mMainHandler = new Handler(Looper.getMainLooper(), this);
	}
	/**
	 * Fans one lifecycle event out to every registered monitor, walking the list from the end so
	 * that removing a cancelled monitor by index does not shift the monitors still to be visited.
	 * A RunnableAdapter is unwrapped so monitors receive the Runnable it holds rather than the
	 * adapter.
	 */
	private void notifyThreadMonitor(Callable task, String group, int eventAction) {
		for (int i = mThreadMonitor.size() - 1; i >= 0; --i) {
			final ThreadMonitorTask monitorHander = mThreadMonitor.get(i);
			if (monitorHander.isCancel()) {
				mThreadMonitor.remove(i);
			} else {
				if (EVENT_BEFORE == eventAction) {
					if (task instanceof RunnableAdapter) {
						monitorHander.onBeforeThreadExecute(((RunnableAdapter)task).getRunnable(), group);
					} else {
						monitorHander.onBeforeThreadExecute(task, group);
					}
				} else if (EVENT_AFTER == eventAction) {
					if (task instanceof RunnableAdapter) {
						monitorHander.onAfterThreadExecute(((RunnableAdapter)task).getRunnable(), group);
					} else {
						monitorHander.onAfterThreadExecute(task, group);
					}
				} else if (EVENT_START == eventAction) {
					if (task instanceof RunnableAdapter) {
						monitorHander.onThreadStart(((RunnableAdapter)task).getRunnable(), group);
					} else {
						monitorHander.onThreadStart(task, group);
					}
				} else if (EVENT_CANCEL == eventAction) {
					if (task instanceof RunnableAdapter) {
						monitorHander.onThreadCanceled(((RunnableAdapter)task).getRunnable(), group);
					} else {
						monitorHander.onThreadCanceled(task, group);
					}
				}
			}
		}
	}
	/**
	 * Event codes for notifyThreadMonitor: START from runTask, BEFORE and AFTER from the pool
	 * thread around the call, CANCEL from cancelTask.
	 */
	static final private int EVENT_START = 1;
	static final private int EVENT_BEFORE = 2;
	static final private int EVENT_AFTER = 3;
	static final private int EVENT_CANCEL = 4;
	/**
	 * Appended after every task name in dumpThreadInfo, so tasks a and b give "a:b:".
	 */
	static final public char LOG_ITEM_SEPARATOR = ':';
	/**
	 * Appends one record to crash.log: a timestamp, a tab, the given name, a newline, then the
	 * current stack frames joined with no separator, and a final newline. When external storage is
	 * not mounted the parent path is empty, so File resolves the child against the default
	 * directory. Any IOException, including a missing directory, is only printed.
	 */
	private synchronized void writeLog(String threadName){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		StringBuilder builder = null;
		String state = Environment.getExternalStorageState();
		String path = "";
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		File file = new File(path, "/files/doraemon/crash.log");
		FileOutputStream fout = null;
		FileChannel dataChannel = null;
		try {
			fout = new FileOutputStream(file, true);
			dataChannel = fout.getChannel();
			builder = new StringBuilder(dateFormat.format(new Date()));
			builder.append("	");
			builder.append(threadName);
			builder.append("\n");
			StackTraceElement[] throwable = Thread.currentThread().getStackTrace();
			for(StackTraceElement te : throwable){
				builder.append(te.toString());
			}
			builder.append("\n");
			final byte[] data = builder.toString().getBytes();
			ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.clear();
			buffer.put(data);
			buffer.flip();
			// A channel write may take fewer bytes than remain, so it loops until the buffer is
			// drained.
			while (buffer.hasRemaining()) {
				dataChannel.write(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the stream also closes its channel, so the second close has no effect.
				if (null != fout) {
					fout.close();
				}
				if (null != dataChannel) {
					dataChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Cancels every task of a group and forgets the group. Waiting tasks have no future, so they
	 * are only marked and dropped; running ones also get their future cancelled and are taken from
	 * the end of the list. Removing each from mAllTasks means a later completion message for it
	 * finds no Task and only logs. Monitors get no cancel event here, unlike cancelTask. The
	 * snapshot is retaken so the scheduling pass stops visiting the group.
	 */
	public synchronized void cancelGroup(String groupName, boolean mayInterruptIfRunning) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		GroupInfo groupInfo = mGroupConcurrents.get(groupName);
		if (groupInfo == null) {
			return;
		}
		while (groupInfo.mWaitingTasks.size() > 0) {
			final Task task = groupInfo.mWaitingTasks.poll();
			task.isCancelled = true;
			mAllTasks.remove(task.mCallable.mRealCallable);
		}
		while (groupInfo.mRunningTasks.size() > 0) {
			final Task task = groupInfo.mRunningTasks.get(groupInfo.mRunningTasks.size() - 1);
			task.isCancelled = true;
			if (task.mFuture != null) {
				task.mFuture.cancel(mayInterruptIfRunning);
			}
			mAllTasks.remove(task.mCallable.mRealCallable);
			groupInfo.mRunningTasks.remove(groupInfo.mRunningTasks.size() - 1);
		}
		mGroupConcurrents.remove(groupName);
		mGroupSnapshot = mGroupConcurrents.snapshot();
	}
	/**
	 * Cancels one task found by the callable given to runTask. A task with a future has been
	 * submitted and sits in mRunningTasks; one without is still in mWaitingTasks. If Future.cancel
	 * returns false the task already completed or was cancelled, so the method returns and leaves
	 * its entries for handleMessage; the isCancelled mark still keeps its callback from being
	 * called. Ungrouped tasks live under DEFAULT_GROUP.
	 */
	public synchronized void cancelTask(Callable<?> task, boolean mayInterruptIfRunning) {
		Task t = mAllTasks.get(task);
		if (t == null) {
			return;
		}
		notifyThreadMonitor(task, t.mGroupName, EVENT_CANCEL);
		t.isCancelled = true;
		if (t.mFuture != null) {
			if (!t.mFuture.cancel(mayInterruptIfRunning)) {
				return;
			}
		}
		if (!TextUtils.isEmpty(t.mGroupName)) {
			GroupInfo groupInfo = mGroupConcurrents.get(t.mGroupName);
			if (groupInfo != null) {
				if (t.mFuture != null) {
					groupInfo.mRunningTasks.remove(t);
				} else {
					groupInfo.mWaitingTasks.remove(t);
				}
			}
		} else {
			GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
			if (groupInfo != null) {
				if (t.mFuture != null) {
					groupInfo.mRunningTasks.remove(t);
				} else {
					groupInfo.mWaitingTasks.remove(t);
				}
			}
		}
		mAllTasks.remove(task);
	}
	/**
	 * Logs and returns a JSON summary built from a snapshot of the groups: group name, limit, and
	 * the names of running and waiting tasks joined with LOG_ITEM_SEPARATOR.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public synchronized String dumpThreadInfo() {
		Map<String, GroupInfo> cacheSnapshot = mGroupConcurrents.snapshot();
		Set<Map.Entry<String, GroupInfo>> cachesInfo = cacheSnapshot.entrySet();
		final JSONObject info = new JSONObject();
		if (null != cachesInfo && cachesInfo.size() > 0) {
			for (Map.Entry<String, GroupInfo> ite : cachesInfo) {
				final String group = ite.getKey();
				final GroupInfo groupInfo = ite.getValue();
				try {
					info.put("groupname", group);
					info.put("concurrents", groupInfo.mConcurrents);
					StringBuilder b = new StringBuilder();
					if (null != groupInfo && groupInfo.mRunningTasks.size() > 0) {
						for (Task task : groupInfo.mRunningTasks) {
							b.append(task.mName).append(LOG_ITEM_SEPARATOR);
						}
					}
					info.put("runningTasks", b);
					b.setLength(0);
					if (null != groupInfo && groupInfo.mWaitingTasks.size() > 0) {
						for (Task task : groupInfo.mWaitingTasks) {
							b.append(task.mName).append(LOG_ITEM_SEPARATOR);
						}
					}
					info.put("waitingTasks", b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		DoraemonLog.d(LOG_TAG, info.toString());
		return info.toString();
	}
	/**
	 * Runs on the main thread for every message sent to mMainHandler. A completion message carries
	 * the finished CallableWrapper with what left at 0; setFreezed(false) sends an empty message.
	 * Holding the runner's lock here means any submit in progress in runTask or resumeGroup has
	 * already stored mFuture before this code reads it.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		synchronized (this) {
			// The freeze takes effect only here, a minute after setFreezed(true), unless
			// setFreezed(false) removed this message first.
			if (msg.what == CMD_SET_FREEZED) {
				mIsFreezed = true;
				return true;
			}

			// In debug or gray mode a failure from a pool thread is rethrown on the main thread
			// with the original as cause.
			if (msg.what == CMD_CRASH_NOTIFY) {
				int mode = Doraemon.getRunningMode();
				if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
					throw new RuntimeException("Doraemon Thread Crash !!!", (Throwable) msg.obj);
				}
			}

			// Any other message is a task completion, or carries no object and only triggers the
			// scheduling pass below.
			CallableWrapper wrapper = (CallableWrapper) msg.obj;
			if (wrapper != null) {
				Task t = mAllTasks.get(wrapper.mRealCallable);
				if (t != null) {
					// The result goes to the caller's callback through a separate main-looper
					// handler, so the callback runs on a later loop turn. Future.get may wait
					// briefly because call posts this message just before returning. A callable
					// that threw, or that returns a Throwable, delivers null; if get fails the
					// message is still sent with a null object.
					if (!t.isCancelled && t.mCallback != null) {
						// post result
						Handler h = new Handler(Looper.getMainLooper(), new CallbackWrapper(t.mCallback));
						Message m = Message.obtain();
						try {
							m.obj = t.mFuture.get();
							if (m.obj instanceof Throwable) {
								m.obj = null;
							}
						} catch (InterruptedException e) {
							DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
						} catch (ExecutionException e) {
							DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
						}
						h.sendMessage(m);
					}
					// The task is finished either way, so its lookup entry and running slot are
					// freed, which lets the pass below start more tasks from its group.
					mAllTasks.remove(wrapper.mRealCallable);
					if (!TextUtils.isEmpty(t.mGroupName)) {
						GroupInfo groupInfo = mGroupConcurrents.get(t.mGroupName);
						if (groupInfo != null) {
							groupInfo.mRunningTasks.remove(t);
						}
					} else {
						GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
						if (groupInfo != null) {
							groupInfo.mRunningTasks.remove(t);
						}
					}
				} else {
					// Reached when cancellation dropped the task while it was running.
					DoraemonLog.i(LOG_TAG, "An removed task has finished !");
				}
			}
			// Scheduling pass over the snapshot: a group at its limit or paused is skipped,
			// otherwise waiting tasks are submitted. For example a group with limit 2, one running
			// and three waiting gets one more submitted and keeps two waiting.
			Set<Map.Entry<String, GroupInfo>> cachesInfo = mGroupSnapshot.entrySet();
			int count = cachesInfo.size();
			if (count > 0) {
				for (Map.Entry<String, GroupInfo> ite : cachesInfo) {
					String group = ite.getKey();
					GroupInfo groupInfo = ite.getValue();
					if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents
					        || groupInfo.mPaused) {
						continue;
					}
					Iterator<Task> titer = groupInfo.mWaitingTasks.iterator();
					// In the default group every waiting task is submitted, with no limit check
					// per task.
					if (DEFAULT_GROUP.equals(group)) {
						// submit all waiting tasks of the non-group to the thread pool
						while (titer.hasNext()) {
							Task task = titer.next();
							if (mIsFreezed) {
								if (!isLegalTask(task.mName)) {
									continue;
								}
							}
							task.mFuture = mThreadPool.submit(task.mCallable);
							titer.remove();
							groupInfo.mWaitingTasks.remove(task);
							groupInfo.mRunningTasks.add(task);
						}

					} else {
						// submit tasks in group concurrency logic
						while (titer.hasNext()
						                && groupInfo.mRunningTasks.size() < groupInfo.mConcurrents
						                && !groupInfo.mPaused) {
							// The loop condition is rechecked after every submit, so a named group
							// stops filling as soon as its running list reaches the limit or it is
							// paused.
							Task task = titer.next();
							if (mIsFreezed) {
								if (!isLegalTask(task.mName)) {
									continue;
								}
							}
							task.mFuture = mThreadPool.submit(task.mCallable);
							titer.remove();
							groupInfo.mWaitingTasks.remove(task);
							groupInfo.mRunningTasks.add(task);
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * Not synchronized. Returns false for callables not in mAllTasks, which includes finished
	 * tasks and those whose cancellation removed them; true only for a cancelled task still
	 * tracked.
	 */
	public boolean isTaskCancelled(Callable<?> runnable) {
		Task task = mAllTasks.get(runnable);
		if (task != null) {
			return task.isCancelled;
		}
		return false;
	}
	/**
	 * Pausing an unknown group creates it already paused with no limit, so tasks added later by
	 * runTask wait in its queue until resumeGroup.
	 */
	public synchronized void pauseGroup(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		GroupInfo groupInfo = mGroupConcurrents.get(name);
		if (groupInfo != null) {
			groupInfo.mPaused = true;
		} else {
			groupInfo = new GroupInfo();
			groupInfo.mPaused = true;
			mGroupConcurrents.put(name, groupInfo);
			mGroupSnapshot = mGroupConcurrents.snapshot();
		}
	}
	/**
	 * Unpauses the group and at once submits queued tasks in priority order, since poll takes the
	 * queue head each time, until the running list reaches the limit or the queue empties. Unknown
	 * groups are ignored.
	 */
	public synchronized void resumeGroup(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		GroupInfo groupInfo = mGroupConcurrents.get(name);
		if (groupInfo == null) {
			return;
		}
		groupInfo.mPaused = false;
		Iterator<Task> titer = groupInfo.mWaitingTasks.iterator();
		while (titer.hasNext()
		                && groupInfo.mRunningTasks.size() < groupInfo.mConcurrents
		                && groupInfo.mWaitingTasks.size() > 0) {
			// poll already removes the task from the waiting queue
			Task t = groupInfo.mWaitingTasks.poll();
			if (mIsFreezed) {
				if (!isLegalTask(t.mName)) {
					continue;
				}
			}
			t.mFuture = mThreadPool.submit(t.mCallable);
			groupInfo.mRunningTasks.add(t);
		}
	}
	/**
	 * Entry point for all work. A ThreadMonitorTask is never run: it is registered as a listener
	 * unless already cancelled, and the method returns. Otherwise the task is keyed in mAllTasks
	 * by the caller's callable, so submitting the same callable again before it finishes replaces
	 * the earlier entry. An empty group name puts the task in DEFAULT_GROUP and submits it at
	 * once; a named group submits it only while below its limit and not paused, else queues it by
	 * priority. A group first seen here is created with no limit.
	 */
	public synchronized void runTask(String name, Callable<?> task, Handler.Callback callback,
	                                 String groupName, Priority priority) {
		if ((task instanceof ThreadMonitorTask)) {
			final ThreadMonitorTask monitorable = (ThreadMonitorTask)task;
			if (!monitorable.isCancel()) {
				mThreadMonitor.add(monitorable);
			}
			return;
		}
		if (null == task) {
			return;
		}
		// Monitors hear START even for tasks that end up queued.
		notifyThreadMonitor(task, groupName, EVENT_START);
		final Task dorTask = new Task();
		dorTask.mName = name;
		dorTask.mCallable = new CallableWrapper(task);
		dorTask.mCallback = callback;
		dorTask.mGroupName = groupName;
		dorTask.mPriority = priority;
		dorTask.isCancelled = false;
		mAllTasks.put(task, dorTask);
		if (TextUtils.isEmpty(dorTask.mGroupName)) {
			// Group name is empty means non-group.
			GroupInfo defGroup = mGroupConcurrents.get(DEFAULT_GROUP);
			if (defGroup == null) {
				defGroup = new GroupInfo();
				mGroupConcurrents.put(DEFAULT_GROUP, defGroup);
				mGroupSnapshot = mGroupConcurrents.snapshot();
			}
			// While frozen, a task that isLegalTask rejects is logged to crash.log and fails the
			// caller in debug mode, and is otherwise parked for a later scheduling pass.
			if (mIsFreezed) {
				if (!isLegalTask(name)) {
					if (Doraemon.getDebugMode()) {
						writeLog(name);
						throw new RuntimeException("add task " + name + " to doraemon thread pool in background!");
					}
					defGroup.mWaitingTasks.add(dorTask);
					return;
				}
			}
			// Non-group tasks run without a concurrency limit
			dorTask.mFuture = mThreadPool.submit(dorTask.mCallable);
			defGroup.mRunningTasks.add(dorTask);
		} else {
			GroupInfo groupInfo = mGroupConcurrents.get(dorTask.mGroupName);
			if (groupInfo == null) {
				groupInfo = new GroupInfo();
				mGroupConcurrents.put(dorTask.mGroupName, groupInfo);
				mGroupSnapshot = mGroupConcurrents.snapshot();
			}
			if (mIsFreezed) {
				if (!isLegalTask(name)) {
					if (Doraemon.getDebugMode()) {
						writeLog(name);
						throw new RuntimeException("add task " + name + " to doraemon thread pool in background!");
					}
					groupInfo.mWaitingTasks.add(dorTask);
					return;
				}
			}
			// With the default limit of Integer.MAX_VALUE this submits unless paused; a limit of 0
			// set through setGroupConcurrents makes every task wait.
			if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {
				dorTask.mFuture = mThreadPool.submit(dorTask.mCallable);
				groupInfo.mRunningTasks.add(dorTask);
			} else {
				groupInfo.mWaitingTasks.add(dorTask);
			}
		}
	}
	/**
	 * The schedule methods go straight to the shared pool, bypassing groups, mAllTasks, monitors
	 * and the completion handler.
	 */
	public Future<?> schedule(Runnable command, long delay,
	                          TimeUnit unit) {
		return mThreadPool.schedule(command, delay, unit);
	}
	public <V> Future<V> schedule(Callable<V> callable,
	                              long delay, TimeUnit unit) {
		return mThreadPool.schedule(callable, delay, unit);
	}
	public Future<?> scheduleAtFixedRate(Runnable command,
	                                     long initialDelay,
	                                     long period,
	                                     TimeUnit unit) {
		return mThreadPool.scheduleAtFixedRate(command, initialDelay, period, unit);
	}
	public Future<?> scheduleWithFixedDelay(Runnable command,
	                                        long initialDelay,
	                                        long delay,
	                                        TimeUnit unit) {
		return mThreadPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}
	/**
	 * Freezing is deferred by 60000 ms, one minute, and a repeat call restarts that delay by
	 * removing the pending message. Unfreezing cancels a pending freeze, clears the flag and sends
	 * an empty message whose handling runs the scheduling pass for tasks queued meanwhile; since
	 * handleMessage takes this lock, it sees the cleared flag.
	 */
	public synchronized void setFreezed(boolean freezed) {
		if (freezed) {
			Message msg = Message.obtain();
			msg.what = CMD_SET_FREEZED;
			mMainHandler.removeMessages(CMD_SET_FREEZED);
			mMainHandler.sendMessageDelayed(msg, 60000);
		} else {
			mMainHandler.removeMessages(CMD_SET_FREEZED);
			Message msg = Message.obtain();
			mMainHandler.sendMessage(msg);
			mIsFreezed = false;
		}
	}
	/**
	 * Sets a group's limit, creating the group if needed. The new limit applies only at the next
	 * submit decision: lowering it stops no running task, and raising it starts nothing until
	 * resumeGroup or the next handled message.
	 */
	public synchronized void setGroupConcurrents(String groupName, int concurrents) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		GroupInfo groupInfo = mGroupConcurrents.get(groupName);
		if (groupInfo != null) {
			groupInfo.mConcurrents = concurrents;
		} else {
			groupInfo = new GroupInfo();
			groupInfo.mConcurrents = concurrents;
			mGroupConcurrents.put(groupName, groupInfo);
			mGroupSnapshot = mGroupConcurrents.snapshot();
		}
	}
	private boolean isLegalTask(String taskName) {
		return true;
	}
    /**
     * Adapts a Runnable to Callable by running it and returning the fixed result.
     */
    public static final class RunnableAdapter<T> implements Callable<T> {
        final Runnable task;
        final T result;
        RunnableAdapter(Runnable task, T result) {
            this.task = task;
            this.result = result;
        }
        public T call() {
            task.run();
            return result;
        }
        public Runnable getRunnable() {
        	return task;
        }
    }
	/**
	 * Bookkeeping for one submitted callable. mFuture is null while the task waits and set once it
	 * is submitted, which cancelTask uses to tell the two lists apart; isCancelled suppresses
	 * delivery of the result to mCallback.
	 */
	class Task {

		public String mName;

		private CallableWrapper mCallable;
		private Future<?> mFuture;
		private Handler.Callback mCallback;
		private String mGroupName;
		private Priority mPriority;
		private boolean isCancelled;
	}
	/**
	 * Per-group state: the limit starts at Integer.MAX_VALUE, waiting tasks sit in a priority
	 * queue ordered by TaskComparator, running ones in a list.
	 */
	class GroupInfo {
		public int mConcurrents = Integer.MAX_VALUE;
		public boolean mPaused = false;
		public Queue<Task> mWaitingTasks = new PriorityQueue<TaskRunner.Task>(5, new TaskComparator());
		public List<Task> mRunningTasks = new ArrayList<TaskRunner.Task>();
	}
	/**
	 * PriorityQueue hands out the smallest element first, so negating compareTo puts the task
	 * whose Priority compares greatest at the head. A task without a priority compares below any
	 * task with one and so comes out first; two without a priority tie.
	 */
	class TaskComparator implements Comparator<Task> {
		@Override
		public int compare(Task arg0, Task arg1) {
			if (arg0.mPriority == null && arg1.mPriority == null) {
				return 0;
			}
			if (arg0.mPriority == null) {
				return -1;
			}
			if (arg1.mPriority == null) {
				return 1;
			}
			return arg0.mPriority.compareTo(arg1.mPriority) * -1;
		}
	}
	/**
	 * Wraps the caller's callable for the pool and looks up its Task when run, so a callable no
	 * longer in mAllTasks returns null without running.
	 */
	class CallableWrapper implements Callable<Object> {

		private Callable<?> mRealCallable;

		public CallableWrapper(Callable<?> realCallable) {
			mRealCallable = realCallable;
		}

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
		public Object call() {
			if (mRealCallable == null) {
				return null;
			}
			final Task task = mAllTasks.get(mRealCallable);
			if (task == null) {
				return null;
			}

			Object result = null;
			// Any throwable from the callable is swallowed so the result is null and the
			// completion message is still sent; in debug or gray mode it is also forwarded to be
			// rethrown on the main thread. The outer catch covers a failure while reporting, still
			// running afterExecute before rethrowing.
			try {
				try {
					notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_BEFORE);
					// Trace sections need API 18; the finally keeps begin and end paired when the
					// callable throws.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					    try {
					        Trace.beginSection(task.mName);
    					    result = mRealCallable.call();
					    }finally {
					        Trace.endSection();
					    }
					} else {
					    result = mRealCallable.call();
					}
				} catch (Throwable t) {
					int mode = Doraemon.getRunningMode();
					if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
						Message msg = Message.obtain();
						msg.what = CMD_CRASH_NOTIFY;
						msg.obj = t;
						mMainHandler.sendMessage(msg);
					}
				}
			} catch (Throwable t) {
				afterExecute(task);
				throw t;
			}
			afterExecute(task);
			// what stays 0, which handleMessage treats as a completion and matches back to this
			// wrapper's callable.
			Message msg = Message.obtain();
			msg.obj = this;
			mMainHandler.sendMessage(msg);
			return result;
		}

		/**
		 * Reports AFTER to monitors, then in debug mode checks whether the callable left a thread
		 * stats tag above TAG_BEGIN on this pool thread, where it would remain for the next task;
		 * that is sent as a crash notice.
		 */
		private void afterExecute(Task task) {
			notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_AFTER);
			int mode = Doraemon.getRunningMode();
			if (Doraemon.MODE_DEBUG == mode) {
			    // the task should have cleared its thread stats tag
			    int tag = TrafficStats.getThreadStatsTag();
			    if (tag != -1 && tag != 0 && tag > TAG_BEGIN) {
				    Message msg = Message.obtain();
				    msg.what = CMD_CRASH_NOTIFY;
				    msg.obj = new RuntimeException("ThreadStatsTag tag=" + tag + " should clear !!");
				    mMainHandler.sendMessage(msg);
			    }
            }
		}
	}
	/**
	 * Forwards the result message to the caller's callback on the main looper.
	 */
	class CallbackWrapper implements Handler.Callback {

		private Handler.Callback mCallback;

		public CallbackWrapper(Handler.Callback callback) {
			super();
			mCallback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {
			return mCallback.handleMessage(msg);
		}

	}
	/**
	 * Read by pool threads in notifyThreadMonitor without the runner's lock; the copy-on-write
	 * list lets those reads run alongside changes.
	 */
	private List<ThreadMonitorTask> mThreadMonitor = new CopyOnWriteArrayList<ThreadMonitorTask>();
	private static final String LOG_TAG = "TaskRunner";
	/**
	 * All groups by name, including DEFAULT_GROUP for ungrouped tasks, created on first use.
	 */
	private LruCache<String, GroupInfo> mGroupConcurrents = new LruCache<String, GroupInfo>(1000);
	/**
	 * Walked by the scheduling pass; every method that adds or removes a group retakes it, so the
	 * pass sees the current set.
	 */
	private Map<String, GroupInfo> mGroupSnapshot = mGroupConcurrents.snapshot();
	/**
	 * Maps each caller's callable to its Task; entries go when the task completes or is cancelled.
	 */
	private Map<Callable<?>, Task> mAllTasks = new HashMap<Callable<?>, Task>();
	private Handler mMainHandler;
	/**
	 * Set on the main thread by the delayed CMD_SET_FREEZED message and cleared by
	 * setFreezed(false).
	 */
	private boolean mIsFreezed = false;
	/**
	 * Completion messages use what 0, which differs from both codes.
	 */
	private final int CMD_SET_FREEZED = 0x200166;
	private final int CMD_CRASH_NOTIFY = 0x201133;
	private static final String DEFAULT_GROUP = "NonGroup";
	private static TaskRunner sTaskHolder = null;
	private ScheduledExecutorService mThreadPool;
}
