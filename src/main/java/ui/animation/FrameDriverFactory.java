/*
 * Picks and implements the frame source for spring animation: Choreographer on Jelly Bean and
 * later, and a posted Handler runnable before that. Both drivers follow one pattern: start stamps
 * lastFrameTime and schedules one callback, the callback object computes the elapsed time and
 * reschedules itself, and stop clears the flag and any pending callback.
 */
package ui.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;

abstract class FrameDriverFactory {

    public static FrameDriver createDriver(){
        FrameDriver driver;
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            driver = ChoreographerDriver.create();
        } else {
            driver = HandlerDriver.create();
        }
        return driver;
    }

    static class HandlerDriver extends FrameDriver {
        final Handler mHandler;
        final Runnable tickRunnable;
        boolean mStarted;
        long lastFrameTime;

        public HandlerDriver(Handler handler) {
            this.mHandler = handler;
            tickRunnable = new HandlerFrameCallback(this);
        }

        public static FrameDriver create() {
            // new Handler() binds to the calling thread's looper, so create must run on a thread
            // that has one.
            return new HandlerDriver(new Handler());
        }

        @Override
        public void start() {
            // A second start is ignored, so it neither resets lastFrameTime nor queues a duplicate
            // tick.
            if(mStarted){
                return;
            }
            mStarted = true;
            lastFrameTime = SystemClock.uptimeMillis();
            // Removing first leaves at most one tick pending.
            mHandler.removeCallbacks(tickRunnable);
            mHandler.post(tickRunnable);
        }

        @Override
        public void stop() {
            mStarted = false;
            mHandler.removeCallbacks(tickRunnable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class ChoreographerDriver extends FrameDriver {

        final Choreographer choreographer;
        final Choreographer.FrameCallback frameCallback;

        boolean mStarted;
        long lastFrameTime;

        public ChoreographerDriver(Choreographer choreographer) {
            this.choreographer = choreographer;
            this.frameCallback = new ChoreographerFrameCallback(this);
        }

        public static ChoreographerDriver create() {
            return new ChoreographerDriver(Choreographer.getInstance());
        }

        @Override
        public void start() {
            if(mStarted){
                return;
            }
            mStarted = true;
            // Stamping the time here makes the first frame's delta count from start rather than
            // from an older frame.
            lastFrameTime = SystemClock.uptimeMillis();
            choreographer.removeFrameCallback(frameCallback);
            choreographer.postFrameCallback(frameCallback);
        }

        @Override
        public void stop() {
            mStarted = false;
            choreographer.removeFrameCallback(frameCallback);
        }
    }
}
