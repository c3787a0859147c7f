/*
 * Runs Task objects once or repeatedly, and plain Runnables on shared static pools. A Task with
 * signalThread set gets a dedicated thread (a new Thread for one-shot runs, a single-thread
 * scheduled executor for repeats); other Tasks go through the subclass's post and postDelayed,
 * wrapped in runners that repost themselves until stop() sets the task's stopped flag. getInstance
 * lazily builds one PoolTaskExecutor, which sends posted work to the cached io pool and delayed
 * work through a single delay thread. Runnables submitted with a tag are kept per tag so
 * cancel(tag, ...) can reach the unfinished ones.
 */
package com.selrovel.protocol.task;

import android.annotation.TargetApi;
import android.os.Build;

import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class TaskExecutor {

    protected Logger logger = LoggerProvider.getSdkLogger();

    /**
     * Runs the task in the caller's thread unless it is stopped; an Exception is logged with the
     * task name and swallowed so a repeating runner keeps going, while an Error still propagates.
     */
    final void runSafely(final Task task) {
        if (task.stopped) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            logger.logError("[IO] " + task.name + " error", e);
        }
    }

    /**
     * Scheduled executors made for signalThread tasks; RepeatingTaskRunnable removes its own entry
     * when its task stops.
     */
    List<ExecutorService> services = new ArrayList<ExecutorService>();

    /**
     * Starts a repeating task. Example: new Task("x", 500) has delay and period 500; without
     * signalThread its first run waits period (500 ms) and each later run waits delay after the
     * previous one ends. A delay of 0 reposts the task back to back.
     */
    public void schedule(final Task task) {
        if (task.signalThread) {
            ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(this, task));
            RepeatingTaskRunnable delayedTask = new RepeatingTaskRunnable(this, task, ses);
            if (task.delay > 0) {
                ses.schedule(delayedTask, task.delay, TimeUnit.MILLISECONDS);
            } else {
                ses.submit(delayedTask);
            }
            services.add(ses);
            return;
        }

        // The first wait here is task.period while DelayedTaskRunnable waits task.delay between
        // later runs; the two differ only when set apart through the protected constructor or the
        // public fields.
        if (task.delay > 0) {
            Runnable delayedTask = new DelayedTaskRunnable(this, task);
            postDelayed(delayedTask, task.period);
        } else {
            Runnable immediateTask = new ImmediateTaskRunnable(this, task);
            post(immediateTask);
        }
    }

    /**
     * Runs a task once: on a fresh thread named after it when signalThread is set, otherwise the
     * task itself is posted, not wrapped, so cancel(task) can still find a delayed one.
     */
    public void execute(final Task task) {
        if (task.signalThread) {
            new Thread(new DelayedSleepRunnable(this, task), task.name).start();
        } else if (task.delay > 0) {
            postDelayed(task, task.delay);
        } else {
            post(task);
        }
    }

    protected abstract void post(Runnable task);

    protected abstract void postDelayed(Runnable delayedTask, long delay);

    public abstract void cancel(Runnable task);

    /**
     * A unit of work with its timing settings; the fields are public and the runners read them on
     * every cycle, so changing delay on a running repeating task changes the next gap.
     */
    public static abstract class Task implements Runnable {
        public String name;
        public long delay;
        public long period;
        public boolean signalThread;
        /**
         * Set by stop(); repeating runners end at their next check, and a run already in progress
         * is not interrupted.
         */
        public boolean stopped = false;

        public boolean isStopped() {
            return stopped;
        }

        public void stop() {
            this.stopped = true;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "name='" + name + '\'' +
                    ", delay=" + delay +
                    ", signalThread=" + signalThread +
                    ", stop=" + stopped +
                    '}';
        }

        /**
         * Leaves delay and period at 0 and signalThread false, so schedule loops immediately and
         * execute posts at once.
         */
        public Task(String name) {
            this.name = name;
        }

        /**
         * Uses the one value both as the first wait and as the gap between runs.
         */
        public Task(String name, long delay) {
            this(name, delay, delay, false);
        }

        protected Task(String name, long initDelay, long period, boolean signalThread) {
            this.name = name;
            this.delay = initDelay;
            this.period = period;
            this.signalThread = signalThread;
        }

        public Task(String name, boolean signalThread) {
            this.name = name;
            this.signalThread = signalThread;
        }

        public Task(String name, long delay, boolean signalThread) {
            this(name, delay, delay, signalThread);
        }
    }

    // The app-wide executor: a pool for io work and one sized to the cores for computation.
    // Work can carry a tag (the object that started it) so that cancel(tag, ...) drops what that
    // object still has pending or running.

    private static volatile TaskExecutor sInstance;

    /**
     * Double-checked locking: the volatile field makes the fully built PoolTaskExecutor visible to
     * threads that skip the lock.
     */
    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new PoolTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * At least two compute threads: one core gives 2, eight cores give 8.
     */
    private static final ExecutorService COMPUTE_EXECUTOR =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    /**
     * This thread only waits out delays and then hands each runnable to the io pool, so a long
     * task never holds up other delayed work.
     */
    private static final ScheduledExecutorService DELAY_EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    /**
     * Weak keys let a tag be garbage-collected along with its list; WeakHashMap has no internal
     * locking, so every access locks on the map.
     */
    private final java.util.Map<Object, List<java.util.concurrent.Future<?>>> tagged = new java.util.WeakHashMap<>();

    public ExecutorService getIoExecutor() {
        return IO_EXECUTOR;
    }

    public ExecutorService getComputeExecutor() {
        return COMPUTE_EXECUTOR;
    }

    public void execute(Runnable runnable) {
        IO_EXECUTOR.execute(runnable);
    }

    /** Runs the work with the given java.lang.Thread priority (1 to 10). */
    public void execute(final Runnable runnable, final int priority) {
        IO_EXECUTOR.execute(() -> {
            Thread thread = Thread.currentThread();
            int old = thread.getPriority();
            // Clamps into 1..10, e.g. 15 becomes 10 and 0 becomes 1, since setPriority throws for
            // values out of range.
            thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
            try {
                runnable.run();
            } finally {
                // Pool threads are reused, so the old priority is restored even when the work
                // throws.
                thread.setPriority(old);
            }
        });
    }

    /**
     * Same as submit; the returned Future cancels just this run.
     */
    public java.util.concurrent.Future<?> execute(Runnable runnable, Object tag) {
        return submit(runnable, tag);
    }

    public java.util.concurrent.Future<?> submit(Runnable runnable, Object tag) {
        // Submitted before it is registered, so a fast task may already be done when added; such
        // entries are pruned on the next submit with the same tag.
        java.util.concurrent.Future<?> future = IO_EXECUTOR.submit(runnable);
        synchronized (tagged) {
            List<java.util.concurrent.Future<?>> list = tagged.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                tagged.put(tag, list);
            }
            // Pruning finished futures on each submit keeps a long-lived tag's list from growing
            // without bound.
            list.removeIf(java.util.concurrent.Future::isDone);
            list.add(future);
        }
        return future;
    }

    /** Cancels the work submitted with this tag that has not finished. */
    public void cancel(Object tag, boolean mayInterruptIfRunning) {
        List<java.util.concurrent.Future<?>> list;
        synchronized (tagged) {
            // The list is removed under the lock and cancelled outside it, keeping the lock short;
            // an unknown tag does nothing, and later submits with the same tag start a new list.
            list = tagged.remove(tag);
        }
        if (list != null) {
            for (java.util.concurrent.Future<?> future : list) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }

    /** Runs Tasks of execute/schedule on the io pool, delayed ones through the delay thread. */
    static final class PoolTaskExecutor extends TaskExecutor {
        /**
         * Pending delay futures keyed by their runnable, so cancel(Runnable) can find them;
         * posting the same runnable again replaces its entry.
         */
        private final java.util.Map<Runnable, java.util.concurrent.Future<?>> delayed = new java.util.concurrent.ConcurrentHashMap<>();

        @Override
        protected void post(Runnable task) {
            IO_EXECUTOR.execute(task);
        }

        @Override
        protected void postDelayed(final Runnable delayedTask, long delay) {
            delayed.put(delayedTask, DELAY_EXECUTOR.schedule(() -> {
                // The entry goes away as the delay expires, so cancel only stops work still
                // waiting; once handed to the io pool it runs.
                delayed.remove(delayedTask);
                IO_EXECUTOR.execute(delayedTask);
            }, delay, TimeUnit.MILLISECONDS));
        }

        @Override
        public void cancel(Runnable task) {
            // Work sent through post() is not tracked here, and cancel(false) lets a handoff
            // already under way finish.
            java.util.concurrent.Future<?> future = delayed.remove(task);
            if (future != null) {
                future.cancel(false);
            }
        }
    }
}
