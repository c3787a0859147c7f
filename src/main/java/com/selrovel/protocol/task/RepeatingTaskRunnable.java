/*
 * Drives a repeating task on its own single-thread scheduled executor, rescheduling itself after
 * every run and shutting that executor down once the task is stopped.
 */
package com.selrovel.protocol.task;

import com.selrovel.protocol.task.TaskExecutor.Task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class RepeatingTaskRunnable implements Runnable {

    final Task task;
    final TaskExecutor executor;
    final ScheduledExecutorService service;

    RepeatingTaskRunnable(TaskExecutor executor, Task task, ScheduledExecutorService service) {
        this.executor = executor;
        this.task = task;
        this.service = service;
    }

    @Override
    public void run() {
        // The stop flag is read only at the start of a cycle, so after stop() the service shuts
        // down at the next wake-up, up to one delay later.
        if (task.stopped) {
            service.shutdown();
            executor.services.remove(service);
            executor.logger.info("[IO] " + task.name + " shutdown");
            return;
        }

        try {
            task.run();
        } catch (Exception e) {
            executor.logger.logError("[IO] " + task.name + " error", e);
        }

        // Rescheduling after the run makes the gap count from its end: with delay 200 and a 50 ms
        // run, runs start 250 ms apart; delay 0 loops back to back.
        if (task.delay > 0) {
            service.schedule(this, task.delay, TimeUnit.MILLISECONDS);
        } else {
            service.submit(this);
        }
    }

}
