/*
 * Wraps one handler call as an executor task named after the command. The handler runs on the
 * executor's thread with the decoded body and replies later through the shared callback.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.task.TaskExecutor;

class HandlerTask extends TaskExecutor.Task {
    final CommandDispatcher dispatcher;
    final CommandDispatcher.CommandHandler handler;
    final String body;
    final Applier callback;

    HandlerTask(CommandDispatcher dispatcher,
                String cmd, CommandDispatcher.CommandHandler handler,
                String body, Applier callback) {
        super(cmd);
        this.dispatcher = dispatcher;
        this.handler = handler;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.handler.handle(this.body, this.callback);
    }
}
