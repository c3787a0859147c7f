/*
 * Runs a task once on its own thread: it sleeps for the task's delay, then calls run, and swallows
 * any Throwable, including an interrupt during the sleep, without logging.
 */
package com.selrovel.protocol.task;

import com.selrovel.protocol.task.TaskExecutor.Task;

class DelayedSleepRunnable implements Runnable {

    final Task task;
    final TaskExecutor executor;

    DelayedSleepRunnable(TaskExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.delay > 0) {
                Thread.sleep(task.delay);
            }
            task.run();
        } catch (Throwable ignore) {
        }
    }

}
