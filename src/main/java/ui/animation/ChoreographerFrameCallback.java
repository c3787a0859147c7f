/*
 * The per-frame step of a ChoreographerDriver: while it is started and has a SpringSystem, it
 * passes loop the milliseconds since the last frame and reposts itself.
 */
package ui.animation;

import android.os.SystemClock;
import android.view.Choreographer;

class ChoreographerFrameCallback implements Choreographer.FrameCallback{

    final FrameDriverFactory.ChoreographerDriver mDriver;

    ChoreographerFrameCallback(FrameDriverFactory.ChoreographerDriver driver) {
        mDriver = driver;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if(mDriver.mStarted && mDriver.callback != null){
            long now = SystemClock.uptimeMillis();
            mDriver.callback.loop(now-mDriver.lastFrameTime);
            mDriver.lastFrameTime = now;
            // Reposting keeps frames coming; after stop clears mStarted, nothing is reposted.
            mDriver.choreographer.postFrameCallback(mDriver.frameCallback);
        }
    }
}
