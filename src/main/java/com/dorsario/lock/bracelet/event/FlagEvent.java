/*
 * Bus event carrying a boolean; ReportLogManager answers any FlagEvent with an upload attempt.
 */
package com.dorsario.lock.bracelet.event;

import app.event.BusEvent;

public class FlagEvent implements BusEvent {
    public boolean flag = true;
    public FlagEvent(boolean flag){
        this.flag = flag;
    }
}
