/*
 * Adapts an Android Handler to the Executor interface: each submitted command is posted to run on
 * the handler's thread.
 */
package codec.wire;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor
{
    final ExecutorDelivery delivery;
    final Handler handler;

    HandlerExecutor(ExecutorDelivery delivery, Handler handler)
    {
        this.delivery = delivery;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command)
    {
        this.handler.post(command);
    }
}
