package com.dorsario.lock.events.ad;

import app.event.BusEvent;

/**
 * Posted when a key ad that opens a dialog (a plain ad or a red packet) has been loaded. Has no
 * fields; subscribers match on the type alone.
 */
public class AdDialogEvent implements BusEvent {
}
