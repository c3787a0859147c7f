package codec.wire;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses on the handler's thread.
 */
public class f {
    private final Executor mResponsePoster;

    public f(Handler handler) {
        mResponsePoster = new e(this, handler);
    }

    public void post(Runnable runnable) {
        mResponsePoster.execute(runnable);
    }
}
