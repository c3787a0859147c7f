package codec.wire;

import android.os.Handler;

import java.util.concurrent.Executor;

class e implements Executor
{
    final f this$0;
    final Handler val$handler;

    e(f delivery, Handler handler)
    {
        this.this$0 = delivery;
        this.val$handler = handler;
    }

    /**
     * Commands run later on the handler's thread; execute returns before they run.
     */
    @Override
    public void execute(Runnable command)
    {
        this.val$handler.post(command);
    }
}
