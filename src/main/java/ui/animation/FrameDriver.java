/*
 * The base for frame sources; the drivers shown call loop on callback between start and stop.
 */
package ui.animation;

public abstract class FrameDriver {

    protected SpringSystem callback;

    public void setCallback(SpringSystem callback) {
        this.callback = callback;
    }

    public abstract void start();

    public abstract void stop();

}
