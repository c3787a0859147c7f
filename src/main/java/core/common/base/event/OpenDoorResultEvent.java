package core.common.base.event;

import app.event.BusEvent;

/**
 * The outcome of a door opening; event 0 means the door opened.
 */
public class OpenDoorResultEvent implements BusEvent {
    public int event;

    public OpenDoorResultEvent(int event) {
        this.event = event;
    }
}
