/*
 * Repeats a task on the executor: each run goes through runSafely, then this runnable reposts
 * itself after task.delay until the task is stopped, so each gap counts from a run's end.
 */
package com.selrovel.protocol.task;

import com.selrovel.protocol.task.TaskExecutor.Task;

class DelayedTaskRunnable implements Runnable {

    final Task task;
    final TaskExecutor executor;

    DelayedTaskRunnable(TaskExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        executor.runSafely(task);
        if (!task.isStopped()) {
            executor.postDelayed(this, task.delay);
        }
    }
}
