/*
 * Passes each posted Runnable to a HandlerExecutor, so it runs later on the given Handler's thread
 * rather than the caller's.
 */
package codec.wire;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses on the handler's thread.
 */
public class ExecutorDelivery {
    private final Executor mResponsePoster;

    public ExecutorDelivery(Handler handler) {
        mResponsePoster = new HandlerExecutor(this, handler);
    }

    public void post(Runnable runnable) {
        mResponsePoster.execute(runnable);
    }
}
