/*
 * Bus event carrying a talk status and the IP it relates to. The one-argument constructor leaves
 * the IP blank, so SmarthomeService ignores such a SHOW event.
 */
package com.dorsario.lock.talk;

import app.event.BusEvent;

public class TalkEvent implements BusEvent {
    public enum TalkStatus {
        SHOW,
        PLAY,
        STOP,
        REGISTER_SUCC,
        REGISTER_FAIL,

    }
    public TalkStatus status;
    public String ip;

    public TalkEvent(TalkStatus status, String ip) {
        this.status = status;
        this.ip = ip;
    }

    public TalkEvent(TalkStatus status) {
        this.status = status;
        this.ip = "";
    }
}
