/*
 * Empty bus event posted after downloaded day logs have been stored locally.
 */
package com.dorsario.lock.bracelet.event;

import app.event.BusEvent;

public class RefreshEvent implements BusEvent {
}
