/*
 * Gives every thread it creates the task's name; schedule uses it for a task's single-thread
 * scheduled executor, so that executor's worker thread carries the task name.
 */
package com.selrovel.protocol.task;

import com.selrovel.protocol.task.TaskExecutor.Task;

import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {

    final Task task;
    final TaskExecutor executor;

    NamedThreadFactory(TaskExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setName(task.name);
        return t;
    }

}
