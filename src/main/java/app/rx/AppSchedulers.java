/*
 * Holds two RxJava schedulers, built once when the class loads, that wrap the IO and compute
 * executors of the shared TaskExecutor. Work scheduled on them runs on those executors' threads.
 */
package app.rx;

import com.selrovel.protocol.task.TaskExecutor;

import rx.Scheduler;

/**
 * Responsible to host Schedulers
 */
public final class AppSchedulers {

    private static final AppSchedulers INSTANCE = new AppSchedulers();

    private final Scheduler ioScheduler;
    private final Scheduler computeScheduler;

    private AppSchedulers() {

        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        ioScheduler = rx.schedulers.Schedulers.from(taskExecutor.getIoExecutor());
        computeScheduler = rx.schedulers.Schedulers.from(taskExecutor.getComputeExecutor());

    }

    public static Scheduler getIoScheduler() {
        return INSTANCE.ioScheduler;
    }

    public static Scheduler getComputeScheduler() {
        return INSTANCE.computeScheduler;
    }

    /**
     * Short alias for getIoScheduler; returns the same instance.
     */
    public static Scheduler io() {
        return getIoScheduler();
    }
}
