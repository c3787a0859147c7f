package app.lib.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main looper that passes each message to its callback through a weak reference,
 * so a pending message does not keep a finished screen alive; once the callback is collected the
 * message is dropped.
 */
public class WeakHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    /** Same contract as HandlerCallback, for views and holders. */
    public interface Callback extends HandlerCallback {
    }

    private final WeakReference<HandlerCallback> callbackRef;

    public WeakHandler(HandlerCallback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
