/*
 * Steps every active spring once per frame with the elapsed time, and runs the FrameDriver only
 * while some spring moves. activateSpring is the only way into the active set and moves the system
 * from idle to running. loop drops springs whose advance returns false and, once none are left,
 * stops the driver and reports idle.
 */
package ui.animation;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Owns springs and advances the active ones on each tick of its FrameDriver; the driver runs only
 * while some spring moves.
 */
public class SpringSystem {

    private final FrameDriver frameDriver;
    private final CopyOnWriteArraySet<Spring> activeSprings = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<SpringSystemListener> listeners = new CopyOnWriteArraySet<>();
    private boolean idle = true;

    protected SpringSystem(FrameDriver frameDriver) {
        this.frameDriver = frameDriver;
        frameDriver.setCallback(this);
    }

    public Spring createSpring() {
        return new Spring(this);
    }

    public void addListener(SpringSystemListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpringSystemListener listener) {
        listeners.remove(listener);
    }

    public boolean getIsIdle() {
        return idle;
    }

    void activateSpring(Spring spring) {
        activeSprings.add(spring);
        // Only the change from idle notifies listeners and starts the driver; later activations
        // just join the set.
        if (idle) {
            idle = false;
            for (SpringSystemListener listener : listeners) {
                listener.onSystemActivate(this);
            }
            frameDriver.start();
        }
    }

    /** Called by the frame driver with the milliseconds since the previous frame. */
    public void loop(long elapsedMillis) {
        // The set's iterator walks a snapshot, so removing here is allowed, and a spring activated
        // mid-loop is first advanced on the next frame.
        Iterator<Spring> it = activeSprings.iterator();
        while (it.hasNext()) {
            Spring spring = it.next();
            if (!spring.advance(elapsedMillis / 1000.0)) {
                activeSprings.remove(spring);
            }
        }
        if (activeSprings.isEmpty() && !idle) {
            idle = true;
            frameDriver.stop();
            for (SpringSystemListener listener : listeners) {
                listener.onSystemIdle(this);
            }
        }
    }
}
