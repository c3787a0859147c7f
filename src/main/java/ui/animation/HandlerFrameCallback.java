/*
 * The tick of a HandlerDriver: it reposts itself with no delay, so each run gives loop the
 * milliseconds since the previous run.
 */
package ui.animation;

import android.os.SystemClock;

class HandlerFrameCallback implements Runnable{

    final FrameDriverFactory.HandlerDriver mDriver;

    HandlerFrameCallback(FrameDriverFactory.HandlerDriver driver) {
        mDriver = driver;
    }

    @Override
    public void run() {
        if(mDriver.mStarted){
            if(mDriver.callback != null){
                long now = SystemClock.uptimeMillis();
                mDriver.callback.loop(now-mDriver.lastFrameTime);
                mDriver.lastFrameTime = now;
                mDriver.mHandler.post(mDriver.tickRunnable);
            }
        }
    }
}
