package codec.wire;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A request of this client. Its event log collects the markers of its way through the queues;
 * finish() closes the log on the main thread.
 */
public abstract class Request<T> {
    final MarkerLog mEventLog = new MarkerLog();

    public void addMarker(String tag) {
        mEventLog.add(tag, Thread.currentThread().getId());
    }

    void finish(String tag) {
        long threadId = Thread.currentThread().getId();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new FinishMarkerTask(this, tag, threadId));
            return;
        }
        mEventLog.add(tag, threadId);
        mEventLog.finish(toString());
    }

    /**
     * Named events with their thread and time; finish logs them once, with the time between the
     * first and the last.
     */
    static class MarkerLog {
        private final List<String> mMarkers = new ArrayList<String>();
        private long mFirstTime = -1;
        private long mLastTime;
        private boolean mFinished;

        synchronized void add(String name, long threadId) {
            if (mFinished) {
                throw new IllegalStateException("Marker added to finished log");
            }
            long now = SystemClock.elapsedRealtime();
            if (mFirstTime < 0) {
                mFirstTime = now;
            }
            mLastTime = now;
            mMarkers.add(name + " [" + threadId + "]");
        }

        synchronized void finish(String header) {
            mFinished = true;
            Log.d("Volley", (mLastTime - mFirstTime) + " ms " + header + " " + mMarkers);
        }
    }
}
