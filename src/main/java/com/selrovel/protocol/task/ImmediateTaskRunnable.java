/*
 * Repeats a task without pause: after each runSafely call it posts itself again until the task is
 * stopped, so every rerun queues behind work already posted.
 */
package com.selrovel.protocol.task;

import com.selrovel.protocol.task.TaskExecutor.Task;

class ImmediateTaskRunnable implements Runnable {

    final Task task;
    final TaskExecutor executor;

    ImmediateTaskRunnable(TaskExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        executor.runSafely(task);
        if (!task.isStopped()) {
            executor.post(this);
        }
    }
}
